package com.selnovia.task;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zm.cqnews.TestUtil;
import com.zm.cqnews.entity.VersionDirEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class VersionTaskTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	@Test
	public void newerVersionOnServerIsOffered() {
		final String[] got = new String[1];
		new VersionTask(RuntimeEnvironment.getApplication(), new VersionTask.ICheckVersion() {
			public void hasNews(Boolean b, Context c, VersionDirEntity v) {
				got[0] = b + " " + v.getContent().get(0).getAndroidVersionName();
			}

			public void checkError(Context c) {
				got[0] = "error";
			}
		}).execute();
		TestUtil.until(() -> got[0] != null);
		assertEquals("true 2.0", got[0]);
	}
}
