/*
 * Checks that WXEntryActivity, when started with a WeChat reply intent, toasts the text matching
 * the reply's error code and finishes straight away. The intents carry the extras that
 * WXAPIFactory's handle reads, where EXTRA_ERR_CODE makes it call onResp.
 */
package com.QuameFen.Activity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Test
	public void aWeChatReplyToastsItsResultAndCloses() {
		// The codes pair with texts by index. -3 has no named constant in BaseResp.ErrCode, so it
		// checks the text given to a code outside the three named ones.
		int[] codes = { 0, -2, -4, -3 };
		String[] texts = { "已发送", "取消发送", "拒绝发送", "未知错误" };
		for (int i = 0; i < codes.length; i++) {
			Intent reply = new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, codes[i])
					.putExtra(WXAPIFactory.EXTRA_TRANSACTION, "share" + i);
			// Only create() runs, so both the toast and finish() have to come from onCreate.
			WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, reply).create().get();
			assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
			assertTrue(activity.isFinishing());
		}
	}
}
