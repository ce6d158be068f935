/*
 * ImageView that spins an asset image by stepping its matrix rotation 60 degrees every 150 ms on
 * the view's message queue while running. startRotation will not post twice. stopRotation clears
 * the flag and removes any pending step.
 */
package com.dorrafen.android.payplugin.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.dorrafen.android.payplugin.resources.DrawableLoader;

/**
 * 旋转的View
 */
public final class LoadingView extends ImageView {
	int rotation = 0;
	int rotationStep = 60;
	int delayMillis = 150;
	Matrix matrix;
	Runnable rotateTask = new Runnable() {
		@Override
		public void run() {
			if (running) {
				rotation += rotationStep;
				// Keeps the angle in 0 to 359; for example, 300 + 60 wraps to 0.
				rotation %= 360;
				matrix = new Matrix(getImageMatrix());
				// Rotates about the view's centre, using its current width and height on each
				// step.
				matrix.setRotate(rotation, getWidth() / 2, getHeight() / 2);
				setImageMatrix(matrix);
				postDelayed(rotateTask, delayMillis);
			}
		}
	};
	boolean running;

	public LoadingView(Context context) {
		super(context);

		setScaleType(ScaleType.MATRIX);

		setImageDrawable(DrawableLoader.loadAssetDrawable("loading_01.png"));
	}

	/**
	 * The running guard stops a second call from posting a parallel step chain, which would double
	 * the speed.
	 */
	public final void startRotation() {
		if (!running) {
			running = true;
			postDelayed(rotateTask, delayMillis);
		}
	}

	public final void stopRotation() {
		running = false;
		removeCallbacks(rotateTask);
	}
}
