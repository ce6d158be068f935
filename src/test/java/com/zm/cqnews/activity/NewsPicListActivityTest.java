/*
 * Opens the picture-news list screen with a title extra and checks three things: it shows the
 * first page of items, it stores that page in the cache under one key, and it puts the given title
 * in its header.
 */
package com.zm.cqnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;
import com.zm.cqnews.utils.CacheUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class NewsPicListActivityTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	@Test
	public void listsPictureNews() {
		final NewsPicListActivity a = Robolectric.buildActivity(NewsPicListActivity.class,
				new Intent().putExtra(NewsPicListActivity.EXTRA_TITLE, "图片")).setup().get();
		// Polls until the screen's text includes an item title, because the items arrive after
		// setup returns.
		TestUtil.until(() -> TestUtil.texts(a).contains("山城雾景"));
		// page one is kept for the next opening
		assertTrue(CacheUtils.getCacheString("imageNews", a).contains("山城雾景"));
		assertEquals("图片", ((android.widget.TextView) a.findViewById(R.id.newslisttemplate_title)).getText().toString());
	}
}
