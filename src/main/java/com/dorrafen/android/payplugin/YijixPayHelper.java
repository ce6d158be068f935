/*
 * Starts the payment plugin's pay and user-registration screens and fetches test order ids from
 * the payment server. pay and register first fix the server mode through setTestMode, reset and
 * fill the shared PayState singleton, then launch YijiPayActivity for a result under the caller's
 * request code. startPay and startRegister do the same from a Bundle keyed by the PARAM_
 * constants. createOrderId builds a fixed small test order and fetches its id over HTTP on a
 * background thread, handing it to an OnGetTestOrderIdListner. Because PayState and ServerConfig
 * are global, each call overwrites the previous call's settings.
 */
package com.dorrafen.android.payplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obnotia.acs.sdk.interfaces.exception.NetworkException;
import com.dorrafen.android.payplugin.adapter.PayItem;
import com.dorrafen.android.payplugin.activity.YijiPayActivity;
import com.dorrafen.android.payplugin.network.NetworkApi;
import com.dorrafen.android.payplugin.network.PayFlowHandler;
import com.dorrafen.android.payplugin.network.PayState;
import com.dorrafen.android.payplugin.network.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YijixPayHelper {
	/**
	 * Mode values passed to ServerConfig.setPayMode; setTestMode maps anything other than
	 * MODE_TESTING to MODE_PRODUCT.
	 */
	public static final String MODE_TESTING = "01";

	public static final String MODE_PRODUCT = "00";

	/**
	 * Keys and codes for reporting an outcome; the deprecated PAY_RESULT_ names below alias these
	 * same values.
	 */
	public static final String RESULT_CODE = "retCode";
	public static final String RESULT_STRING = "retString";
	public static final int RESULT_SUCCESS = 200;
	public static final int RESULT_FAILED = 400;
	public static final int RESULT_CANCELLED = 300;

	/**
	 * 易极付付款接口调用结果标识（已过时）
	 */
	@Deprecated
	public static final String PAY_RESULT_CODE = RESULT_CODE;
	/**
	 * 易极付付款接口调用结果成功标识（已过时）
	 */
	@Deprecated
	public static final int PAY_RESULT_SUCCESS = RESULT_SUCCESS;
	/**
	 * 易极付付款接口调用结果错误标识（已过时）
	 */
	@Deprecated
	public static final int PAY_RESULT_FAILED = RESULT_FAILED;
	/**
	 * 易极付付款接口调用被取消的标识（已过时）
	 */
	@Deprecated
	public static final int PAY_RESULT_CANCELLED = RESULT_CANCELLED;
	/**
	 * 易极付付款接口调用结果附加消息（已过时）
	 */
	@Deprecated
	public static final String PAY_RESULT_STRING = RESULT_STRING;

	/**
	 * 易极付付款，商户标识（必选）
	 */
	public static final String PARAM_PARTNER_ID = "partnerId";

	/**
	 * 易极付付款，工作模式：正式点或测试点（选填）
	 */
	public static final String PARAM_MODE = "opMode";

	/**
	 * 用户ID（选填）
	 */
	public static final String PARAM_USER_ID = "userId";

	/**
	 * 易极付生成订单号（必选）
	 */
	public static final String PARAM_ORDER_ID = "orderId";

	/**
	 * 易极付适配用户号（必选）
	 */
	public static final String PARAM_CUSTOMER_USER_KEY = "cusUserId";

	/**
	 * 易极付同步结果地址（必选）
	 */
	public static final String PARAM_NOTIFY_URL = "notifyUrl";

	/**
	 * 易极付，生成商户账号id（必选）
	 */
	public static final String PARAM_SELLER_ID = "sellerId";

	/**
	 * 易极付付款，启动易极付付款Activity
	 * 
	 * @param context
	 * @param requestCode
	 * @param partnerId
	 *            商户标识
	 * @param tradeNo
	 *            订单号
	 * @param token
	 *            用户ID，可以为null
	 * @param mode
	 *            工作模式：正式点或测试点
	 */
	@Deprecated
	public static void pay(Activity context, int requestCode, String partnerId,
			String tradeNo, String token, String mode) {
		// The mode is set, PayState flags are reset and this call's values are stored before the
		// activity starts, so they are in place when it is launched.
		setTestMode(mode);
		PayState.getInstance().resetFlags();
		// A null or whitespace-only token is stored as null; for example, "  " trims to length 0
		// and becomes null.
		if (token != null && token.trim().length() != 0) {
			PayState.getInstance().setToken(token);
		} else {
			PayState.getInstance().setToken(null);
		}
		PayState.getInstance().setChecked(false);
		PayState.getInstance().setPartnerId(tradeNo);
		PayState.getInstance().setCustomerKey(partnerId);
		startLoadingActivity(context, requestCode);
	}

	/**
	 * 易极付付款，启动易极付付款Activity
	 * 
	 * @param context
	 * @param requestCode
	 * @param partnerId
	 *            商户标识
	 * @param tradeNo
	 *            订单号
	 * @param mode
	 *            工作模式：正式点或测试点
	 */
	@Deprecated
	public static void pay(Activity context, int requestCode, String partnerId,
			String tradeNo, String mode) {
		// Same as the six-argument pay with no token, so PayState's token is set to null.
		pay(context, requestCode, partnerId, tradeNo, null, mode);
	}

	/**
	 * 易极付适配用户号，启动易极付适配用户号Activity
	 * 
	 * @param context
	 * @param requestCode
	 * @param authCode
	 *            商户标识
	 * @param customerKey
	 *            适配用户号
	 * @param partnerId
	 *            同步结果地址
	 * @param mode
	 *            工作模式：正式点或测试点
	 */
	@Deprecated
	public static void register(Activity context, int requestCode,
			String authCode, String customerKey, String partnerId, String mode) {
		// Follows the same sequence as pay, but sets checked to true and fills the order number,
		// notify URL and customer key instead of the token and partner id.
		setTestMode(mode);
		PayState.getInstance().resetFlags();
		PayState.getInstance().setChecked(true);
		PayState.getInstance().setOrderNo(partnerId);
		PayState.getInstance().setNotifyUrl(customerKey);
		PayState.getInstance().setCustomerKey(authCode);
		startLoadingActivity(context, requestCode);
	}

	/**
	 * 获取易极付生成的测试订单
	 * 
	 * @param context
	 * @param customerKey
	 *            商户标识
	 * @param amount
	 *            金额
	 * @param tradeName
	 *            交易名称
	 * @param tradeMemo
	 *            交易描述
	 * @param sellerId
	 *            生成商户账号id
	 * @param sellerName
	 *            生成商户账号姓名
	 * @param outOrderNo
	 *            商户生成的用于校验的订单号
	 * @param notifyUrl
	 *            商户接收在易极付生成的订单状态的回调接口地址
	 * @param listner
	 *            生成的测试数据回调
	 */
	protected static void getTestOrderId_old(final Activity context,
			final String customerKey, final String amount,
			final String tradeName, final String tradeMemo,
			final String sellerId, final String sellerName,
			final String outOrderNo, final String notifyUrl,
			final OnGetTestOrderIdListner listner) {
		// The whole sequence is posted to the UI thread. It initialises the network manager if
		// PayState has no context yet, clears the stored reference and sends the order request.
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Thread.yield();
				try {
					if (!PayState.hasContext()) {
						NetworkApi.initNetworkManager(context);
					}
				} catch (NetworkException e) {
					e.printStackTrace();
				}
				// The reference is cleared before the request, so on success the listener gets
				// whatever reference is stored afterwards, and on failure it gets null.
				PayState.getInstance().setReference(null);
				PayFlowHandler.sendRequest(amount, tradeName, tradeMemo,
						sellerId, sellerName, outOrderNo, notifyUrl,
						new PayFlowHandler.ResultCallback() {

							@Override
							public void onLoadResult(boolean success) {
								if (success) {
									listner.onCreatedOrderId(PayState
											.getInstance().getReference());
								} else {
									listner.onCreatedOrderId(null);
								}
							}
						});
			}
		});
	}

	/**
	 * 获取易极付生成的测试订单，默认以0.01元付款
	 * 
	 * @param context
	 * @param customerKey
	 *            商户标识
	 * @param sellerId
	 *            生成商户账号id
	 * @param notifyUrl
	 *            商户接收在易极付生成的订单状态的回调接口地址
	 * @param listner
	 *            生成的测试数据回调
	 */
	@Deprecated
	public static void createOrderId(final Activity context,
			final String customerKey, final String sellerId,
			final String notifyUrl, final String mode,
			final OnGetTestOrderIdListner listner) {
		// Fixes the amount at "0.01" with placeholder names and generates the merchant order
		// number with getOutTradeNo.
		getTestOrderId(context, customerKey, "0.01", "TestProduct",
				"TestProduct", sellerId, "TestSeller", getOutTradeNo(),
				notifyUrl, mode, listner);
	}

	/**
	 * 获取易极付生成的测试订单
	 * 
	 * @param context
	 * @param customerKey
	 *            商户标识
	 * @param amount
	 *            金额
	 * @param tradeName
	 *            交易名称
	 * @param tradeMemo
	 *            交易描述
	 * @param sellerId
	 *            商户生成的用户号
	 * @param sellerName
	 *            商户生成用户名称
	 * @param outOrderNo
	 *            商户生成的用于校验的订单号
	 * @param notifyUrl
	 *            商户生成的用于通知的Url
	 * @param opMode
	 *            模式
	 * @param listner
	 *            接口调用结果回调
	 */
	private static void getTestOrderId(final Activity context,
			final String customerKey, final String amount,
			final String tradeName, final String tradeMemo,
			final String sellerId, final String sellerName,
			final String outOrderNo, final String notifyUrl,
			final String opMode, final OnGetTestOrderIdListner listner) {
		// The mode is set on the calling thread before the worker starts, so the host choice below
		// sees this call's mode.
		setTestMode(opMode);
		new Thread() {
			@Override
			public void run() {
				setPriority(Thread.MIN_PRIORITY);
				// Test mode uses the configured server host on port 8085; otherwise a fixed
				// production host is used.
				String mUrl = ServerConfig.isTestMode() ? "http://"
						+ ServerConfig.getServerHost() + ":8085"
						: "http://xfp.dorrafen.com:9098";
				mUrl += "/yjfmobile/order/testcreate.do?";
				// Each value is URL-encoded before it is appended to the query string.
				mUrl += "partnerId=" + PayItem.urlEncode(customerKey);
				mUrl += "&tradeAmount=" + PayItem.urlEncode(amount);
				mUrl += "&tradeName=" + PayItem.urlEncode(tradeName);
				mUrl += "&sellerId=" + PayItem.urlEncode(sellerId);
				mUrl += "&sellerName=" + PayItem.urlEncode(sellerName);
				mUrl += "&outOrderNo=" + PayItem.urlEncode(outOrderNo);
				mUrl += "&notifyUrl=" + PayItem.urlEncode(notifyUrl);
				String method = "GET";
				HttpURLConnection connection = null;
				ByteArrayOutputStream bos = null;
				InputStream is = null;
				Log.i("YijixPayerTag", "doHttpRequest method:" + method
						+ " url:" + mUrl);
				try {
					URL url = new URL(mUrl);
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod(method);
					connection.setDoInput(true);
					// Connect and read are each limited to ten seconds; a timeout throws into the
					// catch below, which reports null.
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.connect();
					bos = new ByteArrayOutputStream();
					is = connection.getInputStream();
					PayItem.copyStream(is, bos);
					String content;
					content = bos.toString("UTF-8");
					Log.i("YijixPayerTag", "result: " + content);
					// The order id is pulled from the JSON text by regex rather than parsed, and
					// only a digits-only string value of "orderId" matches. For example,
					// "orderId":"987654" gives 987654.
					Pattern tnPattern = Pattern
							.compile("\"orderId\":\"([0-9]+)\"");
					Matcher matcher = tnPattern.matcher(content);
					// When nothing matches, group(1) throws IllegalStateException, so a reply
					// without a numeric orderId also ends in the catch and reaches the listener as
					// null.
					matcher.find();
					String orderId = matcher.group(1);
					// The listener runs on this worker thread, not the UI thread.
					if (listner != null) {
						listner.onCreatedOrderId(orderId);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listner != null) {
						listner.onCreatedOrderId(null);
					}
				} finally {
					// The stream and connection are released whether or not the request succeeded.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}.start();
	}

	/**
	 * 生成交易订单号
	 * 
	 * @return
	 */
	private static String getOutTradeNo() {
		// Ten date digits (month, day, hour, minute, second) are followed by a random int and cut
		// to 15 characters. For a random value of -123456789, the key is the ten date digits plus
		// "-1234".
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		String key = dateFormat.format(new Date());
		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * opMode must be non-null, since equals is called on it; any value other than "01", such as
	 * "02", becomes "00".
	 */
	private static void setTestMode(String opMode) {
		if (!opMode.equals(MODE_TESTING)) {
			opMode = MODE_PRODUCT;
		}
		ServerConfig.setPayMode(opMode);
	}

	private static void startLoadingActivity(Activity context, int requestCode) {
		// Launches the plugin activity with the extras activityType 1 and activityRoot true; its
		// outcome returns to the caller's onActivityResult under requestCode.
		Intent intent = new Intent(context, YijiPayActivity.class);
		intent.putExtra("activityType", 1);
		intent.putExtra("activityRoot", true);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * 以Map方式启动易极付付款过程
	 * 
	 * @param activity
	 * @param requestCode
	 * @param params
	 *            Map形式参数
	 * @return
	 */
	public static boolean startPay(Activity activity, int requestCode,
			Bundle params) {
		// The order id is read into userId and the user id into token; both are passed
		// positionally to pay as tradeNo and token.
		String customerKey = params.getString(PARAM_PARTNER_ID);
		String userId = params.getString(PARAM_ORDER_ID);
		String token = params.getString(PARAM_USER_ID);
		String mode = params.getString(PARAM_MODE);
		// Returns false without touching PayState when the partner id or order id is absent. A
		// missing mode defaults to production here, while startRegister and createOrderId default
		// to testing.
		if (customerKey == null || userId == null) {
			return false;
		}
		if (mode == null) {
			mode = MODE_PRODUCT;
		}
		pay(activity, requestCode, customerKey, userId, token, mode);
		return true;
	}

	/**
	 * 以Map方式启动易极付适配用户过程
	 * 
	 * @param activity
	 * @param requestCode
	 * @param params
	 *            Map形式参数
	 * @return
	 */
	public static boolean startRegister(Activity activity, int requestCode,
			Bundle params) {
		String customerKey = params.getString(PARAM_PARTNER_ID);
		String customerUserKey = params.getString(PARAM_CUSTOMER_USER_KEY);
		String notifyUrl = params.getString(PARAM_NOTIFY_URL);
		String mode = params.getString(PARAM_MODE);
		// The partner id, customer user key and notify URL are all required; if one is missing,
		// the method returns false before any state changes.
		if (customerKey == null || customerUserKey == null || notifyUrl == null) {
			return false;
		}
		if (mode == null) {
			mode = MODE_TESTING;
		}
		register(activity, requestCode, customerKey, customerUserKey, notifyUrl, mode);
		return true;
	}

	/**
	 * 以Map方式启动创建易极付订单过程
	 * 
	 * @param activity
	 * @param params
	 *            Map形式参数
	 * @return
	 */
	public static boolean createOrderId(final Activity activity,
			Bundle params, final OnGetTestOrderIdListner listner) {
		String customerKey = params.getString(PARAM_PARTNER_ID);
		String sellerId = params.getString(PARAM_SELLER_ID);
		String notifyUrl = params.getString(PARAM_NOTIFY_URL);
		String mode = params.getString(PARAM_MODE);
		if (customerKey == null || sellerId == null || notifyUrl == null) {
			return false;
		}
		if (mode == null) {
			mode = MODE_TESTING;
		}
		// Delegates to the deprecated overload, which starts the background request; returning
		// true only means the parameters were present, not that an order id was obtained.
		createOrderId(activity, customerKey, sellerId, notifyUrl, mode,
				listner);
		return true;
	}

	/**
	 * Receives the order id string, or null when the network request or the reply parsing failed;
	 * it may be called off the UI thread.
	 */
	public interface OnGetTestOrderIdListner {

		/**
		 * 获取易极付生成的测试订单回调
		 * 
		 * @param result
		 *            获取到的orderId
		 */
		void onCreatedOrderId(String result);

	}
}
