package com.zm.cqnews.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RightMenuViewTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	@Test
	public void versionCheckOffersTheNewerVersion() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		RightMenuView menu = new RightMenuView(a);
		a.setContentView(menu);
		menu.findViewById(R.id.indexSetVersion).performClick();
		TestUtil.until(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
