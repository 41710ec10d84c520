/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves: only the members
 * QQShareActivity calls.
 * shareToQQ keeps the request and starts the QQ client for a result; the result that comes back
 * through onActivityResult is handed to the listener: OK completes, CANCELED cancels, any other
 * code is an error.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
	public static final String ACTION_SHARE = "com.tencent.tauth.action.SHARE_TO_QQ";
	public static final int REQUEST_SHARE = 10103;

	private final String appId;
	public Bundle sentParams;
	private IUiListener listener;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, android.content.Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		sentParams = params;
		this.listener = listener;
		Intent intent = new Intent(ACTION_SHARE).putExtras(params).putExtra("appId", appId);
		activity.startActivityForResult(intent, REQUEST_SHARE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_SHARE || listener == null)
			return;
		IUiListener pending = listener;
		listener = null;
		if (resultCode == Activity.RESULT_OK) {
			pending.onComplete(data == null ? null : data.getExtras());
		} else if (resultCode == Activity.RESULT_CANCELED) {
			pending.onCancel();
		} else {
			pending.onError(new UiError(resultCode, "share failed"));
		}
	}
}
