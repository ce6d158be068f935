/*
 * Runs the settings screen, where one click handler dispatches on the view id. It opens offline
 * news, a version check, messages, feedback or the contact page, clears the cache, or changes the
 * font size. The font size is an int kept in the private preferences file named by fontsize, under
 * the same key. initView reads it into size and shows its label, and the font dialog's dismiss
 * handler writes the new value back and refreshes the label.
 */
package com.sytatro.cqnews.usercenter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selnovia.task.SimpleVersionImp;
import com.selnovia.task.VersionTask;
import com.zm.cqnews.R;
import com.zm.cqnews.activity.IdeaActivity;
import com.zm.cqnews.activity.JPushMsgActivity;
import com.zm.cqnews.activity.UrlTemplateActivity;
import com.zm.cqnews.utils.DataCleanManager;

import news.newsactivity.OutLineNews;

/***
 * 
 * 对应 资源文件 Res/layout/settingactivity.xml
 * 
 */

public class SettingActivity extends Activity implements View.OnClickListener {

	private TextView activityTitle, fontSize;
	private SharedPreferences sharedPreferences;
	private int size;
	private View_Dialog alertDialog;
	/**
	 * Used both as the preferences file name and as the key inside it.
	 */
	public static final String fontsize = "fontsize";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingactivity);
		initView();
	}

	/*
	 * 初始化控件
	 */
	private void initView() {
		findViewById(R.id.simpletitlebar_back).setOnClickListener(this);
		activityTitle = (TextView) findViewById(R.id.simpletitlebar_titletext);
		activityTitle.setText("应用设置");
		sharedPreferences = getSharedPreferences(fontsize, MODE_PRIVATE);
		// Defaults to 1, shown as 中, when nothing has been saved yet.
		size = sharedPreferences.getInt(fontsize, 1);
		fontSize = (TextView) findViewById(R.id.fontsize);
		fontSize.setText(getFontsizeName(size));

		findViewById(R.id.offLineNews).setOnClickListener(this);
		findViewById(R.id.checkVersion).setOnClickListener(this);
		findViewById(R.id.userMsg).setOnClickListener(this);
		findViewById(R.id.callMe).setOnClickListener(this);
		findViewById(R.id.clearCache).setOnClickListener(this);
		findViewById(R.id.tellMeWhy).setOnClickListener(this);
		findViewById(R.id.settingFont).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 离线新闻
		case R.id.offLineNews:
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(this, OutLineNews.class));
			Bundle bundle = new Bundle();
			// Passes form=index and to=outline as string extras for OutLineNews to read.
			bundle.putString("form", "index");
			bundle.putString("to", "outline");
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.activityenterright,R.anim.activityenterleft );
			break;

		// 非静默的检查版本
		case R.id.checkVersion:
			SimpleVersionImp simpleVersionImp = new SimpleVersionImp(false);
			VersionTask versionTask = new VersionTask(SettingActivity.this,
					simpleVersionImp);
			versionTask.execute();

			break;


		case R.id.userMsg:

			Intent it_msg = new Intent(SettingActivity.this,
					JPushMsgActivity.class);
			startActivity(it_msg);
			overridePendingTransition(R.anim.activityenterright, R.anim.activityenterleft);

			break;
		case R.id.settingFont:
			// A new dialog is built on every tap, starting from the last saved size.
			alertDialog = new View_Dialog(SettingActivity.this);
			alertDialog.setFontsize(size);
			alertDialog
			.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// size is updated here so the next dialog opens at the value just chosen;
					// commit writes the preference synchronously before the label is refreshed.
					size = alertDialog.getFontsize();
					sharedPreferences
					.edit()
					.putInt(fontsize,
							alertDialog.getFontsize())
							.commit();
					fontSize.setText(getFontsizeName(alertDialog
							.getFontsize()));
				}
			});
			alertDialog.show();
			break;

		case R.id.callMe:
			String url = "http://app.portal.example/app/html/contactus.html";
			// A URL carrying browser=1 opens in an external browser through ACTION_VIEW; any other
			// URL, this one included, opens inside UrlTemplateActivity with the title and URL
			// passed as extras.
			if (url.contains("browser=1")) {
				Intent intent2 = new Intent();
				intent2.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent2.setData(content_url);
				startActivity(intent2);
			} else {
				Intent urlTemplate = new Intent(SettingActivity.this,
						UrlTemplateActivity.class);
				// The extra keys are prefixed with UrlTemplateActivity's full class name.
				urlTemplate.putExtra(
						"com.zm.cqnews.activity.UrlTemplateActivity.title", "联系我们");
				urlTemplate.putExtra("com.zm.cqnews.activity.UrlTemplateActivity.url",
						url);
				startActivity(urlTemplate);
			}

			break;

		case R.id.clearCache:
			// 清除缓存
			Toast.makeText(this, "清除缓存...", Toast.LENGTH_SHORT).show();

			// Cleaning runs on a background thread so file deletion does not block the UI; the
			// toast is shown before it starts, and nothing reports when it finishes.
			new Thread(new Runnable() {
				@Override
				public void run() {
					DataCleanManager.cleanApplicationCacheData(SettingActivity.this);
				}
			}).start();

			break;

		case R.id.tellMeWhy:
			startActivity(new Intent(SettingActivity.this,IdeaActivity.class));
			overridePendingTransition(R.anim.activityenterright, R.anim.activityenterleft);
			break;
		case R.id.simpletitlebar_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Maps the stored size to its label: 0 gives 小, 1 gives 中, 2 gives 大, and any other value,
	 * such as 5, falls back to 中.
	 */
	private String getFontsizeName(int x) {
		String name = "中";
		switch (x) {
		case 0:
			name = "小";
			break;
		case 1:
			name = "中";
			break;
		case 2:
			name = "大";
			break;
		default:
			break;
		}
		return name;
	}
}
