/*
 * Configures AppDownUnit with this app's own package name and an update prompt as its notice text.
 */
package com.zm.cqnews.utils;

import android.content.Context;

/**
 * 本应用的版本更新：下载服务器给出的新版安装包并打开安装界面
 */
public class UpdateManager extends AppDownUnit {

	public UpdateManager(Context context, String apkUrl) {
		super(context, apkUrl, context.getPackageName());
		notice = "发现新版本，是否下载更新？";
	}
}
