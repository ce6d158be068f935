/*
 * Drives the event screens against the StandIn server. It covers the event list with its status
 * texts and the ids it passes on, and the detail page with its web content and participants. It
 * also covers opening an event from a news row, posting a comment, the participant rows, signing
 * up with a picked photo, and the message shown when the server is unreachable. Small helpers
 * start activities with string extras, force list layout so rows exist, find rows by text and read
 * the HTML a WebView was given.
 */
package com.zm.cqnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.bratetra.ImageSelecter;
import com.bratetra.activity.JoinDetailActivity;
import com.bratetra.entity.JoinActionEntity;
import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	/**
	 * Extras come as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException on the
	 * last key.
	 */
	static <T extends Activity> T start(Class<T> c, String... extras) {
		Intent it = new Intent();
		for (int i = 0; i < extras.length; i += 2) it.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(c, it).setup().get();
	}

	/** The texts of a list once laid out. */
	static String laidOut(ListView lv) {
		// A ListView creates child rows only when laid out, so it is measured and laid out at
		// exactly 480×4000 before its texts are read.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		return TestUtil.texts(lv);
	}

	/** The laid-out row of a list whose texts hold the given text. */
	static View row(ListView lv, String text) {
		// Lays out first, because before that getChildCount is 0 and no row could match. Only rows
		// that fit in 4000 px are searched.
		laidOut(lv);
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (TestUtil.texts(lv.getChildAt(i)).contains(text)) return lv.getChildAt(i);
		}
		throw new AssertionError("no row " + text + " in\n" + laidOut(lv));
	}

	/** A small real picture file, as the phone's camera would leave one. */
	static void picture(File f) throws Exception {
		// Uses the JVM's ImageIO to write a real 64×48 PNG, so code that decodes the file gets
		// valid image data.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
	}

	static String web(Activity a) {
		WebView web = (WebView) a.findViewById(R.id.action_detail_web);
		// Returns the data last passed to loadDataWithBaseURL, or "" if none yet, which lets until
		// poll with length() > 0.
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void eventListShowsDaysLeftAndOpensTheEvent() {
		final ActionActivity a = start(ActionActivity.class);
		final ListView lv = (ListView) a.findViewById(R.id.action_listview);
		// More than three rows means the server's list has arrived, not just an empty adapter.
		TestUtil.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 3);
		assertTrue(TestUtil.texts(row(lv, "寻找最美志愿者")).contains("解放碑广场"));
		assertTrue(TestUtil.texts(row(lv, "山城读书会")).contains("即将开始\n"));
		assertTrue(TestUtil.texts(row(lv, "山城读书会")).contains("线上活动"));
		assertTrue(TestUtil.texts(row(lv, "江边健步走")).contains("已经结束"));
		// Clicking the row is expected to start the detail page with the event's id as a String
		// extra.
		row(lv, "寻找最美志愿者").performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ActionDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("201", next.getStringExtra("id"));
	}

	@Test
	public void anEndedEventOpensWithoutSignUp() {
		final ActionActivity a = start(ActionActivity.class);
		final ListView lv = (ListView) a.findViewById(R.id.action_listview);
		TestUtil.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 3);
		assertTrue(TestUtil.texts(row(lv, "寻找最美志愿者")).contains("剩余"));
		row(lv, "江边健步走").performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("203", next.getStringExtra("id"));
		// The default true means the test passes only if the intent explicitly carries isCall
		// false.
		assertFalse("isCall for an ended event", next.getBooleanExtra("isCall", true));
	}

	@Test
	public void eventDetailShowsPageAndParticipants() {
		final ActionDetailActivity a = start(ActionDetailActivity.class, "id", "201");
		final TextView count = (TextView) a.findViewById(R.id.join_count);
		// The page text and the participant count arrive separately, so both are awaited before
		// asserting.
		TestUtil.until(() -> web(a).length() > 0 && count.getText().length() > 0);
		assertTrue(TestUtil.texts(a).contains("寻找最美志愿者评选活动"));
		assertTrue(web(a).contains("身边就有这样的好人"));
		assertTrue(TestUtil.texts(row((ListView) a.findViewById(R.id.joinlist), "13800000001")).contains("2026-12-08"));
		// The apply button is expected to pass the event title on to the sign-up page.
		a.findViewById(R.id.action_detail_apply).performClick();
		assertEquals("寻找最美志愿者评选活动", shadowOf(a).getNextStartedActivity().getStringExtra("title"));
	}

	@Test
	public void anEventNewsRowOpensItsEventForSignUp() {
		final NewsListActivity list = start(NewsListActivity.class, NewsListActivity.EXTRA_ID, "shizheng", NewsListActivity.EXTRA_TITLE, "时政");
		final ListView lv = (ListView) list.findViewById(R.id.newscontent_listview);
		TestUtil.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 5);
		// In the news list, a row marked as an event opens ActionExtraDetailActivity instead of a
		// plain news page.
		row(lv, "活动：寻找最美志愿者").performClick();
		Intent it = shadowOf(list).getNextStartedActivity();
		assertEquals(ActionExtraDetailActivity.class.getName(), it.getComponent().getClassName());
		final ActionExtraDetailActivity a = Robolectric.buildActivity(ActionExtraDetailActivity.class, it).setup().get();
		TestUtil.until(() -> web(a).length() > 0);
		assertTrue(TestUtil.texts(a).contains("寻找最美志愿者评选活动"));
		a.findViewById(R.id.action_detail_apply).performClick();
		// From this page, sign-up receives the event id under "action_id", the same key
		// ApplyActivity is started with below.
		assertEquals("201", shadowOf(a).getNextStartedActivity().getStringExtra("action_id"));
	}

	@Test
	public void aCommentFromTheDiscussBoxIsPostedAndShown() {
		ActionDiscussActivity d = start(ActionDiscussActivity.class, "id", "201");
		// An empty comment only shows a toast. The second click finishes at once with the text in
		// its result intent.
		d.findViewById(R.id.action_discuss_ok).performClick();
		assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.action_discuss_input)).setText("我也想报名");
		d.findViewById(R.id.action_discuss_ok).performClick();
		assertTrue(d.isFinishing());
		Intent typed = shadowOf(d).getResultIntent();

		ActionDetailActivity a = start(ActionDetailActivity.class, "id", "201");
		a.findViewById(R.id.action_detail_bottom).performClick();
		Intent discuss = shadowOf(a).getNextStartedActivity();
		assertEquals(ActionDiscussActivity.class.getName(), discuss.getComponent().getClassName());
		// Result code 0 with the typed intent is enough for the detail page to post the comment;
		// success shows as a toast.
		shadowOf(a).receiveResult(discuss, 0, typed);
		TestUtil.until(() -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));

		// A new detail page is opened so the comment has to come back from the server inside the
		// page's web data.
		final ActionDetailActivity again = start(ActionDetailActivity.class, "id", "201");
		TestUtil.until(() -> web(again).contains("我也想报名"));
	}

	@Test
	public void participantRowsOpenPhotosOrTheEntry() {
		final ActionCommListActivity a = start(ActionCommListActivity.class, "id", "201");
		// The real ListView is the android.R.id.list child inside the comment-list view.
		final ListView lv = (ListView) a.findViewById(R.id.action_commlist_listview).findViewById(android.R.id.list);
		TestUtil.until(() -> lv.getAdapter().getCount() >= 3);
		View photos = row(lv, "13800000001");
		// This row's texts include a "2" line; clicking it opens the gallery with two image
		// strings.
		assertTrue(TestUtil.texts(photos).contains("2\n"));
		lv.performItemClick(photos, lv.getPositionForView(photos), 0);
		Intent gallery = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageNewsDetailActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(2, gallery.getCharSequenceArrayExtra("strings").length);

		View text = row(lv, "13800000002");
		// A text-only participant opens the entry page instead, carrying the whole
		// JoinActionEntity.
		lv.performItemClick(text, lv.getPositionForView(text), 0);
		Intent entry = shadowOf(a).getNextStartedActivity();
		assertEquals("我推荐社区的王阿姨，十年如一日照顾孤寡老人。",
				((JoinActionEntity) entry.getSerializableExtra("JoinActionEntity")).getContents());
		JoinDetailActivity d = Robolectric.buildActivity(JoinDetailActivity.class, entry).setup().get();
		assertTrue(TestUtil.texts(d).contains("13800000002\n"));
		assertTrue(TestUtil.texts(d).contains("2026-12-05\n"));
	}

	@Test
	public void signUpWithAPhotoShowsInTheParticipants() throws Exception {
		// Two pictures are placed in DCIM before the selector loads. Its grid is then expected to
		// settle at 3 items, and the item at position 2 is checked.
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		picture(new File(dcim, "a.png"));
		picture(new File(dcim, "b.png"));
		ApplyActivity apply = start(ApplyActivity.class, "action_id", "202", "title", "山城读书会");
		GridView photos = (GridView) apply.findViewById(R.id.phone_share_publish_gridview);
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.shareimg_item_img).performClick();
		Intent pick = shadowOf(apply).getNextStartedActivity();
		ImageSelecter selecter = Robolectric.buildActivity(ImageSelecter.class, pick).setup().get();
		final GridView grid = (GridView) selecter.findViewById(R.id.imageselecter_grid);
		TestUtil.until(() -> grid.getAdapter().getCount() == 3);
		((CheckBox) grid.getAdapter().getView(2, null, grid).findViewById(R.id.item_check)).setChecked(true);
		selecter.findViewById(R.id.select_ok).performClick();
		// The selector's result code and intent are passed back to ApplyActivity under the
		// original pick intent, after which the publish grid holds 2 items.
		shadowOf(apply).receiveResult(pick, shadowOf(selecter).getResultCode(), shadowOf(selecter).getResultIntent());
		assertEquals(2, photos.getAdapter().getCount());

		((EditText) apply.findViewById(R.id.username)).setText("王小渝");
		((EditText) apply.findViewById(R.id.phone)).setText("13900000009");
		apply.findViewById(R.id.apply_btn).performClick();
		// With name and phone filled but no message, sign-up stops at this toast before any
		// request.
		assertEquals("请留言", ShadowToast.getTextOfLatestToast());
		((EditText) apply.findViewById(R.id.ly)).setText("带家人一起参加");
		apply.findViewById(R.id.apply_btn).performClick();
		TestUtil.until(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));

		final ActionCommListActivity list = start(ActionCommListActivity.class, "id", "202");
		final ListView lv = (ListView) list.findViewById(R.id.action_commlist_listview).findViewById(android.R.id.list);
		// laidOut is called inside the wait because rows exist only after layout, and the list
		// loads asynchronously.
		TestUtil.until(() -> laidOut(lv).contains("13900000009"));
		String shown = TestUtil.texts(row(lv, "13900000009"));
		// The new row is expected to show the message followed by a count of 1.
		assertTrue(shown, shown.contains("带家人一起参加\n1\n"));
	}

	@Test
	public void anUnreachableParticipantListSaysSo() {
		// The finally block restarts the server so that later tests, in this class or others, are
		// not left offline.
		StandIn.offline();
		try {
			final ActionCommListActivity a = start(ActionCommListActivity.class, "id", "201");
			final TextView title = (TextView) a.findViewById(R.id.review_title);
			TestUtil.until(() -> "暂无参与".equals(title.getText().toString()));
			// When the request fails, the title shows the empty-list text and the alert text asks
			// the user to check the network.
			assertEquals("网络很糟糕，点击设置网络", ((TextView) a.findViewById(R.id.alert_text)).getText().toString());
		} finally {
			StandIn.ensureStarted();
		}
	}
}
