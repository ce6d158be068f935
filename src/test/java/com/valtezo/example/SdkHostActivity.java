package com.valtezo.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valtezo.common.RalraLiaSDK;

/**
 * Example host program for the money-tree SDK: its signed-in user ("demo" of the app "cqnews")
 * opens the SDK with one call.
 */
public class SdkHostActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button open = new Button(this);
		open.setText("摇钱树");
		open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RalraLiaSDK.show(SdkHostActivity.this, "shake_start", "cqnews", "demo");
			}
		});
		setContentView(open);
	}
}
