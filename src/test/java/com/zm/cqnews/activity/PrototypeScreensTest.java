package com.zm.cqnews.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The prototype home with its three panes, and the prototype category screen. */
@RunWith(RobolectricTestRunner.class)
public class PrototypeScreensTest {
	@Test
	public void indexV6ShowsCentrePaneRows() {
		IndexActivityV6 a = Robolectric.buildActivity(IndexActivityV6.class).setup().get();
		assertTrue(TestUtil.texts(a).startsWith("A\nB\nC\n"));
	}

	@Test
	public void newsMainV2PostsForCategoriesWithoutError() throws Exception {
		StandIn.ensureStarted();
		NewsMainActivityV2 a = Robolectric.buildActivity(NewsMainActivityV2.class).setup().get();
		ShadowLooper.idleMainLooper();
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		assertNull(ShadowToast.getLatestToast());
		assertTrue(a.findViewById(R.id.newscategory_tab).isShown());
	}
}
