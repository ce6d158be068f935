/*
 * Stand-in for the UnionPay payment SDK entry com.unionpay.UPPayAssistEx (billing: not rebuilt).
 * It opens the UnionPay stand-in screen for the order's tn; that screen answers "fail" or "cancel"
 * under "pay_result" to the caller's onActivityResult, never "success".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	public static final int PLUGIN_VALID = 0;

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider, String orderInfo,
			String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", orderInfo);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, 10);
		return PLUGIN_VALID;
	}
}
