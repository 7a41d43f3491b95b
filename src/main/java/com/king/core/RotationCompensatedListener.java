/*
 * Wraps another sensor listener and rewrites each event's x and y values in place before passing
 * it on, asking the display for its rotation on every event; z and accuracy changes pass through
 * as they are.
 */
package com.king.core;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Display;
import android.view.Surface;

/**
 * Turns accelerometer readings from the device's axes to the display's, by the display's
 * rotation, before handing them to the wrapped listener.
 */
class RotationCompensatedListener implements SensorEventListener {
	private final SensorEventListener mListener;
	private final Display mDisplay;

	RotationCompensatedListener(SensorEventListener listener, Display display) {
		mListener = listener;
		mDisplay = display;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		// At ROTATION_90, x=1 and y=2 become x=-2 and y=1; ROTATION_0 matches no case and leaves
		// the values unchanged.
		switch (mDisplay.getRotation()) {
			case Surface.ROTATION_90:
				event.values[0] = -y;
				event.values[1] = x;
				break;
			case Surface.ROTATION_180:
				event.values[0] = -x;
				event.values[1] = -y;
				break;
			case Surface.ROTATION_270:
				event.values[0] = y;
				event.values[1] = -x;
				break;
		}
		mListener.onSensorChanged(event);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		mListener.onAccuracyChanged(sensor, accuracy);
	}
}
