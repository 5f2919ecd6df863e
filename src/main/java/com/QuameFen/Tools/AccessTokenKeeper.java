/*
 * Reads and clears a Weibo access token kept in the private weibo_token preferences;
 * readAccessToken always builds a new token object.
 */
package com.QuameFen.Tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 微博授权令牌的本地存储；没有令牌时读出空字符串。
 */
public class AccessTokenKeeper {
	public static final String PREFERENCES_NAME = "weibo_token";
	public static final String KEY_TOKEN = "access_token";

	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(pref.getString(KEY_TOKEN, ""));
		return token;
	}

	public static void clear(Context context) {
		// Removes every key in that preferences file, not only the token.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
