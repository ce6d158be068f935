/*
 * Starts the tile home, MainActivity, with a cached user. It waits until the version dialog, the
 * home picture and both cached lists are in place. Then it checks that the scan entry opens the
 * capture screen and the shake entry starts an external activity with the user's phone number,
 * while the home stays open.
 */
package com.zm.cqnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;
import com.zm.cqnews.utils.CacheUtils;
import com.zm.cqnews.utils.ImageUtils;
import com.zm.cqnews.utils.UserInfoUtils;
import com.zm.cqnews.view.VersionUpdateDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIn;

/** The old tile home: its data, the version check, scan and shake. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	@Test
	public void loadsDataOffersUpdateAndOpensScanAndShake() {
		// Clears the UserInfoUtils singleton so the user saved next is read from the cache, not
		// held over from an earlier test.
		ReflectionHelpers.setStaticField(UserInfoUtils.class, "instance", null);
		// The cached tel, 13800000001, is what the shake intent must carry.
		CacheUtils.saveCacheString("userinfo", "{status:'0',content:[{id:'1',username:'山城小张',tel:'13800000001'}]}",
				RuntimeEnvironment.getApplication());
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestUtil.until(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog
				&& savedWhole(a));
		// Both cache entries are filled in the background and must be non-empty before the taps.
		TestUtil.until(() -> !CacheUtils.getCacheString("template_dir", a).isEmpty()
				&& !CacheUtils.getCacheString("news_list", a).isEmpty());

		a.findViewById(R.id.main_user).performClick();
		assertEquals("com.zxing.activity.CaptureActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.main_yao).performClick();
		Intent shake = shadowOf(a).getNextStartedActivity();
		assertEquals("cn.ralralia.cqnewsnet.app.AppStart", shake.getComponent().getClassName());
		assertEquals("13800000001", shake.getStringExtra("userPhoneNumber"));
		assertFalse(a.isFinishing());
	}

	/** The home's picture reads back; while the worker still writes it, the part written cannot be read. */
	private static boolean savedWhole(MainActivity a) {
		try {
			// A null drawable and an exception both count as not yet saved, so until keeps
			// retrying.
			return ImageUtils.getDrawable(a, "dir") != null;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
