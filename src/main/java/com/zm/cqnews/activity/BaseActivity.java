/*
 * Base activity that stores the application as AppContext and opens the private "config"
 * preferences in onCreate. Subclasses must call super.onCreate before they use app or sp. It also
 * sends image loading to ProjectAdapter with a default placeholder and builds titled AppDialogs.
 */
package com.zm.cqnews.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;

import com.zm.cqnews.R;
import com.zm.cqnews.adapter.ProjectAdapter;
import com.zm.cqnews.config.AppContext;
import com.zm.cqnews.view.AppDialog;

/**
 * 界面基类：提供全局应用、配置、图片加载和对话框
 */
public class BaseActivity extends Activity {
	public AppContext app;
	public SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (AppContext) getApplication();
		sp = getSharedPreferences("config", MODE_PRIVATE);
	}

	public void displayImg(String url, ImageView img) {
		displayImg(url, img, R.drawable.news_default_list);
	}

	public void displayImg(String url, ImageView img, int res) {
		ProjectAdapter.displayImg(url, img, res);
	}

	public AppDialog createAppDialog(String title) {
		AppDialog dialog = new AppDialog(this, R.style.CustormDialog);
		dialog.setAppDialogTitle(title);
		return dialog;
	}
}
