/*
 * Builds the four horizontal slide animations through one helper. Each call returns a new
 * TranslateAnimation object lasting 300 ms.
 */
package com.dorrafen.android.payplugin.resources;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 页面切换动画: a whole-width slide in or out, for the ViewFlipper steps.
 */
public final class AnimUtil {
	private static final int DURATION = 300;

	public static Animation inFromRight() {
		return slide(1.0f, 0.0f);
	}

	public static Animation outToLeft() {
		return slide(0.0f, -1.0f);
	}

	public static Animation inFromLeft() {
		return slide(-1.0f, 0.0f);
	}

	public static Animation outToRight() {
		return slide(0.0f, 1.0f);
	}

	private static Animation slide(float fromX, float toX) {
		// RELATIVE_TO_PARENT makes 1.0 one full parent width. inFromRight starts one width to the
		// right and ends at 0, while outToLeft starts at 0 and ends one width to the left; Y stays
		// 0 throughout.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(DURATION);
		return animation;
	}
}
