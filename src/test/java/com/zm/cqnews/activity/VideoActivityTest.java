/*
 * Tests the video screens: the gallery page with ten items, the switch to a list whose footer
 * loads a second page, the detail page built as HTML, and a news item's inline player going full
 * screen. Both VideoActivity tests follow one pattern: wait for page one and switch to the list.
 * They then scroll near its end until the footer shows, click it and wait for page two. Each ends
 * by destroying its controller.
 */
package com.zm.cqnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.VideoView;

import com.selnovia.view.Vedio_Play;
import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;
import com.zm.cqnews.entity.NewsEntity;

import news.detailactivity.News_detail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	@Test
	public void galleryAndListOpenVideoDetail() {
		ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class).setup();
		final VideoActivity a = c.get();
		final Gallery gallery = (Gallery) a.findViewById(R.id.video_galleryview);
		// Waits for both the adapter and a release-date text, so the gallery count is read only
		// after page one is bound.
		TestUtil.until(() -> gallery.getAdapter() != null && TestUtil.texts(a).contains("上映时间:2026-12-10"));
		assertEquals(10, gallery.getAdapter().getCount());
		assertTrue(TestUtil.texts(a).contains("江上看山城"));
		// Clicking position 0 starts the detail screen with that item's id, 4001.
		gallery.performItemClick(gallery.getSelectedView(), 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("4001", detail.getStringExtra("id"));

		// the list view shows the same page, and its footer loads page 2 of 2
		a.findViewById(R.id.video_switch).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.video_view1).getVisibility());
		final ListView list = (ListView) a.findViewById(R.id.video_view2_listview);
		TestUtil.until(() -> TestUtil.texts(a).contains("山城火锅的故事"));
		// Selecting the second-to-last row brings the footer into the laid-out rows so
		// TestUtil.find can reach its text. The click then goes to the text's parent view.
		list.setSelection(list.getCount() - 2);
		TestUtil.until(() -> TestUtil.find(list, "查看更多") != null);
		((View) TestUtil.find(list, "查看更多").getParent()).performClick();
		TestUtil.until(() -> TestUtil.find(list, "重庆话里的生活") != null);
		((View) TestUtil.find(list, "重庆话里的生活").getParent()).performClick();
		assertEquals("4011", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
		c.destroy(); // clears the gallery's static adapter for the next screen
	}

	@Test
	public void listLoadMoreStaysInTheListAfterSwitchingBack() {
		ActivityController<VideoActivity> c = Robolectric.buildActivity(VideoActivity.class).setup();
		final VideoActivity a = c.get();
		final Gallery gallery = (Gallery) a.findViewById(R.id.video_galleryview);
		TestUtil.until(() -> gallery.getAdapter() != null);
		a.findViewById(R.id.video_switch).performClick();
		final ListView list = (ListView) a.findViewById(R.id.video_view2_listview);
		TestUtil.until(() -> TestUtil.texts(a).contains("山城火锅的故事"));
		list.setSelection(list.getCount() - 2);
		TestUtil.until(() -> TestUtil.find(list, "查看更多") != null);
		((View) TestUtil.find(list, "查看更多").getParent()).performClick();
		// The switch back to the gallery comes while page 2 is still loading. Page 2's rows must
		// then land in the list, leaving the gallery at 10 items.
		a.findViewById(R.id.video_switch).performClick(); // back to the gallery before page 2 arrives
		final int rows = list.getAdapter().getCount();
		// The row count is taken before waiting, so the wait ends only once the list has grown.
		TestUtil.until(() -> list.getAdapter().getCount() > rows); // page 2 has arrived
		assertEquals("items the gallery holds", 10, gallery.getAdapter().getCount());
		a.findViewById(R.id.video_switch).performClick();
		list.setSelection(list.getCount() - 2);
		TestUtil.until(() -> TestUtil.find(list, "重庆话里的生活") != null);
		c.destroy();
	}

	@Test
	public void detailShowsTheVideoPage() {
		Intent it = new Intent().putExtra("id", "4002").putExtra("title", "山城火锅的故事");
		VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class, it).setup().get();
		final WebView web = (WebView) a.findViewById(R.id.video_detail_web);
		TestUtil.until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		// The page is loaded as HTML holding a video tag for the id against a fixed base URL, not
		// as a URL.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<video src=\"upload/movie/4002.mp4\""));
		assertEquals("http://app.cqnews.net:80/cqnews/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(TestUtil.texts(a).contains("山城火锅的故事"));
	}

	@Test
	public void videoItemsPlayerGoesFullScreen() {
		NewsEntity e = new NewsEntity();
		e.setId("1023");
		e.setStaticUrl("html/static/news/1023.html");
		final News_detail host = Robolectric.buildActivity(News_detail.class, new Intent().putExtra("news_entity", e)).setup().get();
		TestUtil.until(() -> TestUtil.texts(host).contains("来源:重庆新闻网"));
		// The video button shows the inline player. Its full-screen button hides the player and
		// starts a player screen whose video_path is built from the item's id.
		host.findViewById(R.id.vedio_button).performClick();
		Vedio_Play player = (Vedio_Play) host.findViewById(R.id.vedioplay);
		player.findViewById(R.id.vedio_full).performClick();
		assertEquals(View.GONE, player.getVisibility());
		Intent full = shadowOf(host).getNextStartedActivity();
		String path = "http://app.newsportal.example:80/portal/upload/movie/1023.mp4";
		assertEquals(path, full.getStringExtra("video_path"));

		PlayerActivity p = Robolectric.buildActivity(PlayerActivity.class, full).setup().get();
		VideoView video = (VideoView) p.findViewById(R.id.player_video);
		assertEquals(path, shadowOf(video).getVideoURIString());
		// The player screen sets that same URI on its VideoView and starts playback.
		assertTrue(video.isPlaying());
	}
}
