/*
 * Runs the column chooser, MyTakeActivity, on two column sets passed as intent extras. It moves
 * columns between the two grids by clicking and checks the result the chooser returns.
 */
package com.zm.cqnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.zm.cqnews.R;
import com.zm.cqnews.entity.NewsDirEntity;
import com.zm.cqnews.entity.NewsEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyTakeActivityTest {

	/**
	 * Wraps the names in a NewsDirEntity. 要闻 gets "0" as the second argument and every other name
	 * gets "1"; each id is id- plus the name.
	 */
	private static NewsDirEntity dir(String... names) {
		List<NewsEntity> list = new ArrayList<NewsEntity>();
		for (String n : names) {
			list.add(new NewsEntity(n, n.equals("要闻") ? "0" : "1", "id-" + n, n));
		}
		NewsDirEntity d = new NewsDirEntity();
		d.setContent(list);
		return d;
	}

	/**
	 * Clicks the view that the grid's adapter builds for that position.
	 */
	private static void click(MyTakeActivity a, int grid, int position) {
		GridView g = (GridView) a.findViewById(grid);
		g.getAdapter().getView(position, null, g).performClick();
	}

	@Test
	public void addsAndRemovesColumnsAndReturnsTheChoice() {
		Intent it = new Intent().putExtra("fix", dir("要闻")).putExtra("take", dir("体育", "文化"));
		MyTakeActivity a = Robolectric.buildActivity(MyTakeActivity.class, it).setup().get();
		// Each click on the take grid moves its first column over, so 文化 is at position 0 after 体育
		// leaves. The fixed grid then reads 要闻, 体育, 文化, which is why 文化 is removed at position 2.
		click(a, R.id.mytake_takelistview, 0); // 体育 subscribed
		click(a, R.id.mytake_takelistview, 0); // 文化 subscribed
		click(a, R.id.mytake_fixlistview, 0); // a fixed column cannot be removed
		click(a, R.id.mytake_fixlistview, 2); // 文化 removed again
		assertEquals(2, ((GridView) a.findViewById(R.id.mytake_fixlistview)).getAdapter().getCount());
		a.findViewById(R.id.mytake_take).performClick();

		// The result code is 200, and the mytake extra lists both chosen columns with only 体育
		// marked as taken. The fixed 要闻 is not among them.
		assertEquals(200, shadowOf(a).getResultCode());
		List<NewsEntity> take = ((NewsDirEntity) shadowOf(a).getResultIntent().getSerializableExtra("mytake")).getContent();
		assertEquals(2, take.size());
		for (NewsEntity e : take) {
			assertEquals(e.getName(), e.getName().equals("体育"), e.isTake());
		}
		assertTrue(a.isFinishing());
		assertFalse(take.contains(new NewsEntity("要闻", "0", "id-要闻", "要闻")));
	}
}
