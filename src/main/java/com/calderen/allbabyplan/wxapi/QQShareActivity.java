/*
 * Lives for one share. onCreate sets the starting key, checks the extras, builds the share bundle
 * and calls shareToQQ. One of the three listener callbacks then writes the final key and finishes
 * the activity. The static mTencent is replaced on every onCreate. onActivityResult must pass
 * results on to it, because the SDK delivers the share outcome to the listener from there.
 */
package com.calderen.allbabyplan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.calderen.allbabyplan.iPangPangActivity;

import java.util.Random;

/**
 * Shares a promo webpage to QQ with the icon that copyBillDat copies out, and records the share
 * result in iPangPangActivity.iSystemKey. iPangPangActivity forwards its activity results to
 * mTencent too.
 */
public class QQShareActivity extends Activity {

	private static final String APP_ID = "YOUR_QQ_APP_ID";
	public static Tencent mTencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts at 95; the listener changes it to 91 only when the share completes.
		iPangPangActivity.iSystemKey = 95;
		mTencent = Tencent.createInstance(APP_ID, getApplicationContext());
		Intent intent = getIntent();
		// Both extras must parse as decimal integers; otherwise nothing is sent and the activity
		// finishes.
		try {
			Integer.parseInt(intent.getStringExtra("type"));
			Integer.parseInt(intent.getStringExtra("num"));
		} catch (Exception e) {
			finish();
			return;
		}
		int random = Math.abs(new Random().nextInt()) % 100;
		Bundle params = new Bundle();
		params.putString("title", "全民宝贝计划");
		// random % 8 picks one of the first eight entries of WBShareActivity.talk, so that array
		// must hold at least eight strings.
		params.putString("summary", WBShareActivity.talk[random % 8]);
		params.putString("targetUrl", "http://www.game-portal.example/share");
		// Must match the place where copyBillDat writes the icon; myDir2 is joined by plain
		// concatenation, so it has to end with a path separator.
		params.putString("imageLocalUrl", iPangPangActivity.myDir2 + ".allbabyplan/qqicon.jpg");
		mTencent.shareToQQ(this, params, shareListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mTencent.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * onError and onCancel both put back 95, so only onComplete reports success to the game.
	 */
	private IUiListener shareListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			iPangPangActivity.iSystemKey = 91;
			finish();
		}

		@Override
		public void onError(UiError error) {
			iPangPangActivity.iSystemKey = 95;
			finish();
		}

		@Override
		public void onCancel() {
			iPangPangActivity.iSystemKey = 95;
			finish();
		}
	};
}
