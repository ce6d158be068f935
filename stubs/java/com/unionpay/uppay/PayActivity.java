/*
 * Stand-in for the UnionPay payment screen com.unionpay.uppay.PayActivity (billing: not rebuilt).
 * It pays nothing: with an order tn it answers "fail", without one "cancel", under "pay_result".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String tn = getIntent().getStringExtra("tn");
		Intent data = new Intent();
		data.putExtra("pay_result", tn == null || tn.length() == 0 ? "cancel" : "fail");
		setResult(RESULT_OK, data);
		finish();
	}
}
