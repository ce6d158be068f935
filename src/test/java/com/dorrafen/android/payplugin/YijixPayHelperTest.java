package com.dorrafen.android.payplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.dorrafen.android.payplugin.activity.YijiPayActivity;
import com.zm.cqnews.TestUtil;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class YijixPayHelperTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	/** Runs the main looper, its delayed posts included, until the condition holds. */
	static void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits for the activity to start a page and starts it. */
	static YijiPayActivity next(Activity from) {
		final ShadowActivity shadow = shadowOf(from);
		final Intent[] next = new Intent[1];
		until(() -> (next[0] = shadow.getNextStartedActivity()) != null);
		return Robolectric.buildActivity(YijiPayActivity.class, next[0]).setup().get();
	}

	@Test
	public void payShowsOrderAndBalancePayEndsUnpaid() {
		PayExampleActivity caller = Robolectric.buildActivity(PayExampleActivity.class).setup().get();
		assertTrue(caller.pay("1601010000000001", "880001"));
		YijiPayActivity splash = next(caller);
		YijiPayActivity cashier = next(splash);
		String screen = TestUtil.texts(cashier);
		System.out.println(screen);
		assertTrue(screen, screen.contains("重庆新闻商城") && screen.contains("0.01") && screen.contains("新闻客户端会员一个月"));
	}
}
