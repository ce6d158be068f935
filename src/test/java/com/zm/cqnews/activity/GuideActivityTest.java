/*
 * Checks that GuideActivity reports one install to the StandIn server when opened, has four pages,
 * and that the start view on the last page launches IndexActivity. The server's oldhome install
 * counter is read before and after to confirm the report.
 */
package com.zm.cqnews.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	@Test
	public void reportsInstallAndLastPageOpensHome() {
		final Map<String, Object> d = StandIn.get().data("oldhome");
		// The counter is read before the activity exists, so the wait below detects exactly one
		// new install.
		final int before = ((Number) d.get("installs")).intValue();
		GuideActivity a = Robolectric.buildActivity(GuideActivity.class).setup().get();
		TestUtil.until(() -> ((Number) d.get("installs")).intValue() == before + 1);
		ViewPager vp = (ViewPager) a.findViewById(R.id.guide_vp);
		assertEquals(4, vp.getAdapter().getCount());
		// Jumps to the last page without animation. Its start view may not exist until the looper
		// runs, hence the wait.
		vp.setCurrentItem(3, false);
		TestUtil.until(() -> a.findViewById(R.id.guide_end_start) != null);
		a.findViewById(R.id.guide_end_start).performClick();
		assertEquals("com.zm.cqnews.activity.IndexActivity",
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
