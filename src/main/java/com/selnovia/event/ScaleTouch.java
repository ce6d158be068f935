/*
 * Turns raw two-finger touches into a pinch-direction callback. Each two-pointer move compares the
 * current finger spacing with a baseline taken from the first such move and records growing or
 * shrinking. When a finger lifts or the gesture is cancelled, the registered listener gets
 * onScaleUp or onScaleDown and the state resets.
 */
package com.selnovia.event;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ScaleTouch implements View.OnTouchListener {
	private static final int DRAG = 0;
	private static final int ZOOM = 1;
	private static final int ZOOMDOWN = 2;
	public interface OnScaleTouchListener{
		public void onScaleUp();
		public void onScaleDown();
	}
 
	private OnScaleTouchListener onScaleTouchListener;

	private int touchMode;

	private float p1x;
	private float p1y;
	private float p2x;
	private float p2y;

	private Context mContext;

	private View view;
	/**
	 * Baseline finger distance; zero means no baseline yet, so the next two-pointer move sets it.
	 */
	double nLenStart = 0;
	private int mode = DRAG;

	public ScaleTouch(Context con) {
		mContext = con;
	}

	public ScaleTouch(View v, Context con) {
		view = v;
		mContext = con;
	}

	
	
	public OnScaleTouchListener getOnScaleTouchListener() {
		return onScaleTouchListener;
	}

	public void setOnScaleTouchListener(
			OnScaleTouchListener onScaleTouchListener) {
		this.onScaleTouchListener = onScaleTouchListener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i("ScaleTouch", "viewOnTouch");
		int nCnt = event.getPointerCount();
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE
				&& 2 == nCnt) {
			// Coordinates are cut to int before subtracting, so spacing is measured in whole
			// pixels.
			int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
			int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
			double nLenEnd = Math.sqrt((double) xlen * xlen + (double) ylen
					* ylen);
			if (nLenStart == 0) {
				nLenStart = nLenEnd;
			}
			// A spacing equal to the baseline counts as shrinking: with baseline 100, a move at
			// 140 gives ZOOM, while 100 or 80 gives ZOOMDOWN. The first move always equals the
			// baseline it has just set.
			if (nLenEnd > nLenStart) {
				Log.i("webevent", " 放");
              mode=ZOOM;
			} else {
				Log.i("webevent", " 小");
				mode=ZOOMDOWN;
			}
			return true;
		} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL
				|| (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
			Log.i("webevent", "startZoom");
			
			switch (mode) {
			case ZOOM:
				Log.i("webevent", "onScaleUp");
				
				if(onScaleTouchListener!=null){
					onScaleTouchListener.onScaleUp();
				}
				break;
			case ZOOMDOWN:
				Log.i("webevent", "onScaleDown");
				
				if(onScaleTouchListener!=null){
					onScaleTouchListener.onScaleDown();
				}
				break;
			}
			nLenStart = 0;
		    mode = DRAG;
			return true;
		}

		// Any other event, including a one-finger move, clears the baseline and mode, so a pinch
		// must stay two-fingered to be reported.
		nLenStart = 0;
		mode = DRAG;

		return false;
	}

}
