// Stand-in for the WeChat SDK's request base class (the sign-in and share service can't be had here).
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
	public String transaction;
}
