package com.bratetra.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zm.cqnews.TestUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LostFoundTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	@Test
	public void detailShowsTheDecodedNotice() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), Activity_LostDetail.class).putExtra("ID", "1");
		final Activity_LostDetail a = Robolectric.buildActivity(Activity_LostDetail.class, it).setup().get();
		TestUtil.until(() -> TestUtil.texts(a).contains("黑色钱包"));
		String t = TestUtil.texts(a);
		assertTrue(t, t.contains("拾取物品") && t.contains("解放碑步行街") && t.contains("王先生")
				&& t.contains("13800000001") && t.contains("内有身份证一张") && t.contains("2026-12-01"));
	}
}
