/*
 * Keeps one shared object that reads and writes small settings in three private SharedPreferences
 * files. The userInfo file backs the general typed getters and setters, city_info backs the city
 * pair and firstin_info backs the first-in pair. getAppConfig must be called before anything else,
 * because it creates the instance and stores the context that every read and write uses. The
 * string constants name preference keys and files. Each save method commits at once, and each
 * getter falls back to a default when the key is missing.
 */
package com.valtezo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * 应用程序配置类：用于保存用户相关信息及设置
 */
public class AppConfig {

	public static final String BIND_ACTION = "cn.omt.supers.onbind";
	public static final String BAIDU_USERID = "baidu_userid";
	public static final String BAIDU_CHANNELID = "baidu_channelid";
	/**
	 * Also the name of the preferences file that every saveValue, clearKey and typed getter opens.
	 */
	public static final String USER_INFO = "userInfo";
	public static final String MEMORY_CACHE = "memoryCache";
	
	public static final String BIND = "bind";
	public static final String MAIN_ANIMA = "main_anima";
	public static final String SELF_ANIMA = "self_anima";
	public static final String SHAKE_VOICE = "shake_voice";
	public static final String SHAKE_VIBRATOR = "shake_vibrator";
	public static final String SUCCESS_MUSIC = "success_music";
	
	public static final String APP_USER = "user.phone";//登录手机号码
	public static final String Is_Permision = "ispermitReadContacts";
	public static final String GET_PHONE = "getPhone";
	public static final String USER_NAME = "getName";
	public static final String GET_ADDRESS = "getAddress";
	public static final String PUSH_MSG_SAVE = "push_msg_save";//保存推送消息

	public static final String CITY = "city";
	public static final String PROVINCE = "province";
	/**
	 * Name of the separate preferences file used only by getCityValue and saveCityValue.
	 */
	public static final String CITY_INFO = "city_info";


	public static final String AUTO_CHECKUP = "auto_checkup";//自动升级
	public static final String AUTO_LOCATION = "auto_location";//自动定位
	public static final String ACCOUNTID = "accountid";
	public static final String NICK_NAME = "nick_name";//用户昵称
	public static final String SIGNATURE = "Signature";//个性签名
	public static final String QR_URL = "qrcode_url";//二维码URL
	public static final String APPTIPS = "apptips";//首次进入应用提示
	public static final String P_WIDHT = "pwidth";//手机屏幕宽
	public static final String P_HEIGHT = "pheight";//手机屏幕高
	public static final String P_DENSITY = "pdensity";//手机屏幕分辨率
	public static final String FIRSTIN = "firstin";//第一次进入应用
	/**
	 * Name of the separate preferences file used only by getFirstinValue and saveFirstinValue.
	 */
	public static final String FIRSTIN_INFO = "firstin_info";//第一次进入应用提示页面
	public static final String AUTO_LOGIN = "auto_login";//自动登录
	public static final String PUSH_REGISTRATIONID = "push_registrationid";//推送注册id
	public static final String PUSH_CONTROL = "push_control";//推送提醒控制开关
	
	//实例化
	private static AppConfig appConfig;
	/**
	 * Static and never written to preferences, so it starts as false in each new process whatever
	 * was set before.
	 */
	public static boolean isBind = false;
	private Context mContext;
	
	/**
	 * Lazy singleton: the context from the first call is stored and kept, and the argument of
	 * every later call is ignored.
	 */
	public static AppConfig getAppConfig(Context context){
		if(appConfig==null){
			appConfig = new AppConfig();
			
			appConfig.mContext = context;
		}
		return appConfig;
	}
	

	//保存参数
	public void saveValue(String key,int value){
		// commit blocks until the change is written to storage, unlike apply.
		SharedPreferences prefs = mContext.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	public  void saveValue(String key,boolean pwd) {
		SharedPreferences prefs = mContext.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean(key, pwd);
		editor.commit();
	}
	public  void saveValue(String key, String name) {
		SharedPreferences prefs = mContext.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(key, name);
		editor.commit();
	}
	public  void saveValue(String key, long value) {
		SharedPreferences prefs = mContext.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	/**
	 * Removes the key only from the userInfo file; values saved through saveCityValue or
	 * saveFirstinValue stay.
	 */
	public  void clearKey(String key){
		SharedPreferences prefs = mContext.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}
	
	//获取参数
	public  boolean getBooleanValue(String key) {
		// A key that was never saved reads as true here, not false. Use the two-argument overload
		// when a missing key should read as false.
		SharedPreferences prefs = mContext.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		return prefs.getBoolean(key, true);
	}
	public  boolean getBooleanValue(String key,boolean value) {
		SharedPreferences prefs = mContext.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		return prefs.getBoolean(key, value);
	}

	public  int getIntValue(String key) {
		SharedPreferences prefs = mContext.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		// A missing key reads as 0. SharedPreferences throws ClassCastException if the key was
		// saved under another type, such as through the String overload.
		return prefs.getInt(key, 0);
	}
	public  int getIntValue(String key,int value) {
		SharedPreferences prefs = mContext.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		return prefs.getInt(key, value);
	}
	
	public  String getStringValue(String key) {
		SharedPreferences prefs = mContext.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		// A missing key reads as the empty string rather than null.
		return prefs.getString(key, "");
	}
	public  String getStringValue(String key,String value) {
		SharedPreferences prefs = mContext.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		return prefs.getString(key, value);
	}
	
	public  long getLongValue(String key,long value) {
		SharedPreferences prefs = mContext.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		return prefs.getLong(key, value);
	}
	public  long getLongValue(String key) {
		SharedPreferences prefs = mContext.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
		// A missing key reads as -1, so a caller can tell an unset value from a saved 0.
		return prefs.getLong(key, -1);
	}

	public  String getCityValue(String key, String value) {
		// City values live in their own file, so a key here never collides with the same key name
		// in the userInfo file.
		SharedPreferences prefs = mContext.getSharedPreferences(CITY_INFO, Context.MODE_PRIVATE);
		return prefs.getString(key, value);
	}
	public  void saveCityValue(String key, String value) {
		SharedPreferences prefs = mContext.getSharedPreferences(CITY_INFO, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public  String getFirstinValue(String key, String value) {
		// Reads the first-in file, which, like the city file, holds only strings.
		SharedPreferences prefs = mContext.getSharedPreferences(FIRSTIN_INFO, Context.MODE_PRIVATE);
		return prefs.getString(key, value);
	}
	public  void saveFirstinValue(String key, String value) {
		SharedPreferences prefs = mContext.getSharedPreferences(FIRSTIN_INFO, Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
}
