/*
 * Static access to the "IsFirst" preferences file, opened once through BaseApplication's context,
 * so this class must not be touched before the application's onCreate. setIsFirst writes
 * synchronously with commit, and getPrefBoolean reads any key from the same file.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.vtion.lanzhanggui.application.BaseApplication;

public class PreferencesUtils {
	private static SharedPreferences preferences;
	
	static {
		preferences = BaseApplication.getContext().getSharedPreferences("IsFirst", Context.MODE_PRIVATE);
	}

	public static void setIsFirst(boolean isFirst) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("IsFirst", isFirst);
		edit.commit();
	}

	public static boolean getPrefBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	
}
