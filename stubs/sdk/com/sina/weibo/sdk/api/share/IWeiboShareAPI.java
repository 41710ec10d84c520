/*
 * Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which no registry serves: only the
 * members the project calls.
 * The API object keeps the last request it was sent; a response comes back to the app as an
 * intent whose EXTRA_ERR_CODE extra handleWeiboResponse hands to the handler.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public class IWeiboShareAPI {
	public static final String EXTRA_ERR_CODE = "weibo_resp_err_code";
	/** The API level of the Weibo client on this device; 0 when none is installed. */
	public static int clientSupportApi = 10351;

	private boolean registered;
	public BaseRequest sentRequest;

	IWeiboShareAPI() {
	}

	public boolean registerApp() {
		registered = clientSupportApi != 0;
		return registered;
	}

	public boolean isWeiboAppSupportAPI() {
		return clientSupportApi != 0;
	}

	public int getWeiboAppSupportAPI() {
		return clientSupportApi;
	}

	public boolean sendRequest(Activity activity, BaseRequest request) {
		if (!registered)
			return false;
		sentRequest = request;
		return true;
	}

	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE))
			return false;
		BaseResponse resp = new BaseResponse();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
		handler.onResponse(resp);
		return true;
	}
}
