/*
 * Registers itself with the accelerometer as soon as it is built and keeps listening until stop()
 * is called. Each sensor event is checked against a fixed per-axis threshold, and the listener set
 * with setonShakedListener is called for each event that passes it.
 */
package cn.ralralia.cqnewsnet.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from creation until stop() and reports a shake of the phone.
 */
public class CensorManager implements SensorEventListener {

	/** Acceleration on one axis (m/s²) that counts as a shake. */
	private static final float SHAKE_THRESHOLD = 17;

	private SensorManager sensorManager;
	private OnShakedListener onShakedListener;

	public interface OnShakedListener {
		public void shake();
	}

	public CensorManager(Context context) {
		// Registration happens in the constructor, so events start before a listener is set; when
		// the device has no accelerometer nothing is registered and shake never fires.
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void setonShakedListener(OnShakedListener listener) {
		onShakedListener = listener;
	}

	public void stop() {
		// Without this call the listener stays registered and keeps receiving accelerometer
		// events.
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		// Readings include gravity, about 9.8 on the downward axis, so a phone lying still stays
		// below 17. A jerk giving x = -18.2 passes through the absolute value. Every event above
		// the threshold fires again, so one shake can be reported several times.
		if (Math.abs(values[0]) > SHAKE_THRESHOLD || Math.abs(values[1]) > SHAKE_THRESHOLD
				|| Math.abs(values[2]) > SHAKE_THRESHOLD) {
			if (onShakedListener != null) {
				onShakedListener.shake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
