/*
 * Stores and reads the user's uid, phone number and password, plus a signature, a device id and a
 * QR code URL, all in one private SharedPreferences file named by USER_INFO. A single instance is
 * created on the first getAppConfig call and keeps that call's Context for every later read and
 * write. Each setter commits at once. Each getter returns null, or -1 for the uid, when nothing
 * was saved.
 */
package cn.ralralia.cqnewsnet.app;

import android.content.Context;
import android.content.SharedPreferences;

import cn.ralralia.cqnewsnet.bean.UserInfo;
import cn.ralralia.cqnewsnet.common.CyptoUtils;

public class AppConfig {
	
	public static final String USER_INFO = "userInfo";
	
	private static AppConfig appConfig;
	private Context mContext;
	
	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static AppConfig getAppConfig(Context context){
		if(appConfig==null){
			appConfig = new AppConfig();
			appConfig.mContext = context;
		}
		return appConfig;
	}
	
	public void saveUserInfo(UserInfo userInfo){
		SharedPreferences.Editor sp = mContext.getSharedPreferences(USER_INFO, mContext.MODE_PRIVATE).edit();
		sp.putLong("uid", userInfo.getUid());
		sp.putString("phoneNumber", userInfo.getPhoneNumber());
		// The password is stored encoded with CyptoUtils under a fixed key. getAccountInfo decodes
		// it with the same key, so the two calls must change together.
		sp.putString("password", CyptoUtils.encode("MTAction", userInfo.getPassword()));
		sp.commit();
	}
	
	/**
	 * Only the phone number and password are restored here; the uid is read separately through
	 * getUid.
	 */
	public UserInfo getAccountInfo(){
		UserInfo user = new UserInfo();
		SharedPreferences sp = mContext.getSharedPreferences(USER_INFO, mContext.MODE_PRIVATE);
		user.setPhoneNumber(sp.getString("phoneNumber", null));
		user.setPassword(CyptoUtils.decode("MTAction", sp.getString("password", null)));
		return user;
	}
	
	public long getUid(){
		SharedPreferences sp = mContext.getSharedPreferences(USER_INFO, mContext.MODE_PRIVATE);
		return sp.getLong("uid", -1);
	}
	
	public void saveSignature(String signatrue){
		SharedPreferences.Editor sp = mContext.getSharedPreferences(USER_INFO, mContext.MODE_PRIVATE).edit();
		// The key is spelled signatrue, and getSignature reads the same spelling; changing only
		// one of them loses saved values.
		sp.putString("signatrue", signatrue);
		sp.commit();
	}
	
	public void saveDeviceId(String value){
		SharedPreferences.Editor sp = mContext.getSharedPreferences(USER_INFO, mContext.MODE_PRIVATE).edit();
		sp.putString("deviceId", value);
		sp.commit();
	}
	
	public String getDeviceId(){
		SharedPreferences sp = mContext.getSharedPreferences(USER_INFO, mContext.MODE_PRIVATE);
		return sp.getString("deviceId", null);
	}
	
	public String getSignature(){
		SharedPreferences sp = mContext.getSharedPreferences(USER_INFO, mContext.MODE_PRIVATE);
		return sp.getString("signatrue", null);
	}
	
	public void setQRcodeUrl(String url){
		SharedPreferences.Editor sp = mContext.getSharedPreferences(USER_INFO, mContext.MODE_PRIVATE).edit();
		sp.putString("qrcodeurl", url);
		sp.commit();
	}
	
	public String getQRcodeUrl(){
		SharedPreferences sp = mContext.getSharedPreferences(USER_INFO, mContext.MODE_PRIVATE);
		return sp.getString("qrcodeurl", null);
	}
}
