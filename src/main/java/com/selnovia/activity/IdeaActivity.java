/*
 * Shows a feedback form with no title bar. After binding its views, it fills labels with the
 * device model, the Android release, the app's version name and the type of the active network.
 */
package com.selnovia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zm.cqnews.R;

public class IdeaActivity extends Activity
{
	private EditText idea_content,email;
	private TextView netState, clientSystem, clientVersion, systemVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ideaactivity);
		// initView has to run first because initData writes into the TextView fields that it
		// binds.
		initView();
		initData();
	}


	private void initView()
	{
		idea_content = (EditText) findViewById(R.id.idea_content);
		email = (EditText) findViewById(R.id.email);
		clientSystem = (TextView) findViewById(R.id.system);
		systemVersion = (TextView) findViewById(R.id.systemversion);
		clientVersion = (TextView) findViewById(R.id.clientversion);
		netState = (TextView) findViewById(R.id.netstate);
	}

	private void initData()
	{
		clientSystem.setText("设备 ：" + Build.MODEL);
		systemVersion.setText("系统 ：" + Build.VERSION.RELEASE);

		try
		{
			PackageManager mgr = getPackageManager();
			// If the package lookup fails, the version label keeps its layout text and only the
			// stack trace is printed.
			clientVersion.setText("客户端版本 ：" + mgr.getPackageInfo(getPackageName(), 1).versionName);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// no active network when the device is offline
		if (activeNetInfo != null)
		{
			// getTypeName gives a label such as "WIFI" or "MOBILE"; when the device is offline,
			// this label keeps its layout text.
			netState.setText("当前网络 ：" + activeNetInfo.getTypeName());
		}

	}

	
	
	
	
}
