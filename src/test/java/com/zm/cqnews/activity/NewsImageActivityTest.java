/*
 * Tests the picture wall, NewsImageActivity. It covers loading and caching the first page, loading
 * page two through the footer cell and opening a picture item. It also shows the cached wall while
 * StandIn is offline, then checks that a pull refresh replaces it.
 */
package com.zm.cqnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.huewu.pla.lib.MultiColumnPullToRefreshListView;
import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.utils.CacheUtils;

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
public class NewsImageActivityTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	@Test
	public void wallLoadsPagesCachesAndOpensGallery() {
		final NewsImageActivity a = Robolectric.buildActivity(NewsImageActivity.class).setup().get();
		TestUtil.until(() -> TestUtil.texts(a).contains("图说：春日的南山"));
		// The raw reply is cached under imageNews and includes item 3009.
		assertTrue(CacheUtils.getCacheString("imageNews", a).contains("\"3009\""));
		// the footer cell loads page 2 of 2
		ListView list = (ListView) a.findViewById(R.id.speech_mlistview);
		// Selecting the last row brings the footer cell into view so its label can be found.
		list.setSelection(list.getCount() - 1);
		TestUtil.until(() -> TestUtil.find(a.getWindow().getDecorView(), "查看更多") != null);
		((View) TestUtil.find(a.getWindow().getDecorView(), "查看更多").getParent()).performClick();
		// 13 items and the footer cell, two a row, under the pull header
		TestUtil.until(() -> list.getCount() == 1 + 7);
		// page counts the pages loaded so far, which is now 2.
		assertEquals(2, a.page);

		list.setSelection(0);
		// Scrolls back so the first item's view exists again before it is clicked.
		TestUtil.until(() -> TestUtil.find(a.getWindow().getDecorView(), "图说：春日的南山") != null);
		((View) TestUtil.find(a.getWindow().getDecorView(), "图说：春日的南山").getParent()).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageNewsDetailActivity.class.getName(), next.getComponent().getClassName());
		// The clicked item is passed on as news_entity with id 1021.
		assertEquals("1021", ((NewsEntity) next.getSerializableExtra("news_entity")).getId());
	}

	@Test
	public void cachedWallShowsOfflineAndPullRefreshesIt() {
		// Seeds the cache with the single item 旧图集 so the offline start has something to show.
		CacheUtils.saveCacheString("imageNews", "{\"status\":\"0\",\"count\":1,\"content\":[{\"id\":\"9\",\"listTitle\":\"旧图集\",\"guideRead\":\"旧\"}]}",
				RuntimeEnvironment.getApplication());
		StandIn.offline();
		final NewsImageActivity a;
		try {
			a = Robolectric.buildActivity(NewsImageActivity.class).setup().get();
			TestUtil.until(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restarts StandIn even if the wait fails, so the refresh below and later tests can
			// reach it.
			StandIn.ensureStarted();
		}
		assertTrue(TestUtil.texts(a).contains("旧图集"));
		MultiColumnPullToRefreshListView list = (MultiColumnPullToRefreshListView) a.findViewById(R.id.speech_mlistview);
		a.onRefresh();
		TestUtil.until(() -> TestUtil.texts(a).contains("图说：春日的南山"));
		// The refresh replaces the cached item instead of adding to it. Two seconds later the list
		// is no longer refreshing.
		assertFalse(TestUtil.texts(a).contains("旧图集"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(list.isRefreshing());
	}
}
