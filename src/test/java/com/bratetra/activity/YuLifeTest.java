/*
 * Checks the life hub screens: the YuLife icon row and news, the child plate grid that an icon
 * opens, and the YuLifeActivity grid that leads to the lost-and-found list. Content is loaded from
 * StandIn, which is started once before the tests, and asynchronous loads are awaited with
 * TestUtil.until.
 */
package com.bratetra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;
import com.zm.cqnews.activity.HelpActivity;
import com.zm.cqnews.activity.NearbyActivity;
import com.zm.cqnews.activity.YuLifeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class YuLifeTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	@Test
	public void hubShowsPlatesAndOpensAChildPlateList() {
		final YuLife a = Robolectric.buildActivity(YuLife.class).setup().get();
		final LinearLayout icons = (LinearLayout) a.findViewById(R.id.index_native);
		// The icon row fills asynchronously, so all four children must be present before any of
		// them is clicked by index.
		TestUtil.until(() -> icons.getChildCount() == 4);
		String t = TestUtil.texts(a);
		assertTrue(t, t.contains("便民服务") && t.contains("周边") && t.contains("天气"));
		TestUtil.until(() -> TestUtil.texts(a).contains("长江上游生态保护取得新进展"));

		// The second icon opens the nearby page directly, without going through a child list.
		icons.getChildAt(1).performClick();
		assertEquals(NearbyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The first icon starts the child plate list with "life_service" as its "id" extra, and
		// that intent is then used to build YuLifeChild.
		icons.getChildAt(0).performClick();
		Intent child = shadowOf(a).getNextStartedActivity();
		assertEquals("life_service", child.getStringExtra("id"));
		YuLifeChild c = Robolectric.buildActivity(YuLifeChild.class, child).setup().get();
		GridView grid = (GridView) c.findViewById(R.id.yulife_child_grid);
		assertEquals(3, grid.getAdapter().getCount());
		assertTrue(TestUtil.texts(c).contains("应用市场"));
		// getView with a null convertView builds a new row for position 0, and clicking that row
		// must start the help page.
		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals(HelpActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lifeGridOpensLostAndFound() {
		final YuLifeActivity a = Robolectric.buildActivity(YuLifeActivity.class).setup().get();
		final GridView grid = (GridView) a.findViewById(R.id.help_gridivew);
		// The grid's adapter is only set once the load completes, so the test waits for it before
		// it reads any rows.
		TestUtil.until(() -> grid.getAdapter() != null);
		assertTrue(TestUtil.texts(a).contains("失物招领"));
		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals(Activity_LostSomeThing.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
