/*
 * Keeps the logged-in member's data as JSON under the "userinfo" cache key: saveUserInfo writes
 * the raw string, and getUserInfo parses it with Gson into a MemberDirEntity, returning null when
 * nothing is cached.
 */
package com.zm.cqnews.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.zm.cqnews.entity.MemberDirEntity;

public class UserInfoUtils {

	private Context context;
	private static UserInfoUtils instance;

	public UserInfoUtils(Context context) {
		this.context = context;
	}
	
	/**
	 * The first caller's context is kept, and contexts passed on later calls are ignored.
	 */
	public static UserInfoUtils getInstance(Context context){
		if (instance==null) {
			instance = new UserInfoUtils(context);
		}
		return instance;
	}
	
	public MemberDirEntity getUserInfo(){
		MemberDirEntity user = null;
		String userinfo = CacheUtils.getCacheString("userinfo", context);
		if (userinfo==null || userinfo.equals("")) {
		}else{
			Gson gson = new Gson();
			user = gson.fromJson(userinfo, MemberDirEntity.class);
		}
		return user;
		
	}
	
	public void saveUserInfo(String userInfo,Context context) {
		CacheUtils.saveCacheString("userinfo", userInfo, context);
	}

}
