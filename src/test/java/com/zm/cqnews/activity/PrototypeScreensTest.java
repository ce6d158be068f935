package com.zm.cqnews.activity;

import static org.junit.Assert.assertTrue;

import com.zm.cqnews.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The prototype home with its three panes. */
@RunWith(RobolectricTestRunner.class)
public class PrototypeScreensTest {
	@Test
	public void indexV6ShowsCentrePaneRows() {
		IndexActivityV6 a = Robolectric.buildActivity(IndexActivityV6.class).setup().get();
		assertTrue(TestUtil.texts(a).startsWith("A\nB\nC\n"));
	}
}
