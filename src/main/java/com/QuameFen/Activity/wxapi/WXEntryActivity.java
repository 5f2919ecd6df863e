/*
 * Receives the result of a request this app sent through the WeChat SDK. onCreate builds and
 * registers an IWXAPI, then passes the launching intent to handleIntent, which calls back onReq or
 * onResp on this activity. onResp turns the error code into a toast message and closes the screen.
 */
package com.QuameFen.Activity.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The api has to be created and registered before handleIntent below can dispatch to the
		// callbacks. Both calls use the same app id string.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");

		// 接收微信向应用程序发送请求或返回请求的结果
		api.handleIntent(getIntent(), this);
	}

	@SuppressLint("ShowToast")
	@Override
	public void onReq(BaseReq req) {
		Toast.makeText(this, "onReq" + req.transaction, Toast.LENGTH_LONG).show();
		Log.e("D_WXEntryActivity", req.transaction);
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("D_WXEntryActivity", "发送请求给微信返回的结果，信息号:" + resp.transaction);
		String result = "";

		// Any code other than OK, user cancel or auth denied falls through to the default message.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "已发送";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "取消发送";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "拒绝发送";
			break;
		default:
			result = "未知错误";
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		// Ends the activity after every response once the toast is shown.
		finish();
	}
}
