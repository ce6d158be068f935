/*
 * Exercises three screens fed by the StandIn server. The help grid's cells open either an in-app
 * web page or a system settings screen. The app market list pages until the server runs out. The
 * cloud-reading list and the paper grid each start another activity that carries the chosen item.
 */
package com.zm.cqnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;
import com.zm.cqnews.view.XListView;

import java.time.Duration;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** Help grid, app market, e-paper entries. */
@RunWith(RobolectricTestRunner.class)
public class LocalServicesTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	@Test
	public void helpGridOpensAPageOrASystemScreen() {
		HelpActivity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
		final GridView grid = (GridView) a.findViewById(R.id.help_gridivew);
		// The grid's adapter is set only after its data arrives, and it holds exactly four cells.
		TestUtil.until(() -> grid.getAdapter() != null);
		assertEquals(4, grid.getAdapter().getCount());
		// getView builds a cell and performClick fires its listener. Cell 0 starts
		// UrlTemplateActivity with the page address under the extra key shown.
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(UrlTemplateActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.weather.example/cq.html", web.getStringExtra("com.zm.cqnews.activity.UrlTemplateActivity.url"));
		// Cell 3 names no activity class; it starts the wireless settings action.
		grid.getAdapter().getView(3, null, grid).performClick();
		assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void appMarketPagesUntilTheLastPage() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), HL_MainActivity.class)
				.putExtra(HL_MainActivity.EXTRA_TITLE, "应用市场");
		HL_MainActivity a = Robolectric.buildActivity(HL_MainActivity.class, it).setup().get();
		final XListView list = (XListView) a.findViewById(R.id.popularize_xlistview);
		// Waits for a first page of at least 10 rows and keeps its exact count as the baseline.
		TestUtil.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 10);
		assertTrue(TestUtil.texts(a).contains("应用市场"));
		int first = list.getAdapter().getCount();
		a.onLoadMore();
		// Advances virtual time by 2.1 s so that work delayed on the main looper by up to that
		// long gets to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// The second page adds exactly two rows. The next request finds nothing more and shows the
		// 加载完毕! toast.
		TestUtil.until(() -> list.getAdapter().getCount() == first + 2);
		a.onLoadMore();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals("加载完毕!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cloudReadOpensThePaperListAndThePaperGridOpensAPaper() {
		final CloudReadActvity a = Robolectric.buildActivity(CloudReadActvity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.cloudread_listview);
		TestUtil.until(() -> list.getAdapter() != null);
		assertTrue(TestUtil.texts(a).contains("杂志"));
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(PressDirActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		CloudReadV2Actvity v2 = Robolectric.buildActivity(CloudReadV2Actvity.class).setup().get();
		GridView grid = (GridView) v2.findViewById(R.id.cloud_read_v2_gv_press);
		// Cell 3 of the paper grid opens its paper with the type code cqsb and the title 重庆商报 as
		// extras.
		grid.getAdapter().getView(3, null, grid).performClick();
		Intent paper = shadowOf(v2).getNextStartedActivity();
		assertEquals("cqsb", paper.getStringExtra("type"));
		assertEquals("重庆商报", paper.getStringExtra("title"));
	}
}
