/*
 * Checks for a newer app build once the service is created. A background thread fetches the
 * server's version JSON. When its status is "0", it reads the first content entry's
 * androidVersionNum and androidUrl, keeps the URL, and compares the number with the installed
 * versionCode. The results live in isUpdate and versionUrl, which the worker thread writes and the
 * getters read. Until the request ends they hold false and "". Binding returns null.
 */
package com.zm.cqnews.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.zm.cqnews.utils.ApiClient;

import org.json.JSONObject;

/**
 * 检测更新
 */
public class VersionService extends Service {
	
	private	boolean	isUpdate;
 	private	String	versionUrl = "";
	
	@Override  
    public void onCreate() {  
        super.onCreate();   
        
        sendVersionRequest();
    } 

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 获取版本号
	 */
	public int getVersion() {
		// -1 stays when the package info cannot be read; checkVersion treats it as no update.
		int version = -1;
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(
					getPackageName(), PackageManager.GET_CONFIGURATIONS);
			version = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 * 比较版本号
	 */
	public	boolean checkVersion(int version) throws Exception {
		int versionCode = getVersion();
		if (versionCode == -1) {
			return false;
		}
		// Only a strictly higher server number counts: server 12 against installed 10 gives true,
		// and 10 against 10 gives false.
		if (version > versionCode) {
			return true;
		}
		return false;
	}
	
	/*****************************Get & Set**************************/
	
	public boolean isUpdate() {
		return isUpdate;
	}
	
	public	String getVersionUrl() {
		return	versionUrl;
	}

	/**
	 * 获取版本号请求
	 */
	public	void sendVersionRequest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The request runs on this worker thread, not on the service's main thread.
				String json = ApiClient.Get("http://app.news.example:80/newsapp/client_version!load.do");
				try {
					JSONObject jsonObject = new JSONObject(json);
					String result = jsonObject.getString("status");
					if (result != null) {
						if(result.equals("0")){
							// Only the first element of the content array is read.
							JSONObject conJsonObject = jsonObject.getJSONArray("content").getJSONObject(0);
							int version = conJsonObject.getInt("androidVersionNum");
							// The URL is stored before the comparison, so it is set even when no
							// newer version exists.
							versionUrl = conJsonObject.getString("androidUrl");
							isUpdate = checkVersion(version);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
