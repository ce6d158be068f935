package com.dorrafen.android.payplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Example caller of the pay plug-in: starts a payment or a registration for a result, and asks
 * for a test order id. The result shows on screen as "retCode retString".
 */
public class PayExampleActivity extends Activity {
	public static final String PARTNER_ID = "20140411020055684571";
	private static final int REQUEST_PAY = 1;
	private static final int REQUEST_REGISTER = 2;
	TextView result;
	String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		result = new TextView(this);
		setContentView(result);
	}

	/** userId may be null: the payer then logs in or pays without an account. */
	public boolean pay(String orderId, String userId) {
		Bundle params = new Bundle();
		params.putString(YijixPayHelper.PARAM_PARTNER_ID, PARTNER_ID);
		params.putString(YijixPayHelper.PARAM_ORDER_ID, orderId);
		params.putString(YijixPayHelper.PARAM_USER_ID, userId);
		params.putString(YijixPayHelper.PARAM_MODE, YijixPayHelper.MODE_TESTING);
		return YijixPayHelper.startPay(this, REQUEST_PAY, params);
	}

	public boolean register(String customerUserId) {
		Bundle params = new Bundle();
		params.putString(YijixPayHelper.PARAM_PARTNER_ID, PARTNER_ID);
		params.putString(YijixPayHelper.PARAM_CUSTOMER_USER_KEY, customerUserId);
		params.putString(YijixPayHelper.PARAM_NOTIFY_URL, "http://shop.example/notify");
		return YijixPayHelper.startRegister(this, REQUEST_REGISTER, params);
	}

	public boolean createOrder() {
		Bundle params = new Bundle();
		params.putString(YijixPayHelper.PARAM_PARTNER_ID, PARTNER_ID);
		params.putString(YijixPayHelper.PARAM_SELLER_ID, "seller01");
		params.putString(YijixPayHelper.PARAM_NOTIFY_URL, "http://shop.example/notify");
		return YijixPayHelper.createOrderId(this, params, new YijixPayHelper.OnGetTestOrderIdListner() {
			@Override
			public void onCreatedOrderId(String id) {
				orderId = id;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			result.setText(data.getIntExtra(YijixPayHelper.RESULT_CODE, 0) + " " + data.getStringExtra(YijixPayHelper.RESULT_STRING));
		}
	}
}
