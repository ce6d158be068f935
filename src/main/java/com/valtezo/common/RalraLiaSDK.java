package com.valtezo.common;

import android.content.Context;
import android.content.Intent;

import com.valtezo.moneytreesdk.MTSDK_MainActivity;

public class RalraLiaSDK {

	public static String uid;
	public static String startkey;	// 摇一摇启动图

	public static String appId;
	/**
	 * SDK入口
	 * @param context 上下文
	 * @param startkey 摇一摇启动图
	 * @param appId 应用标识
	 * @param uid 应用用户标识
	 */
	public static void show(Context context, String startkey, String appId, String uid){
		RalraLiaSDK.startkey = startkey;
		RalraLiaSDK.uid = uid;
		RalraLiaSDK.appId = appId;
		Intent intent = new Intent(context, MTSDK_MainActivity.class);
		context.startActivity(intent);
	}
	
}
