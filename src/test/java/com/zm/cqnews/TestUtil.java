package com.zm.cqnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Runs the main looper while the program's background threads talk to the stand-in server. */
public final class TestUtil {
	private TestUtil() {
	}

	public static void until(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) return;
				if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Pulls the view up for its next page, as the user's gesture ends in its listener. */
	@SuppressWarnings("unchecked")
	public static <T extends View> void pullUp(PullToRefreshBase<T> pull) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<T>) f.get(pull)).onPullUpToRefresh(pull);
	}

	/** All texts shown under a view, one per line. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b, false);
		return b.toString();
	}

	/** All texts under a view, hidden ones too (e.g. a closed drawer). */
	public static String allTexts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b, true);
		return b.toString();
	}

	/** The first TextView under a view that shows exactly this text, or null. */
	public static TextView find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	public static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	private static void collect(View v, StringBuilder b, boolean all) {
		if (!all && v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), b, all);
		}
	}
}
