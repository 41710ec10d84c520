/*
 * Drives command 90, which starts one share activity per target code: 1 for WeChat, 2 for QQ and 3
 * for Weibo as these tests use them. It then checks the request each sends through its SDK and the
 * systemKey the engine sees afterwards. That key is 90 for WeChat, 91 for QQ, 92 for Weibo, and 95
 * when a share fails or is never sent. The share activities are built by hand from the intent the
 * game started, because Robolectric only records started activities.
 */
package com.calderen.allbabyplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calderen.allbabyplan.wxapi.QQShareActivity;
import com.calderen.allbabyplan.wxapi.WBShareActivity;
import com.calderen.allbabyplan.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class ShareTest extends GameTest {

	/** The engine asks for a share (command 90); returns the share activity it starts. */
	private <T extends Activity> ActivityController<T> share(Class<T> target, String targetCode, String type) {
		// The type string and the last string reach the share activity as extras, and QQ needs
		// both to parse as integers, as the "link" case below shows.
		frame(cmd(90, type, targetCode, "5"));
		idle(0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(target.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(target, intent).setup();
	}

	@Test
	public void wechatShareIsSentAndItsAnswerReachesTheEngine() throws Exception {
		start(MOBILE);
		WXEntryActivity wx = share(WXEntryActivity.class, "1", "0").get();
		SendMessageToWX.Req sent = (SendMessageToWX.Req) ((IWXAPI) ReflectionHelpers.getField(wx, "api")).sentRequest;
		assertEquals("http://www.game-portal.example/share", sent.message.mediaObject.webpageUrl);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);
		assertTrue(sent.message.thumbData.length > 0);
		assertTrue(wx.isFinishing());

		// WeChat's answer comes while the game is paused: the engine and GL thread are paused, and
		// a separate WXEntryActivity carrying ERR_OK receives it. Key 90 appears only after
		// resume, which calls the engine's resume once.
		controller.pause();
		assertEquals(true, ShadowMainView.pauses.get(0));
		assertTrue(gl.isPaused());
		Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra(IWXAPI.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)).setup();
		controller.resume();
		assertEquals(90, frame().systemKey);
		assertEquals(1, ShadowMainView.resumes);
	}

	@Test
	public void weiboShareIsSentAndItsAnswerReachesTheEngine() throws Exception {
		start(MOBILE);
		ActivityController<WBShareActivity> wb = share(WBShareActivity.class, "3", "0");
		IWeiboShareAPI api = ReflectionHelpers.getField(wb.get(), "mWeiboShareAPI");
		assertTrue(api.sentRequest instanceof SendMultiMessageToWeiboRequest);
		// Weibo answers through onNewIntent on the same activity; error code 0 gives 92 and
		// finishes it.
		wb.newIntent(new Intent().putExtra(IWeiboShareAPI.EXTRA_ERR_CODE, 0));
		assertTrue(wb.get().isFinishing());
		assertEquals(92, frame().systemKey);
	}

	@Test
	public void qqShareIsSentAndItsAnswerReachesTheEngine() throws Exception {
		start(MOBILE);
		QQShareActivity qq = share(QQShareActivity.class, "2", "0").get();
		Intent request = shadowOf(qq).getNextStartedActivityForResult().intent;
		assertEquals("全民宝贝计划", request.getStringExtra("title"));
		assertTrue(new File(request.getStringExtra("imageLocalUrl")).isFile());
		// receiveResult goes through onActivityResult to mTencent, which calls the listener's
		// onComplete.
		shadowOf(qq).receiveResult(request, Activity.RESULT_OK, new Intent());
		assertTrue(qq.isFinishing());
		assertEquals(91, frame().systemKey);
	}

	@Test
	public void cancelledUnparsableAndClientlessSharesLeave95() throws Exception {
		start(MOBILE);
		QQShareActivity qq = share(QQShareActivity.class, "2", "0").get();
		shadowOf(qq).receiveResult(shadowOf(qq).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(qq.isFinishing());
		assertEquals(95, frame().systemKey);

		QQShareActivity unparsable = share(QQShareActivity.class, "2", "link").get();
		assertTrue(unparsable.isFinishing());
		// An unparsable type finishes the activity before shareToQQ, so the new mTencent records
		// no params.
		assertNull(QQShareActivity.mTencent.sentParams);

		// clientSupportApi is static and is restored in finally. With 0 the Weibo activity
		// finishes without sending anything.
		IWeiboShareAPI.clientSupportApi = 0;
		try {
			WBShareActivity wb = share(WBShareActivity.class, "3", "0").get();
			assertTrue(wb.isFinishing());
			assertNull(((IWeiboShareAPI) ReflectionHelpers.getField(wb, "mWeiboShareAPI")).sentRequest);
		} finally {
			IWeiboShareAPI.clientSupportApi = 10351;
		}
		assertEquals(95, frame().systemKey);
	}
}
