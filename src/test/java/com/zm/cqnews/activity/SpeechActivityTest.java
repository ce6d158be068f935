/*
 * Opens the speech column from its home tile, waits for its cells and checks that the first item
 * opens the news detail with id 5101. A start with no extras must show the failure toast instead
 * of crashing.
 */
package com.zm.cqnews.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;
import com.zm.cqnews.entity.NewsEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SpeechActivityTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	/**
	 * Collects, depth first, every view with the speech_item_bg id under v, so the cells come out
	 * in layout order.
	 */
	private static void cells(View v, List<View> out) {
		if (v.getId() == R.id.speech_item_bg) out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) cells(((ViewGroup) v).getChildAt(i), out);
		}
	}

	@Test
	public void homesTileListsTheColumnsItemsAndOpensOne() {
		IndexActivity home = IndexActivityTest.home();
		View tile = IndexActivityTest.tile(home, "说文解字");
		Intent[] it = new Intent[1];
		// Retries the click, taking the next started intent each time, until one carries a jiaoyan
		// extra.
		TestUtil.until(() -> {
			tile.performClick();
			it[0] = shadowOf(home).getNextStartedActivity();
			return it[0].getSerializableExtra("jiaoyan") != null;
		});
		final SpeechActivity a = Robolectric.buildActivity(SpeechActivity.class, it[0]).setup().get();
		final List<View> cells = new ArrayList<View>();
		TestUtil.until(() -> {
			cells.clear();
			cells(a.findViewById(R.id.speech_mlistview), cells);
			// More than one cell is needed, because cell 0 is the column's head.
			return cells.size() > 1;
		});
		// the first cell is the column's head, the second its first item
		cells.get(1).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("5101", ((NewsEntity) open.getSerializableExtra("news_entity")).getId());
	}

	@Test
	public void startedByCodeWithoutExtrasSaysSoInsteadOfCrashing() {
		Robolectric.buildActivity(SpeechActivity.class).setup();
		assertEquals("获取数据失败！", ShadowToast.getTextOfLatestToast());
	}
}
