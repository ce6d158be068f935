/*
 * Drives ImageNewsDetailActivity in two modes. Opened with a NewsEntity, it loads the gallery from
 * the StandIn server and enables download, share and comments. Opened with an array of image
 * strings and a caption, it shows those pages with no request, with share off and comments opened
 * without an id. The last two tests check what stays disabled when the id is unknown or the
 * gallery is empty.
 */
package com.zm.cqnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;
import com.zm.cqnews.entity.NewsEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ImageNewsDetailActivityTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	/**
	 * Every opened gallery carries the same title, begin date and reply count 3; only the id
	 * varies, and the server's answer depends on it.
	 */
	private static ImageNewsDetailActivity open(String id) {
		NewsEntity news = new NewsEntity();
		news.setId(id);
		news.setListTitle("山城雾景");
		news.setBeginDate("2026-12-02 10:00:00");
		news.setReplyCount(3);
		Intent it = new Intent().putExtra(ImageNewsDetailActivity.extend_1, news);
		return Robolectric.buildActivity(ImageNewsDetailActivity.class, it).setup().get();
	}

	private static String caption(ImageNewsDetailActivity a, int page) {
		// Reads the caption TextView inside the pager's child view at that index.
		return ((TextView) ((ViewPager) a.findViewById(R.id.imagenews_detail_viewpager)).getChildAt(page)
				.findViewById(R.id.image_news_detail_item_web)).getText().toString();
	}

	@Test
	public void galleryPagesSaveShareAndComments() {
		final ImageNewsDetailActivity a = open("3001");
		final ViewPager pager = (ViewPager) a.findViewById(R.id.imagenews_detail_viewpager);
		TestUtil.until(() -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		// The reply count 3 set in open becomes the "3跟帖" label.
		assertEquals("3跟帖", ((TextView) a.findViewById(R.id.review_num_text)).getText().toString());
		assertEquals("山城雾景（1）", caption(a, 0));
		pager.setCurrentItem(1);
		// Each page's caption is the title with its 1-based number, e.g. page index 1 gives
		// "山城雾景（2）". It is awaited because the second page's view fills in after the swipe.
		TestUtil.until(() -> "山城雾景（2）".equals(caption(a, 1)));

		a.findViewById(R.id.downpic).performClick();
		// Saving runs in the background, so any toast is awaited before its text is checked.
		TestUtil.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.shear_pic).performClick();
		// Share starts a chooser whose wrapped EXTRA_INTENT holds the text: the title, a comma,
		// then a page URL built from the begin date's day and the id.
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("山城雾景,http://app.newsportal.example:80/portal/html/share/news/2026-12-02/3001.html",
				share.getStringExtra(Intent.EXTRA_TEXT));

		a.findViewById(R.id.review_num_text).performClick();
		Intent comments = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailCommListActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("3001", comments.getStringExtra("id"));
	}

	@Test
	public void participantsImagesShowWithoutRequest() {
		// One string is a full URL and one is a relative path; both are expected to become pages.
		Intent it = new Intent().putExtra("strings", new CharSequence[] {"http://app.example/upload/p1.jpg", "upload/p2.jpg"})
				.putExtra("reviewcontent", "我的参赛作品");
		ImageNewsDetailActivity a = Robolectric.buildActivity(ImageNewsDetailActivity.class, it).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.imagenews_detail_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("我的参赛作品", caption(a, 0));
		assertEquals("0跟帖", ((TextView) a.findViewById(R.id.review_num_text)).getText().toString());
		// There is no news item to share, so share must stay disabled. The comment intent then has
		// no id extra.
		assertFalse("share enabled without a news item", a.findViewById(R.id.shear_pic).isEnabled());
		a.findViewById(R.id.review_num_text).performClick();
		assertNull(shadowOf(a).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void unknownGalleryToastsAndKeepsButtonsOff() {
		ImageNewsDetailActivity a = open("404");
		TestUtil.until(() -> ShadowToast.getTextOfLatestToast() != null);
		// The unknown id gets this toast, and both download and share stay disabled.
		assertEquals("没有此新闻详细内容", ShadowToast.getTextOfLatestToast());
		assertTrue(!a.findViewById(R.id.downpic).isEnabled() && !a.findViewById(R.id.shear_pic).isEnabled());
	}

	@Test
	public void emptyGalleryShowsNoPagesAndKeepsDownloadOff() {
		ImageNewsDetailActivity a = open("3013");
		// Enabled share signals that the answer was handled. The pager gets no adapter, and
		// download stays off because there is nothing to save.
		TestUtil.until(() -> a.findViewById(R.id.shear_pic).isEnabled());
		assertNull(((ViewPager) a.findViewById(R.id.imagenews_detail_viewpager)).getAdapter());
		assertFalse("download enabled on an empty gallery", a.findViewById(R.id.downpic).isEnabled());
	}
}
