/*
 * Drives the photo-sharing screens: the share list and its like button, publishing a post with
 * text, a face and a picked photo, and replying to a reply in a post's detail. Rows are found
 * through EventsTest.laidOut and EventsTest.row. login() writes a cached user that the publish and
 * reply screens show as the author, so it runs before those screens start. A like is recorded
 * through DataBaseManager, and a second tap on the same post is refused with a toast.
 */
package com.zm.cqnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;
import com.zm.cqnews.sqlite.DataBaseManager;
import com.zm.cqnews.utils.CacheUtils;

import java.io.File;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PhoneShareTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	/** Member 1 is logged in, as the user centre leaves it. */
	static void login() {
		// Stores this JSON under the userinfo cache key of the application context. The username
		// later appears as the new post's author, and the name appears in the reply text.
		CacheUtils.saveCacheString("userinfo", "{\"status\":\"0\",\"content\":[{\"id\":\"1\",\"name\":\"张渝\","
				+ "\"username\":\"山城小张\",\"headImg\":\"upload/member/1.jpg\"}]}", RuntimeEnvironment.getApplication());
	}

	static View post(PhoneShareActivity a, final String text) {
		final ListView lv = (ListView) a.findViewById(R.id.phone_share_listview);
		// Lets two seconds of main-looper time pass first, so tasks the screen schedules with a
		// delay have run. It then polls until a laid-out row contains the text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TestUtil.until(() -> EventsTest.laidOut(lv).contains(text));
		return EventsTest.row(lv, text);
	}

	@Test
	public void shareListShowsPostsAndALikeCountsOnce() {
		PhoneShareActivity a = EventsTest.start(PhoneShareActivity.class);
		View p1 = post(a, "今天的洪崖洞真美[赞]");
		String shown = TestUtil.texts(p1);
		// The row's text runs author, body, place, time, the like label and the count 3, in that
		// order. The message argument prints the whole text if the prefix differs.
		assertTrue(shown, shown.startsWith("山城小张\n今天的洪崖洞真美[赞]\n重庆市渝中区嘉陵江滨江路\n12-10 19:05\n赞\n3\n"));
		assertTrue(shown.contains("【李江】:拍得好！"));
		// This post has two pictures in its grid, while the 长江索道 post's add icon is INVISIBLE.
		assertEquals(2, ((GridView) p1.findViewById(R.id.phone_share_item_gridview)).getAdapter().getCount());
		assertEquals(View.INVISIBLE, post(a, "长江索道").findViewById(R.id.phone_share_item_addicon).getVisibility());

		p1.findViewById(R.id.phone_share_item_like).performClick();
		assertEquals("4", ((TextView) p1.findViewById(R.id.phone_share_item_likecount)).getText().toString());
		final DataBaseManager db = new DataBaseManager(a);
		// Polls until the like for post p1 is stored, so the second tap finds it and answers with
		// the already-liked toast.
		TestUtil.until(() -> db.queryLike("p1"));
		p1.findViewById(R.id.phone_share_item_like).performClick();
		assertEquals("已赞！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void publishTextWithAFaceAndAPhoto() throws Exception {
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		// Puts one picture file into the public DCIM folder, which gives the album screen a photo
		// at position 0.
		dcim.mkdirs();
		EventsTest.picture(new File(dcim, "night.png"));
		login();
		PhoneSharePublishActivity a = EventsTest.start(PhoneSharePublishActivity.class);
		a.findViewById(R.id.phone_share_publish_publish).performClick();
		assertEquals("请输入需要Phone享的信息!", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.phone_share_publish_photo).performClick();
		Intent select = shadowOf(a).getNextStartedActivity();
		assertEquals(9, select.getIntExtra("manypage", 0));
		SelectPhotoActivity s = Robolectric.buildActivity(SelectPhotoActivity.class, select).setup().get();
		s.findViewById(R.id.select_photo_album).performClick();
		Intent album = shadowOf(s).getNextStartedActivity();
		PhonePhotoActivity p = Robolectric.buildActivity(PhonePhotoActivity.class, album).setup().get();
		GridView grid = (GridView) p.findViewById(R.id.phone_photo_grid);
		((CheckBox) grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_check)).setChecked(true);
		p.findViewById(R.id.phone_photo_ok).performClick();
		// Results are handed back by hand, from the innermost screen outward: album to picker,
		// then picker to the publish screen, each with the code and intent the child set.
		shadowOf(s).receiveResult(album, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		shadowOf(a).receiveResult(select, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals(2, ((GridView) a.findViewById(R.id.phone_share_publish_gridview)).getAdapter().getCount());

		EditText ed = (EditText) a.findViewById(R.id.phone_share_publish_ed);
		ed.setText("朝天门的夜景");
		a.findViewById(R.id.face).performClick();
		View pager = a.findViewById(R.id.phone_share_publish_content);
		// The face pager is measured at a fixed 480 by 240 before its first child, a grid of
		// faces, is taken.
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
		GridView faces = (GridView) ((android.view.ViewGroup) pager).getChildAt(0);
		// Clicking face 0 appends its tag after the text already typed.
		faces.performItemClick(null, 0, 0);
		assertEquals("朝天门的夜景[微笑]", ed.getText().toString());
		a.findViewById(R.id.phone_share_publish_publish).performClick();
		TestUtil.until(() -> "Phone享成功!".equals(ShadowToast.getTextOfLatestToast()));

		View mine = post(EventsTest.start(PhoneShareActivity.class), "朝天门的夜景[微笑]");
		assertTrue(TestUtil.texts(mine).startsWith("山城小张\n"));
		assertEquals(1, ((GridView) mine.findViewById(R.id.phone_share_item_gridview)).getAdapter().getCount());
	}

	@Test
	public void replyToAReplyOfAPost() {
		login();
		PhoneShareActivity list = EventsTest.start(PhoneShareActivity.class);
		post(list, "今天的洪崖洞真美").findViewById(R.id.phone_share_item_speack).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		final PhoneShareDetailActivity d = Robolectric.buildActivity(PhoneShareDetailActivity.class, open).setup().get();
		final ListView lv = (ListView) d.findViewById(R.id.phone_share_detail_listview);
		TestUtil.until(() -> EventsTest.laidOut(lv).contains("【李江】:拍得好！"));
		assertTrue(TestUtil.texts(EventsTest.row(lv, "今天的洪崖洞真美")).contains("条评论"));
		// Tapping speak on a reply row makes the input's hint address that reply's author, and
		// sending posts the typed text as a reply to it.
		EventsTest.row(lv, "【李江】:拍得好！").findViewById(R.id.phone_share_detail_item_speack).performClick();
		EditText input = (EditText) d.findViewById(R.id.phone_share_detail_input);
		assertEquals("回复【李江】", input.getHint().toString());
		input.setText("谢谢");
		d.findViewById(R.id.phone_share_detail_ok).performClick();
		TestUtil.until(() -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));

		// In a fresh list, the reply appears under the post as the logged-in name, the replied
		// name and the text, joined as shown.
		String shown = TestUtil.texts(post(EventsTest.start(PhoneShareActivity.class), "【张渝】回复【李江】谢谢"));
		assertTrue(shown, shown.contains("今天的洪崖洞真美"));
	}
}
