// Stand-in for the Weibo SDK's access token (the sign-in service can't be had here): it holds the token text only.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
	private String token = "";

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
