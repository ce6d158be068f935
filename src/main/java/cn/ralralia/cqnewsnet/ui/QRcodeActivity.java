/*
 * Stand-in for the library's QR code scanner: it needs the device camera, which is not rebuilt
 * here. A plain screen that names the job and scans nothing.
 */
package cn.ralralia.cqnewsnet.ui;

import android.app.Activity;
import android.os.Bundle;

public class QRcodeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("mtus_capture", "layout", getPackageName()));
	}
}
