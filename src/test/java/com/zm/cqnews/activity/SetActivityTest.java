/*
 * Exercises the old settings screen. It covers the cache size label and clearing it, the big-font
 * and push toggles stored in its shared preferences, the feedback link, and the version check that
 * downloads a package and starts the installer with it.
 */
package com.zm.cqnews.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.zm.cqnews.R;
import com.zm.cqnews.TestUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandIn;

/** The old settings: cache, font size, push, the update check with its download, and the links. */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	@Test
	public void cacheFontAndPushAreSet() throws Exception {
		// Writes 2048 zero bytes into the cache dir, so the label reads 2.00KB (2048 / 1024 = 2)
		// and a click must leave the dir empty.
		FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.html"));
		out.write(new byte[2048]);
		out.close();
		SetActivity a = Robolectric.buildActivity(SetActivity.class).setup().get();
		TextView cache = (TextView) a.findViewById(R.id.set_cache);
		assertEquals("2.00KB", cache.getText().toString());
		cache.performClick();
		assertEquals(0, a.getCacheDir().list().length);

		a.findViewById(R.id.set_big).performClick();
		a.findViewById(R.id.set_msg).performClick();
		// One tap on the big-font option stores txtSize as 20; the 16 passed here is only the read
		// default.
		assertEquals(20, a.sp.getInt("txtSize", 16));
		assertTrue(a.sp.getBoolean("isMsg", false));

		a.findViewById(R.id.set_idea).performClick();
		assertEquals(IdeaActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void updateCheckDownloadsAndOpensInstaller() {
		// External storage is reported mounted before the screen starts, and the installer's file
		// is later checked to be non-empty.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SetActivity a = Robolectric.buildActivity(SetActivity.class).setup().get();
		a.findViewById(R.id.set_version).performClick();
		// Waits for the update dialog and confirms it, then waits for the installer intent, whose
		// data is the downloaded file's path.
		TestUtil.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestUtil.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}
}
