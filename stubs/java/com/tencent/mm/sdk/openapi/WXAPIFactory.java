/*
 * Stand-in for the WeChat SDK (a sign-in service that can't be had here). There is no WeChat client on
 * this device: isWXAppInstalled() is false and sendReq sends nothing. handleIntent hands the program a
 * sign-in answer carried by the intent that starts its WXEntryActivity (extras "errCode", a number, and
 * "code", the authorisation code), as WeChat would when it returns to the program.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return false;
			}

			public boolean sendReq(BaseReq req) {
				return false;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("errCode")) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = Integer.parseInt(String.valueOf(intent.getExtras().get("errCode")));
				resp.code = intent.getStringExtra("code");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
