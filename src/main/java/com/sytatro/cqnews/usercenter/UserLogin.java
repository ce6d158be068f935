/*
 * Stores the logged-in user's profile as nine string entries in the private preferences file
 * user_login. saveUserInfo writes every field of a UserInfo, and getUserInfo reads them back with
 * an empty string for any missing key. singOut overwrites them all with empty strings, and isLogin
 * treats a non-empty id as logged in.
 */
package com.sytatro.cqnews.usercenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytatro.cqnews.usercenter.model.UserInfo;

public class UserLogin {

	/**
	 * These constants are the preference keys; saveUserInfo, getUserInfo and singOut must use the
	 * same set, so changing a value here orphans data already saved under the old key.
	 */
	public static final String ID = "user_id";
	public static final String NAME = "name";
	public static final String USER_NAME = "user_name";
	public static final String HEADIMG = "headImg";
	public static final String EMAIL = "emial";
	public static final String TEL = "tel";
	public static final String SCORE = "scroe";
	public static final String CITY = "city";
	public static final String OPENID = "openid";
	public static final String SP_NAME = "user_login";
	
	/***
	 * 用户是否登录
	 * @param context  当前上下文环境  一般是 Activity
	 * @return
	 */
	public static boolean isLogin(Context context){
		UserInfo userInfo = getUserInfo(context);
		// Before any save, or after singOut, the stored id is the empty string, so this returns
		// false.
		return !userInfo.getId().equals("");
	} 
	/***
	 * 获取保存的用户信息
	 * @param context 当前上下文环境   一般为  Activity
	 * @return
	 */
	public static UserInfo getUserInfo(Context context){
		SharedPreferences  sharedPreferences  =  context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String username =  sharedPreferences.getString(USER_NAME, "");
		String id =  sharedPreferences.getString(ID, "");
		String name =  sharedPreferences.getString(NAME, "");
		String headimg =  sharedPreferences.getString(HEADIMG, "");
		String email =  sharedPreferences.getString(EMAIL, "");
		String tel =  sharedPreferences.getString(TEL, "");
		String scroe = sharedPreferences.getString(SCORE, ""); 
		String city =  sharedPreferences.getString(CITY, "");
		String openId = sharedPreferences.getString(OPENID, "");
		return new UserInfo(id, name, username, headimg, email, tel, scroe, city, openId);
	}




	/***
	 * 保存用户登录信息
	 * @param context		当前上下文环境  一般为 Activity
	 * @param userInfo		用户信息
	 * @return
	 */
	public static boolean saveUserInfo(Context context,UserInfo userInfo){
		SharedPreferences  sharedPreferences  =  context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		sharedPreferences.edit().putString(USER_NAME, userInfo.getUsername())
		.putString(ID, userInfo.getId())
		.putString(NAME, userInfo.getName())
		.putString(HEADIMG, userInfo.getHeadImg())
		.putString(EMAIL, userInfo.getEmail())
		.putString(TEL, userInfo.getTel())
		.putString(SCORE, userInfo.getScore())
		.putString(CITY, userInfo.getCity())
		.putString(OPENID, userInfo.getOpenId()).commit();
		// commit writes synchronously, but its result is not checked; the method returns true in
		// every case.
		return true;
	} 


	/***
	 * 注销用户
	 * @param context
	 */
	public static void singOut(Context context){
		SharedPreferences  sharedPreferences  =  context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// Keys are overwritten with empty strings rather than removed, which getUserInfo reads the
		// same as missing keys.
		sharedPreferences.edit().putString(USER_NAME, "")
		.putString(ID, "")
		.putString(NAME, "")
		.putString(HEADIMG, "")
		.putString(EMAIL, "")
		.putString(TEL, "")
		.putString(SCORE, "")
		.putString(CITY, "")
		.putString(OPENID, "").commit();
	} 
}
