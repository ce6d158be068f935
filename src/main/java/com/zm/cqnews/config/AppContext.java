/*
 * Application object that starts the image loader at launch, tracks open activities and keeps data
 * shared between screens: the left menu fetched in the background, the latest location fix and the
 * name of the last temporary photo. Activities join the list through addActivity and leave it
 * through the destroy callback. exit finishes every listed activity and stops location updates.
 * getLeftSideData and startLocation fill their fields asynchronously, so the getters return the
 * old value until a result arrives; for the menu, that value is null.
 */
package com.zm.cqnews.config;

import java.util.LinkedList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zm.cqnews.entity.LeftMenuDirEntity;
import com.zm.cqnews.utils.ApiClient;

/**
 * 全局应用：保存打开的界面、左侧菜单数据、定位结果
 */
public class AppContext extends Application {
	private List<Activity> activities = new LinkedList<Activity>();
	/**
	 * Written on the fetch thread and read on the UI thread; volatile makes the new value visible
	 * to readers.
	 */
	private volatile LeftMenuDirEntity leftData;
	/**
	 * Starts as an empty location, so getMyAdd does not return null before the first fix.
	 */
	private BDLocation myAdd = new BDLocation();
	private LocationClient locationClient;
	/**
	 * Name of the photo file most recently chosen by SelectPhotoActivity.
	 */
	private String photo_img;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// A destroyed activity leaves the list, so only open ones stay in memory for exit().
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * 关闭所有界面，退出应用
	 */
	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Empties the list at once instead of waiting for each destroy callback.
		activities.clear();
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	public LeftMenuDirEntity getLeftData() {
		return leftData;
	}

	/**
	 * 后台获取左侧菜单数据
	 */
	public void getLeftSideData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = ApiClient.Get("http://app.news.example:80/app/client_column_category!load.do");
				// An empty reply, or a status other than "0", leaves any menu loaded earlier in
				// place; parse errors are printed and ignored.
				if (!json.equals("")) {
					try {
						LeftMenuDirEntity entity = new Gson().fromJson(json, LeftMenuDirEntity.class);
						if (entity != null && "0".equals(entity.getStatus())) {
							leftData = entity;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 开始定位，结果保存在 getMyAdd()
	 */
	public void startLocation() {
		// The client and its listener are created once, so repeated calls only start the client
		// again and add no further listeners.
		if (locationClient == null) {
			locationClient = new LocationClient(this);
			locationClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					// A null fix is ignored, so the last good location is kept.
					if (location != null) {
						myAdd = location;
					}
				}
			});
		}
		locationClient.start();
	}

	public BDLocation getMyAdd() {
		return myAdd;
	}

	public String getPhoto_img() {
		return photo_img;
	}

	public void setPhoto_img(String photo_img) {
		this.photo_img = photo_img;
	}
}
