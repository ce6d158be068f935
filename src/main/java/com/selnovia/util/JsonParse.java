/*
 * Wraps Gson so that null or empty input, or JSON that fails to parse, yields null instead of an
 * exception.
 */
package com.selnovia.util;

import com.google.gson.Gson;

public class JsonParse {
	public static void parseString(String url) {

	}

	public static <T> T parseJson(String jsonstr, Class<T> T) {
		T obt = null;
		if (jsonstr != null && !jsonstr.equals("")) {
			try {
				Gson gson = new Gson();
				obt = gson.fromJson(jsonstr, T);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obt;
	}
}
