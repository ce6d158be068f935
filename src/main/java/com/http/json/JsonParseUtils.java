/*
 * Reads values out of a JSONObject with fallbacks instead of exceptions for missing data: strings
 * default to empty and integers to -1. parsedByCode runs a field through Des.decryptDES with the
 * caller's key.
 */
package com.http.json;

import com.valtezo.common.Des;
import com.valtezo.common.TextUtils;

import org.json.JSONObject;

public class JsonParseUtils {

	/**
	 * 直接解析到字符串，可能为空字符串
	 */
	public static String parsedKey(JSONObject object,String key){
		if(object!=null){
			return object.optString(key);
		}
		return "";
	}
	
	/**
	 * @return 字段不存在或为空时返回-1
	 */
	public static int parsedIntKey(JSONObject object,String key) throws Exception{
		if(object!=null&&object.has(key)){
			String tempValue = object.optString(key);
			if (!TextUtils.isEmpty(tempValue)) {
				// Non-numeric text such as "12a" still throws NumberFormatException; only an
				// absent or empty value gives -1.
				return Integer.parseInt(tempValue);
			}
		}
		return -1;
	}
	
	public static String parsedByCode(JSONObject object,String key,String code){
		//取出字段值后用DES解密，失败时返回空字符串
		String tempValue = parsedKey(object, key);
		if (!TextUtils.isEmpty(tempValue)) {
			try {
				String s=Des.decryptDES(tempValue, code);
				return s==null?"":s;
			} catch (Exception e) {}
		}
		return "";
	}
	
	public static int parsedIntByCode(JSONObject object,String key,String code) throws Exception{
		String tempValue = parsedByCode(object, key, code);
		if (!TextUtils.isEmpty(tempValue)) {
			return Integer.parseInt(tempValue);
		}
		return -1;
	}

}
