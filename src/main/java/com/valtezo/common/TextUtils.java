/*
 * Null-safe emptiness check: null and "" count as empty, but whitespace-only text does not.
 */
package com.valtezo.common;

/**
 * 字符串工具
 */
public class TextUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
