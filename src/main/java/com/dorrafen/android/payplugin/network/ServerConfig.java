/*
 * Holds the server address and SDK mode code, which setPayMode switches together between test
 * values for "01" and production values for any other mode. A real change also destroys the
 * network manager, so the next connection uses the new address.
 */
package com.dorrafen.android.payplugin.network;

import android.util.Log;

/**
 * 服务器配置
 */
public final class ServerConfig {
	/**
	 * 正式环境
	 */
	public static String serverAddress = "203.0.113.10:9090:9090:9091:9091";

	/**
	 * SDK支付的模式 “00”：生产模式，“01”：测试模式
	 */
	public static String modeCode = "00";

	private static String payMode = "00";

	/**
	 * Repeating the current mode does nothing. A null mode throws on equals.
	 */
	public static void setPayMode(String pmode) {
		if (!pmode.equals(payMode)) {
			payMode = pmode;
			if (isTestMode()) {
				/**
				 * 测试环境
				 */
				serverAddress = "203.0.113.20:7001:9090:7003:8003";

				modeCode = "01";
			} else {
				/**
				 * 正式环境
				 */
				serverAddress = "203.0.113.10:9090:9090:9091:9091";

				modeCode = "00";
			}
			Log.i("PayPluginTag", "PAY_MODE : " + payMode);
			NetworkApi.destroyNetworkManager();
		}
	}

	public static boolean isTestMode() {
		return payMode.equals("01");
	}

	public static String getServerHost() {
		String[] stringArray = serverAddress.split(":");
		return stringArray[0];
	}
}
