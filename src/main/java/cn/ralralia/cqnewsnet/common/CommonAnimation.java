package cn.ralralia.cqnewsnet.common;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The slides of the banner: a picture comes in from one side while the last one leaves by the other.
 */
public class CommonAnimation {

	private static final long DURATION = 500;

	private static Animation slide(float fromX, float toX) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0,
				Animation.RELATIVE_TO_PARENT, 0);
		animation.setDuration(DURATION);
		return animation;
	}

	public static Animation getBannerRightIn() {
		return slide(1, 0);
	}

	public static Animation getBannerLeftOut() {
		return slide(0, -1);
	}

	public static Animation getBannerLeftIn() {
		return slide(-1, 0);
	}

	public static Animation getBannerRightOUt() {
		return slide(0, 1);
	}
}
