/*
 * Drives the lost-and-found screens under Robolectric: the list activity's search, the detail
 * activity and the post activity, checking what they show against the data StandIn holds. Each
 * test builds its activities fresh, waits with TestUtil.until for asynchronous loads to reach the
 * screen, and then acts through views found by id. The posting test submits a notice and finds it
 * by searching in a new list activity. It then reads StandIn's "locallife" data to see whether a
 * picture was stored with each post.
 */
package com.bratetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bratetra.entity.UploadImage;
import com.bratetra.fragment.Fragment_LostPost;
import com.bratetra.view.DateDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LostFoundTest {
	/**
	 * StandIn.ensureStarted runs once, before any test in the class, so every test can load its
	 * data from it.
	 */
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	/**
	 * The PullToRefreshListView wraps the ListView that holds the rows, so header counts and item
	 * clicks must go to the inner view.
	 */
	private static ListView list(Activity_LostSomeThing a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lost_list)).getRefreshableView();
	}

	/**
	 * The lost or found radio button is checked before the title is typed, so the single search
	 * click sends both the kind and the text.
	 */
	private static void search(Activity_LostSomeThing a, boolean lost, String title) {
		((RadioButton) a.findViewById(lost ? R.id.lost_something : R.id.found_something)).setChecked(true);
		((EditText) a.findViewById(R.id.editText)).setText(title);
		a.findViewById(R.id.search_button).performClick();
	}

	@Test
	public void browseFoundItemsSearchLostOnesAndOpenOne() {
		// setup runs create, start and resume, so the first list load has begun when this returns.
		final Activity_LostSomeThing a = Robolectric.buildActivity(Activity_LostSomeThing.class).setup().get();
		// The first load is asynchronous, so the test waits for a known row before it checks the
		// other contents.
		TestUtil.until(() -> TestUtil.texts(a).contains("黑色钱包"));
		assertTrue(TestUtil.texts(a).contains("钥匙一串"));
		// The umbrella notice must be absent from the opening list, which shows the list is
		// filtered rather than listing every notice.
		assertFalse(TestUtil.texts(a).contains("蓝色雨伞"));

		search(a, true, "iPhone");
		// The search replaces the rows instead of appending to them, so the rows from the earlier
		// list must be gone once the iPhone row appears.
		TestUtil.until(() -> TestUtil.texts(a).contains("iPhone手机"));
		assertFalse(TestUtil.texts(a).contains("黑色钱包"));
		assertFalse(TestUtil.texts(a).contains("学生证"));

		ListView lv = list(a);
		// Data rows come after any header views, so the first row's position equals the header
		// count; a click at position 0 would land on a header.
		int row = lv.getHeaderViewsCount();
		lv.performItemClick(lv.getChildAt(row), row, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_LostDetail.class.getName(), detail.getComponent().getClassName());
		// The detail page receives the notice id as the String extra "ID", and "5" is the id that
		// the first search row carries.
		assertEquals("5", detail.getStringExtra("ID"));

		// The title bar's menu button opens the post page.
		a.findViewById(R.id.simpletitlebar_menu).performClick();
		assertEquals(Activity_PostLost.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchForATitleWithAnAmpersandListsOnlyTheMatchingNotice() {
		final Activity_LostSomeThing a = Robolectric.buildActivity(Activity_LostSomeThing.class).setup().get();
		TestUtil.until(() -> TestUtil.texts(a).contains("黑色钱包"));

		// The title contains "&", and the checks below require that only the notice with the whole
		// title is listed.
		search(a, true, "学生证&饭卡");
		TestUtil.until(() -> TestUtil.find(list(a), "学生证&饭卡") != null);
		String t = TestUtil.texts(list(a));
		// No row may show just the text before the ampersand; the joined list text t serves as the
		// failure message.
		assertNull(t, TestUtil.find(list(a), "学生证"));
		assertFalse(t, t.contains("iPhone手机") || t.contains("蓝色雨伞") || t.contains("黑色钱包"));
	}

	@Test
	public void detailShowsTheDecodedNotice() {
		// The notice id goes in as a String extra under "ID", the same way the list page sends it.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), Activity_LostDetail.class).putExtra("ID", "1");
		final Activity_LostDetail a = Robolectric.buildActivity(Activity_LostDetail.class, it).setup().get();
		// The detail loads asynchronously, so the test waits for the title and then checks the
		// kind, place, contact, phone, content and date fields.
		TestUtil.until(() -> TestUtil.texts(a).contains("黑色钱包"));
		String t = TestUtil.texts(a);
		assertTrue(t, t.contains("拾取物品") && t.contains("解放碑步行街") && t.contains("王先生")
				&& t.contains("13800000001") && t.contains("内有身份证一张") && t.contains("2026-12-01"));
	}

	/**
	 * Fills in every required field except the title, which the caller supplies, and then submits
	 * the form.
	 */
	private static void fill(Activity_PostLost a, String title) {
		((EditText) a.findViewById(R.id.lost_name)).setText(title);
		((EditText) a.findViewById(R.id.lost_address)).setText("南滨路");
		((EditText) a.findViewById(R.id.lost_num)).setText("13900000000");
		((EditText) a.findViewById(R.id.lost_username)).setText("周女士");
		((EditText) a.findViewById(R.id.lost_content)).setText("黑色保护套");
		a.findViewById(R.id.commit).performClick();
	}

	/** In the start command's graphics mode, where a picture is read from its file. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@SuppressWarnings("unchecked")
	public void postedNoticeWithDateAndPhotoIsFoundBySearchAndTheNextPostHasNoPhoto() throws Exception {
		Activity_PostLost a = Robolectric.buildActivity(Activity_PostLost.class).setup().get();
		// The form lives in a fragment tagged "lost_post_detail", which the test needs so it can
		// hand the photo picker's result straight to it.
		Fragment_LostPost post = (Fragment_LostPost) a.getSupportFragmentManager().findFragmentByTag("lost_post_detail");
		a.findViewById(R.id.happenTime).performClick();
		// Clicking the date field adds the dialog fragment asynchronously, so the test waits for
		// the fragment manager to hold it.
		TestUtil.until(() -> a.getSupportFragmentManager().findFragmentByTag("datePicker") != null);
		DateDialog date = (DateDialog) a.getSupportFragmentManager().findFragmentByTag("datePicker");
		// onDateSet takes a zero-based month, so 11 shows as 12 in the text below, and the day 6
		// stays unpadded.
		date.onDateSet(null, 2026, 11, 6);
		assertEquals("2026-12-6", ((TextView) a.findViewById(R.id.happenTime)).getText().toString());

		// An 8×8 JPEG written to the cache directory gives the fragment a real file to decode into
		// its preview.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		List<UploadImage> picked = new ArrayList<UploadImage>();
		picked.add(new UploadImage(null, photo));
		// Request code 100 and result code 10, with the picked files under "filelist", imitate the
		// picker's reply; the list is passed as Serializable, which ArrayList is.
		post.onActivityResult(100, 10, new Intent().putExtra("filelist", (java.io.Serializable) picked));
		// Unless a bitmap was decoded, the preview ImageView holds no BitmapDrawable bitmap.
		assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.small_iamge)).getDrawable()).getBitmap());

		fill(a, "Kindle阅读器");
		// The test waits for the upload toast before it searches, so that the new notice is
		// already stored.
		TestUtil.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

		final Activity_LostSomeThing s = Robolectric.buildActivity(Activity_LostSomeThing.class).setup().get();
		TestUtil.until(() -> TestUtil.texts(s).contains("黑色钱包"));
		search(s, true, "Kindle");
		TestUtil.until(() -> TestUtil.texts(s).contains("Kindle阅读器"));
		// The row shows the chosen date in the same unpadded form that the form displayed.
		assertTrue(TestUtil.texts(s).contains("2026-12-6"));

		// This is the live "lost" list from StandIn's "locallife" data, so its size can be polled;
		// its last entry is the notice just posted.
		List<Map<String, Object>> lost = (List<Map<String, Object>>) StandIn.get().<Map<String, Object>>data("locallife").get("lost");
		// A "bigpic" key shows that a picture was stored with the post.
		assertTrue(lost.get(lost.size() - 1).containsKey("bigpic"));
		int before = lost.size();
		Activity_PostLost next = Robolectric.buildActivity(Activity_PostLost.class).setup().get();
		// A new post activity opens with no preview, so a photo picked for the previous post does
		// not carry over.
		assertNull(((ImageView) next.findViewById(R.id.small_iamge)).getDrawable());
		fill(next, "雨伞");
		// The test waits for the second post to be stored; it lands at index before.
		TestUtil.until(() -> lost.size() > before);
		// The second post, which was sent without a photo, must have no "bigpic" key.
		assertFalse(lost.get(before).containsKey("bigpic"));
	}

	@Test
	public void postWithoutTitleIsRefusedBeforeSending() {
		Activity_PostLost a = Robolectric.buildActivity(Activity_PostLost.class).setup().get();
		((EditText) a.findViewById(R.id.lost_address)).setText("南滨路");
		((EditText) a.findViewById(R.id.lost_num)).setText("13900000000");
		((EditText) a.findViewById(R.id.lost_username)).setText("周女士");
		// The title field is left empty while the other required fields are filled in.
		a.findViewById(R.id.commit).performClick();
		assertEquals("必选项必须输入", ShadowToast.getTextOfLatestToast());
		// The commit button stays enabled, so the refused post can be corrected and sent again.
		assertTrue(a.findViewById(R.id.commit).isEnabled());
	}
}
