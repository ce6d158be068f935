/*
 * Launches one screen of the app under Robolectric with native graphics. With an empty
 * start.activity property it follows the launcher intent through the first activity to whatever
 * that activity starts next; otherwise it builds the named activity from an intent whose string
 * extras are parsed from start.extras. Each screen goes through print, which writes its visible
 * texts via TestUtil.texts and renders its decor view to a PNG named after the activity's simple
 * class name. StandIn is started once before the test, so requests made while the looper idles
 * reach the server.
 */
package com.zm.cqnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIn;

/**
 * The start command (see README): runs the program in its host, Robolectric, against the stand-in
 * server. With no -Dstart.activity it launches the manifest's launcher activity and lets the splash
 * pass; with -Dstart.activity=CLASS (and -Dstart.extras=key=value,...) it opens that screen as
 * Android would from an intent. It prints the texts on screen and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
	@BeforeClass
	public static void server() {
		StandIn.ensureStarted();
	}

	@Test
	public void start() throws Exception {
		// An empty default selects the launcher path; any other value must be a fully qualified
		// Activity class name, or Class.forName throws.
		String name = System.getProperty("start.activity", "");
		Activity shown;
		if (name.isEmpty()) {
			// The launch intent comes from the manifest, and its component names the class to
			// build.
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity splash = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
			print(splash);
			// Advances the main looper by 3100 ms of virtual time so delayed work the first screen
			// posts within that span runs. If it starts nothing, next is null and the following
			// line throws NullPointerException.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
			Intent next = shadowOf(splash).getNextStartedActivity();
			shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		} else {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
			// Splits on commas, then on the first '=' of each piece, so "id=201,t=a=b" yields id →
			// "201" and t → "a=b". Pieces without '=' are skipped, and every value is put as a
			// String extra.
			for (String kv : System.getProperty("start.extras", "").split(",")) {
				if (kv.contains("=")) intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
			}
			shown = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
		}
		// Runs for about 4 s of wall-clock time, alternating 50 ms of looper idling with 50 ms of
		// real sleep (about 40 rounds). Background threads get real time to finish, and the
		// callbacks they post to the main thread get run.
		long end = System.currentTimeMillis() + 4000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		print(shown);
	}

	private static void print(Activity a) throws Exception {
		System.out.println("=== " + a.getClass().getName());
		System.out.print(TestUtil.texts(a));
		View root = a.getWindow().getDecorView();
		// A decor view that has not been laid out reports 0, so the bitmap falls back to 480×800.
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// One file per activity, so the launcher path writes two images. The target directory must
		// already exist, or FileOutputStream throws FileNotFoundException.
		File out = new File("target/screen-" + a.getClass().getSimpleName() + ".png");
		FileOutputStream os = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		System.out.println("=== saved " + out);
	}
}
