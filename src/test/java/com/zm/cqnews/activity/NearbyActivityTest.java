/*
 * Opens NearbyActivity with StandIn running and checks that the category names it receives, such
 * as 美食 and 加油站, appear on screen.
 */
package com.zm.cqnews.activity;

import static org.junit.Assert.assertTrue;

import com.zm.cqnews.TestUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class NearbyActivityTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	@Test
	public void listsTheNearbyCategories() {
		final NearbyActivity a = Robolectric.buildActivity(NearbyActivity.class).setup().get();
		// The categories arrive asynchronously, so the first name is awaited before the second is
		// checked.
		TestUtil.until(() -> TestUtil.texts(a).contains("美食"));
		assertTrue(TestUtil.texts(a).contains("加油站"));
	}
}
