/*
 * Animated view that drops a fixed number of spinning copies of one drawable down its height. Each
 * size change rebuilds the flakes with random position, speed and spin. onDraw moves each flake by
 * the elapsed time and then invalidates itself, so drawing repeats every frame.
 */
package com.valtezo.droidflakes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * 中奖时飘落的图片（droid）：每片从顶部随机位置落下，落出底部后回到顶部
 */
public class FlakeView extends View {

	private static final int FLAKE_COUNT = 12;

	private static class Flake {
		float x, y, rotation, speed, rotationSpeed;
	}

	private final ArrayList<Flake> flakes = new ArrayList<Flake>();
	private final Random random = new Random();
	private final Matrix matrix = new Matrix();
	private Bitmap bitmap;
	private long lastTime;

	public FlakeView(Context context) {
		super(context);
		// When bitmap ends up null, onDraw returns before drawing anything.
		bitmap = BitmapFactory.decodeResource(getResources(),
				getResources().getIdentifier("droid", "drawable", context.getPackageName()));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		flakes.clear();
		for (int i = 0; i < FLAKE_COUNT; i++) {
			Flake flake = new Flake();
			flake.x = random.nextFloat() * w;
			// A negative y starts each flake above the top edge, so the flakes enter at staggered
			// times.
			flake.y = -random.nextFloat() * h;
			// Speed is in pixels per second, from a quarter of the height up to three quarters.
			// For h = 800 that is 200 up to 600, so one pass takes about 1.3 to 4 seconds.
			flake.speed = h / 4f + random.nextFloat() * h / 2f;
			flake.rotation = random.nextFloat() * 360f;
			// Spin is in degrees per second, from -45 up to +45.
			flake.rotationSpeed = random.nextFloat() * 90f - 45f;
			flakes.add(flake);
		}
		// Resets the clock so the first frame does not jump by the time spent before layout.
		lastTime = SystemClock.uptimeMillis();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		float seconds = (now - lastTime) / 1000f;
		lastTime = now;
		for (Flake flake : flakes) {
			flake.y += flake.speed * seconds;
			if (flake.y > getHeight()) {
				// Wraps the flake to one bitmap height above the top; its x, speed and spin stay
				// the same.
				flake.y = -bitmap.getHeight();
			}
			flake.rotation += flake.rotationSpeed * seconds;
			// Centres the bitmap on the origin, rotates it, then moves it to the flake's position,
			// so it spins about its own centre.
			matrix.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
			matrix.postRotate(flake.rotation);
			matrix.postTranslate(flake.x, flake.y);
			canvas.drawBitmap(bitmap, matrix, null);
		}
		// Requests the next frame at once, so the animation keeps running while the view is drawn.
		invalidate();
	}
}
