/*
 * Tests the newspaper screens. The paper directory starts a paper screen with a type extra, the
 * paper screen loads its page image as HTML with an image map, and a link followed in that page
 * starts the article screen with the same URL. A second test selects pages past the end and
 * expects the last-page toast.
 */
package com.zm.cqnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PressTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	@Test
	public void paperListOpensThePaperWhosePageOpensItsArticle() {
		PressDirActivity dir = Robolectric.buildActivity(PressDirActivity.class).setup().get();
		GridView grid = (GridView) dir.findViewById(R.id.press_dir_gridview);
		// Cell 1 of the directory grid starts the paper whose type extra is cqwb.
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent paper = shadowOf(dir).getNextStartedActivity();
		assertEquals("cqwb", paper.getStringExtra("type"));

		final PressActivity press = Robolectric.buildActivity(PressActivity.class, paper).setup().get();
		// Polls until the time view holds text, and only then checks the title and the loaded
		// HTML.
		TestUtil.until(() -> ((TextView) press.findViewById(R.id.press_time)).getText().length() > 0);
		assertTrue(TestUtil.texts(press).contains("重庆晚报"));
		WebView web = (WebView) press.findViewById(R.id.press_main_item_web);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("paper/cqwb/1.jpg") && html.contains("USEMAP=#PagePicMap"));

		String article = "http://app.mobile-news.example/paper/cqwb/1/1.html";
		// Calls the page's WebViewClient directly with an article URL and expects the press
		// activity to start the detail screen, whose web view then loads that same URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, article);
		Intent detail = shadowOf(press).getNextStartedActivity();
		PressDetailActivity d = Robolectric.buildActivity(PressDetailActivity.class, detail).setup().get();
		assertEquals(article, shadowOf((WebView) d.findViewById(R.id.press_web)).getLastLoadedUrl());
		assertTrue(TestUtil.texts(d).contains("重庆晚报"));
	}

	@Test
	public void swipingPastTheLastPageSaysSo() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), PressActivity.class)
				.putExtra("type", "cqsb").putExtra("title", "重庆商报");
		final PressActivity press = Robolectric.buildActivity(PressActivity.class, it).setup().get();
		// Selecting page 1 and then page 2 of the 重庆商报 paper runs past its last page, so the toast
		// is awaited.
		press.onPageSelected(1);
		press.onPageSelected(2);
		TestUtil.until(() -> "最后一页".equals(ShadowToast.getTextOfLatestToast()));
	}
}
