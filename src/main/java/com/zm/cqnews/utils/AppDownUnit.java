package com.zm.cqnews.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载应用安装包：确认后显示下载进度，下载完成后打开安装界面
 */
@SuppressLint("HandlerLeak")
public class AppDownUnit {
	private static final int DOWN_UPDATE = 1001;
	private static final int NO_SDCARD = 1002;
	private static final int DOWN_OVER = 1003;
	private static final int DOWN_ERROR = 1004;

	protected Context mContext;
	protected String notice = "是否下载安装该应用？";
	private String apkUrl;
	private String apkName;
	private File apkFile;
	private ProgressBar mProgress;
	private AlertDialog downloadDialog;
	private int progress;
	private boolean interceptFlag;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case NO_SDCARD:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "无法下载安装文件，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
				break;
			case DOWN_ERROR:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败!", Toast.LENGTH_SHORT).show();
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			}
		}
	};

	public AppDownUnit(Context context, String apkUrl, String packageName) {
		this.mContext = context;
		this.apkUrl = apkUrl;
		this.apkName = packageName + ".apk";
	}

	/**
	 * 询问是否下载
	 */
	public void checkUpdateInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage(notice);
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", null);
		builder.create().show();
	}

	private void showDownloadDialog() {
		mProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
		mProgress.setMax(100);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载");
		builder.setView(mProgress);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				interceptFlag = true;
			}
		});
		downloadDialog = builder.create();
		downloadDialog.show();
		downloadApk();
	}

	private void downloadApk() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					mHandler.sendEmptyMessage(NO_SDCARD);
					return;
				}
				try {
					File dir = new File(Environment.getExternalStorageDirectory(), "CqNews/Update");
					dir.mkdirs();
					File tmpFile = new File(dir, apkName + ".tmp");
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(tmpFile);
						int count = 0;
						byte buf[] = new byte[1024];
						int numread;
						while (!interceptFlag && (numread = is.read(buf)) > 0) {
							count += numread;
							progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
							mHandler.sendEmptyMessage(DOWN_UPDATE);
							fos.write(buf, 0, numread);
						}
					} finally {
						try {
							if (fos != null) {
								fos.close();
							}
						} finally {
							is.close();
						}
					}
					// 取消时不安装，只有下载完整才改名为安装包
					if (!interceptFlag) {
						apkFile = new File(dir, apkName);
						if (tmpFile.renameTo(apkFile)) {
							mHandler.sendEmptyMessage(DOWN_OVER);
						} else {
							mHandler.sendEmptyMessage(DOWN_ERROR);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(DOWN_ERROR);
				}
			}
		}).start();
	}

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkFile.toString()),
				"application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
