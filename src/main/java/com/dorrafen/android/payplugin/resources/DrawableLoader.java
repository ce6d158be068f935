/*
 * Decodes drawables from the app's assets under "hdpi/" or from files on disk, using a static
 * Context that setAppContext must store first. A decode failure prints its stack trace and returns
 * null instead of throwing. Each stream is closed in a finally block, and close errors are
 * ignored.
 */
package com.dorrafen.android.payplugin.resources;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 资源Drawables
 */
public final class DrawableLoader {
	private static Context appContext;

	/**
	 * StateListDrawable uses the first state set that matches, so focused, pressed and selected
	 * all show the pressed icon. The empty set is added last to act as the default.
	 */
	public static Drawable createStateDrawable(String normalIcon, String pressedIcon) {
		StateListDrawable stateDrawable = new StateListDrawable();

		Drawable drawableN = loadAssetDrawable(normalIcon);
		Drawable drawableP = loadAssetDrawable(pressedIcon);

		stateDrawable.addState(new int[] { android.R.attr.state_focused }, drawableP);
		stateDrawable.addState(new int[] { android.R.attr.state_pressed }, drawableP);
		stateDrawable.addState(new int[] { android.R.attr.state_selected }, drawableP);
		stateDrawable.addState(new int[] {}, drawableN);

		return stateDrawable;
	}

	/**
	 * Returns null for a missing asset or an unset context, because the resulting exception is
	 * caught below.
	 */
	public static Drawable loadAssetDrawable(String icon) {
		Drawable drawable = null;
		InputStream inputStream = null;
		try {
			TypedValue value = new TypedValue();
			// Marks the asset as high-density so createFromResourceStream scales it to the
			// screen's density.
			value.density = DisplayMetrics.DENSITY_HIGH;
			inputStream = appContext.getAssets().open("hdpi/" + icon);
			drawable = Drawable.createFromResourceStream(appContext.getResources(), value, inputStream,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception ignored) {
				}
			}
		}
		return drawable;
	}

	public static Drawable loadFileDrawable(File iconFile) {
		Drawable drawable = null;
		FileInputStream inputStream = null;
		try {
			TypedValue value = new TypedValue();
			// Downloaded files are treated as extra-high density, so they scale down more than
			// assets on the same screen.
			value.density = DisplayMetrics.DENSITY_XHIGH;
			inputStream = new FileInputStream(iconFile);
			drawable = Drawable.createFromResourceStream(appContext.getResources(), value, inputStream,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception ignored) {
				}
			}
		}
		return drawable;
	}

	public static void setAppContext(Context appContext) {
		DrawableLoader.appContext = appContext;
	}
}
