/*
 * Stand-in for the camera QR-code scanner com.zxing.activity.CaptureActivity (a device: no camera here).
 * It shows a plain screen and returns no result (RESULT_CANCELED) when closed.
 */
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("扫一扫（此处没有相机）");
		setContentView(text);
	}
}
