/*
 * Listens to the accelerometer from construction onward and calls the shake listener whenever any
 * axis reading passes a fixed threshold. Registration starts in the constructor, so stop must be
 * called to unregister. The listener can be set at any time; events before that are ignored.
 */
package com.valtezo.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 重力感应：加速度超过阈值时视为摇了一次
 */
public class CensorManager implements SensorEventListener {

	/**
	 * In the accelerometer's units of m/s²; a phone at rest reads about 9.8 on one axis, which
	 * stays below this value.
	 */
	private static final float SHAKE_THRESHOLD = 15f;

	public interface OnShakedListener {
		void shake();
	}

	private SensorManager sensorManager;
	private OnShakedListener onShakedListener;

	public CensorManager(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// On a device without an accelerometer nothing is registered, so shake() is never called.
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void setonShakedListener(OnShakedListener listener) {
		onShakedListener = listener;
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		// Each axis is compared by absolute value, so x = -16 also counts. Every event over the
		// threshold fires again, which means one physical shake can call shake() several times.
		if (onShakedListener != null && (Math.abs(values[0]) > SHAKE_THRESHOLD
				|| Math.abs(values[1]) > SHAKE_THRESHOLD || Math.abs(values[2]) > SHAKE_THRESHOLD)) {
			onShakedListener.shake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
