/*
 * Wraps the private preferences file "yijipayer" for string values. getInstance must run first,
 * after PayState.initialize has stored a context, because only getInstance opens the preferences
 * that the static getValue, putValue and removeValue use. Writes go through commit, so they are
 * saved before the call returns.
 */
package com.dorrafen.android.payplugin.network;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public final class PreferenceStore
{
	private static PreferenceStore instance = null;
	private static SharedPreferences prefs = null;
	
	public PreferenceStore()
	{
		new HashMap<>();
	}

	public static PreferenceStore getInstance()
	{
		if(instance == null) {
			instance = new PreferenceStore();
			Context context= PayState.getContext();
			prefs = context.getSharedPreferences("yijipayer", Context.MODE_PRIVATE);
		}
		return instance;
	}

	public static String getValue(String key)
	{
		return prefs.getString(key, null);
	}

	public static void putValue(String key, String value)
	{
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(key, value);
		edit.commit();
	}

	public static void removeValue(String key)
	{
		SharedPreferences.Editor edit = prefs.edit();
		edit.remove(key);
		edit.commit();
	}
}
