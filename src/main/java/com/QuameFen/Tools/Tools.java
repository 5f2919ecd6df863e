/*
 * A thin wrapper over one private SharedPreferences file named by Utile.SHARED_NAME; each
 * Initialize call makes a new instance, and every EditSP commits synchronously.
 */
package com.QuameFen.Tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * 本地存储（"YiYu" preferences）与提示
 */
public class Tools {
	private SharedPreferences sharedPreferences;

	private Tools(Context context) {
		sharedPreferences = context.getSharedPreferences(Utile.SHARED_NAME, Context.MODE_PRIVATE);
	}

	public static Tools Initialize(Context context) {
		return new Tools(context);
	}

	public int ReadSP(String key, int defValue) {
		return sharedPreferences.getInt(key, defValue);
	}

	public String ReadSP(String key, String defValue) {
		return sharedPreferences.getString(key, defValue);
	}

	public void EditSP(String key, int value) {
		// commit writes before it returns, so the value can be read right after, even through a
		// new Tools instance.
		sharedPreferences.edit().putInt(key, value).commit();
	}

	public void EditSP(String key, String value) {
		sharedPreferences.edit().putString(key, value).commit();
	}

	public static void ToastShot(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
