/*
 * Drives the home screen, IndexActivity, against the StandIn server. It covers the splash
 * hand-off, the first news page and the drawer, pulling up for page two, and the version dialog.
 * It also checks what the home shows from its cache once StandIn goes offline. Each test starts
 * from home(), which returns only when the list and a known headline are on screen. The @After
 * hook restarts StandIn for tests that took it offline.
 */
package com.zm.cqnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;
import com.zm.cqnews.entity.NewsEntity;
import com.zm.cqnews.view.VersionUpdateDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	/**
	 * Some tests call StandIn.offline(); restarting after each test keeps that state from leaking
	 * into the next one.
	 */
	@After
	public void online() {
		StandIn.ensureStarted();
	}

	/**
	 * Builds and sets up a fresh IndexActivity. It returns only after the news list has an adapter
	 * and the headline 山城步道串起老街记忆 is among its texts, so callers can read the list at once.
	 */
	public static IndexActivity home() {
		final IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		TestUtil.until(() -> ((ListView) home.findViewById(R.id.index_list)).getAdapter() != null
				&& TestUtil.texts(home).contains("山城步道串起老街记忆"));
		return home;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void splashOpensHomeWithServerData() {
		LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
		// Advances the main looper by three seconds of virtual time so the splash's delayed work
		// runs before its started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// The guide in between is not driven, so the home is built on its own.
		IndexActivity home = home();
		String texts = TestUtil.texts(home);
		assertTrue(texts, texts.contains("重庆两江新区发布新一轮产业政策"));
		assertTrue(texts, texts.contains("说文解字"));
		// A scroll offset of 0 means the home's scroll view is still at the top after its content
		// loads.
		assertEquals(0, ((PullToRefreshScrollView) home.findViewById(R.id.indexactivity_center)).getRefreshableView().getScrollY());
		// The drawer fills asynchronously, so 时政列表 is awaited before the 生活 entry's colour is
		// read; 0xFF717171 is an opaque ARGB colour.
		TestUtil.until(() -> TestUtil.allTexts(home.findViewById(R.id.leftMenu)).contains("时政列表"));
		assertEquals(0xFF717171, TestUtil.find(home.findViewById(R.id.leftMenu), "生活").getCurrentTextColor());
	}

	/** The home's navigation tile with this name. */
	public static View tile(IndexActivity home, String name) {
		TestUtil.until(() -> TestUtil.find(home.findViewById(R.id.index_native), name) != null);
		// find yields the tile's text, and its parent view is returned as the tile.
		return (View) TestUtil.find(home.findViewById(R.id.index_native), name).getParent();
	}

	@Test
	public void pullingUpLoadsPageTwo() throws Exception {
		IndexActivity home = home();
		ListView list = (ListView) home.findViewById(R.id.index_list);
		assertEquals(10, list.getAdapter().getCount());
		PullToRefreshScrollView pull = (PullToRefreshScrollView) home.findViewById(R.id.indexactivity_center);
		TestUtil.pullUp(pull);
		// Waits for any growth, then demands exactly 20 so that a short or duplicated second page
		// fails.
		TestUtil.until(() -> list.getAdapter().getCount() > 10);
		assertEquals(20, list.getAdapter().getCount());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void versionCheckOffersOnlyNewerVersions() {
		home();
		// With StandIn's default data the home shows a visible VersionUpdateDialog.
		TestUtil.until(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Clears the recorded dialogs so the null check below sees only dialogs from the second
		// home.
		ShadowDialog.reset();
		Map<String, Object> version = ((List<Map<String, Object>>) StandIn.get().<Map<String, Object>>data("portal")
				.get("version")).get(0);
		// put returns the old value, kept in newer for the finally block. With androidVersionNum
		// at 1 the served version is not newer, so no dialog may appear.
		Object newer = version.put("androidVersionNum", 1L);
		try {
			home();
			// The check completes asynchronously, so the looper is drained repeatedly for 1.5 s of
			// wall-clock time; a single idle could pass before the reply arrives.
			long end = System.currentTimeMillis() + 1500;
			while (System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			version.put("androidVersionNum", newer);
		}
	}

	@Test
	public void offlineHomeShowsWhatItCached() {
		// Loading one home online fills the cache that the offline home reads from.
		home();
		StandIn.offline();
		final IndexActivity offline = Robolectric.buildActivity(IndexActivity.class).setup().get();
		TestUtil.until(() -> TestUtil.texts(offline).contains("山城步道串起老街记忆"));
	}

	@Test
	public void offlineHomeAfterPageTwoStartsWithPageOne() throws Exception {
		IndexActivity home = home();
		ListView list = (ListView) home.findViewById(R.id.index_list);
		PullToRefreshScrollView pull = (PullToRefreshScrollView) home.findViewById(R.id.indexactivity_center);
		TestUtil.pullUp(pull);
		TestUtil.until(() -> list.getAdapter().getCount() > 10);

		StandIn.offline();
		final IndexActivity offline = Robolectric.buildActivity(IndexActivity.class).setup().get();
		ListView cached = (ListView) offline.findViewById(R.id.index_list);
		TestUtil.until(() -> cached.getAdapter() != null && cached.getAdapter().getCount() > 0);
		// After page two was loaded, the offline list still opens with page one's first item.
		assertEquals("重庆两江新区发布新一轮产业政策", ((NewsEntity) cached.getAdapter().getItem(0)).getTitle());
	}
}
