/*
 * Checks two prototype screens. On the three-pane home, the centre pane shows its rows and its
 * header stretches as the pane is dragged down. On the V2 news main screen, loading categories
 * ends with no toast and the category tabs shown.
 */
package com.zm.cqnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;
import com.zxing.view.ScrollRefrash_View;

import java.time.Duration;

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

		// A drag down the centre pane stretches its header by the distance dragged so far.
		ScrollRefrash_View pane = (ScrollRefrash_View) a.findViewById(R.id.fragment_center);
		View.OnTouchListener touch = shadowOf(pane).getOnTouchListener();
		// The drag goes from y 100 to 150, so after the looper idles the header is 50 high. A
		// further move to y 180 sets its layout height to 80, the whole distance from the down
		// event.
		touch.onTouch(pane, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		touch.onTouch(pane, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 150, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(50, pane.getChildAt(0).getHeight());
		touch.onTouch(pane, MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 10, 180, 0));
		assertEquals(80, pane.getChildAt(0).getLayoutParams().height);
	}

	@Test
	public void newsMainV2PostsForCategoriesWithoutError() throws Exception {
		StandIn.ensureStarted();
		NewsMainActivityV2 a = Robolectric.buildActivity(NewsMainActivityV2.class).setup().get();
		ShadowLooper.idleMainLooper();
		// Sleeps in real time between two looper idles so a background request can finish and post
		// its result. No toast at the end means no error was shown.
		Thread.sleep(1500);
		ShadowLooper.idleMainLooper();
		assertNull(ShadowToast.getLatestToast());
		assertTrue(a.findViewById(R.id.newscategory_tab).isShown());
	}
}
