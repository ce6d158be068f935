/*
 * Stand-in for the Tencent QQ sign-in SDK (a sign-in service that can't be had here): there is no QQ
 * client on this device, so a login reports an error to its listener and signs no one in.
 */
package com.tencent.tauth;

import android.content.Context;
import android.support.v4.app.Fragment;

public class Tencent {
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public int login(Fragment fragment, String scope, IUiListener listener) {
		listener.onError(new UiError(-1, "QQ is not installed (app " + appId + ")"));
		return -1;
	}
}
