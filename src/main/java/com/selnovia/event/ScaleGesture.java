/*
 * Logs each stage of a pinch reported by ScaleGestureDetector; begin returns true so the detector
 * keeps tracking the gesture, while onScale returns false.
 */
package com.selnovia.event;

import android.util.Log;
import android.view.ScaleGestureDetector;

public class ScaleGesture implements ScaleGestureDetector.OnScaleGestureListener {

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		Log.i("ScaleGesture", "onScale");
		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		Log.i("ScaleGesture", "begin");
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		Log.i("ScaleGesture", "end");

	}

}
