/*
 * Shows the newest version taken from a VersionDirEntity. On confirm it switches to a progress
 * panel and downloads the APK on a worker thread into a .tmp file under external storage. When the
 * download completes, the file is renamed to .apk and opened with the system installer, but only
 * if its package name and signing certificates match the running app. The worker thread passes
 * progress to the UI through handler messages and the shared progress field, and it stops when
 * isCancel is set. initData must run before the dialog is useful, because it binds the buttons.
 */
package com.zm.cqnews.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zm.cqnews.R;
import com.zm.cqnews.adapter.VersionAdapter;
import com.zm.cqnews.entity.VersionDirEntity;
import com.zm.cqnews.entity.VersionEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@SuppressLint("HandlerLeak")
public class VersionUpdateDialog extends Dialog {

	private VersionEntity child;
	private Context mContext;

	private String savePath;
	private String tmpFilePath = "";
	/**
	 * Stays null when external storage is not mounted; the worker treats that as the no-storage
	 * case.
	 */
	private String apkFilePath;

	private TextView mOk;
	private TextView mCancel;

	private RelativeLayout mDisplay;

	private TextView mVersionNumber;
	private TextView mVersionSize;
	private TextView mVersionContentTitle;
	private ListView mListView;

	private RelativeLayout mDown;

	private TextView mDownCount;
	private ProgressBar mDownBar;
	private RelativeLayout mDownCancel;
	/**
	 * Written by the download thread and read by the handler on the UI thread.
	 */
	private int progress;

	private static final int DOWN_UPDATE = 1001;
	private static final int NO_SDCARD = 1002;
	private static final int DOWN_OVER = 1003;

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the dialog, so
	 * messages run on that thread.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWN_UPDATE:
				mDownBar.setProgress(progress);
				mDownCount.setText(progress + "%");
				break;
			case NO_SDCARD:
				dismiss();
				Toast.makeText(mContext, "无法下载安装文件，请检查SD卡是否挂载",
						Toast.LENGTH_SHORT).show();
				break;
			case DOWN_OVER:
				dismiss();
				installApk();
			default:
				break;
			}
		};
	};

	/**
	 * Set by the cancel button and checked after each chunk is written.
	 */
	private boolean isCancel;

	public boolean isCancel() {
		return isCancel;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public VersionUpdateDialog(Context context) {
		super(context);
		init(context);
	}

	public VersionUpdateDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		setContentView(R.layout.version_update_dialog);
		mDisplay = (RelativeLayout) findViewById(R.id.version_update_frist_display);
		mDown = (RelativeLayout) findViewById(R.id.version_update_down_view);
		mOk = (TextView) findViewById(R.id.version_update_dialog_ok);
		mCancel = (TextView) findViewById(R.id.version_update_dialog_cancel);
		mVersionNumber = (TextView) findViewById(R.id.version_update_dialog_name);
		mVersionSize = (TextView) findViewById(R.id.version_update_dialog_size);
		mVersionContentTitle = (TextView) findViewById(R.id.version_update_content_title);
		mListView = (ListView) findViewById(R.id.version_update_content_listview);
		mDownCancel = (RelativeLayout) findViewById(R.id.version_update_down_view_bottom);
		mDownBar = (ProgressBar) findViewById(R.id.version_update_down_view_bar);
		mDownCount = (TextView) findViewById(R.id.version_update_down_view_barcount);
	}

	public void initData(VersionDirEntity dir) {
		// The content list must have at least one entry. Update notes are split on ";" into rows,
		// so "Fix A;Add B" gives two rows.
		child = dir.getContent().get(0);
		mVersionNumber.setText("最新版本：" + child.getAndroidVersionName());
		mVersionSize.setText("版本大小：" + child.getAndroidVersionSize());
		mVersionContentTitle.setText("更新内容");

		String[] strs = child.getAndroidUpdateContent().split(";");
		List<String> list = new ArrayList<String>();
		for (String string : strs) {
			list.add(string);
		}
		mListView.setAdapter(new VersionAdapter(mContext, list));
		mOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDisplay.setVisibility(View.GONE);
				mDown.setVisibility(View.VISIBLE);
				// The download panel replaces the version details before the worker thread starts.
				downApkThread(child.getAndroidUrl());
			}
		});
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mDownCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loop stops after its current chunk, leaving the partial .tmp file. A later
				// download overwrites it, because the output stream truncates the file.
				isCancel = true;
				dismiss();
			}
		});
		setCanceledOnTouchOutside(false);
	}

	private void downApkThread(final String apkurl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileOutputStream fos = null;
				InputStream is = null;
				try {
					String apkName = "CqNews_"
							+ child.getAndroidVersionName() + ".apk";
					String tmpApk = "CqNews_"
							+ child.getAndroidVersionName() + ".tmp";
					// 判断是否挂载了SD卡
					String storageState = Environment.getExternalStorageState();
					if (storageState.equals(Environment.MEDIA_MOUNTED)) {
						savePath = Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/CqNews/Update/";
						File file = new File(savePath);
						if (!file.exists()) {
							file.mkdirs();
						}
						apkFilePath = savePath + apkName;
						tmpFilePath = savePath + tmpApk;
					}

					// 没有挂载SD卡，无法下载文件
					if (apkFilePath == null || apkFilePath == "") {
						handler.sendEmptyMessage(NO_SDCARD);
						return;
					}

					File ApkFile = new File(apkFilePath);

					// 是否已下载更新文件
					if (ApkFile.exists()) {
						// An APK already downloaded is reused when its signer matches; otherwise
						// it is deleted and downloaded again.
						if (isSameSigner(ApkFile)) {
							dismiss();
							installApk();
							return;
						}
						ApkFile.delete();
					}

					// 输出临时下载文件
					File tmpFile = new File(tmpFilePath);
					fos = new FileOutputStream(tmpFile);

					URL url = new URL(apkurl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// getContentLength returns -1 when the server does not send a length.
					int length = conn.getContentLength();
					is = conn.getInputStream();

					// Progress is bytes read over the total length; for example, 500,000 of
					// 2,000,000 gives 25.
					int count = 0;
					byte buf[] = new byte[1024];

					do {
						int numread = is.read(buf);
						count += numread;
						// 计算进度条的当前位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度条
						handler.sendEmptyMessage(DOWN_UPDATE);

						// A non-positive read ends the loop. DOWN_OVER is sent only if the rename
						// succeeds; otherwise the dialog stays on the progress panel.
						if (numread <= 0) {
							// 下载完成通知安装
							// 重命名临时文件
							if (tmpFile.renameTo(ApkFile)) {
								handler.sendEmptyMessage(DOWN_OVER);
							}
							break;
						}
						fos.write(buf, 0, numread);
					} while (!isCancel);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The streams are closed on every path, also when the download fails.
					try {
						if (fos != null) {
							fos.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	// 下载完成后自动安装APK
	private void installApk() {
		File apkfile = new File(apkFilePath);
		if (!apkfile.exists()) {
			return;
		}
		if (!isSameSigner(apkfile)) {
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	// 校验安装包与当前应用的包名和签名一致
	private boolean isSameSigner(File apk) {
		// Returns false if any package or signature info is missing. The signatures are compared
		// as sets, so their order does not matter.
		PackageManager pm = mContext.getPackageManager();
		String ownName = mContext.getPackageName();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !ownName.equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(ownName,
					PackageManager.GET_SIGNATURES);
			if (own.signatures == null || own.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(own.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
