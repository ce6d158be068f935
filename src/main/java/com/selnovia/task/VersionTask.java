/*
 * Checks for a newer app version in the background. doInBackground fetches a version description
 * from a fixed server endpoint and parses it. onPostExecute then runs on the UI thread, compares
 * it with the installed version and reports through ICheckVersion.
 */
package com.selnovia.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zm.cqnews.entity.VersionDirEntity;
import com.zm.cqnews.utils.ApiClient;
import com.zm.cqnews.utils.PhoneUtils;
import com.selnovia.util.JsonParse;

public class VersionTask extends AsyncTask<String, Integer, VersionDirEntity> {
	private final int VersionError = 1;// 版本号获取错误
	private String TAG = "VersionTask";// 标志
	private Context context;

	public static interface ICheckVersion {
		public void hasNews(Boolean b, Context mcontext, VersionDirEntity vde);

		public void checkError(Context mcontext);
	}

	private ICheckVersion iCheckVersion;

	/**
	 * 检查新版本对象
	 * 
	 * @param con
	 * @param iCheck
	 */
	public VersionTask(Context con, ICheckVersion iCheck) {
		this.context = con;
		this.iCheckVersion = iCheck;
		// The constructor only rejects the case where both arguments are null; either one alone
		// may still be null.
		if (context == null && iCheckVersion == null) {
			throw new RuntimeException("context和ICheckVersion不能为空");
		}
	}

	@Override
	protected VersionDirEntity doInBackground(String... params) {
		String jsonStr = ApiClient
				.Get("http://app.newsportal.example:80/portal/client_version!load.do");
		VersionDirEntity versions = null;

		if (!jsonStr.equals("")) {
			// Parsing returns null on bad JSON, which onPostExecute treats as a failed check.
			versions = JsonParse.parseJson(jsonStr, VersionDirEntity.class);
			if (versions != null) {
				if (versions.getStatus().equals("0")) {
				}
			}
		}
		return versions;
	}

	@Override
	protected void onPostExecute(VersionDirEntity versions) {
		// Any exception here, such as a null callback, is only printed
		// and no callback runs.
		try {
			if (versions != null && versions.getContent() != null
					&& !versions.getContent().isEmpty()) {
				// Only the first content entry is compared: a server number of 5 against an
				// installed 4 reports an update, while 4 or lower reports none.
				if (versions.getContent().get(0)
						.getAndroidVersionNum() > PhoneUtils.getInstance(context)
							.getVersion()) {
					
					iCheckVersion.hasNews(true, context, versions);
				} else {
					iCheckVersion.hasNews(false, context, versions);
				}

			} else {
				iCheckVersion.checkError(context);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
