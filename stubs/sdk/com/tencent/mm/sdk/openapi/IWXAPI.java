/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves: only
 * the members the project calls.
 * The API object keeps the last request it was sent; a response comes back to the app as an
 * intent whose EXTRA_ERR_CODE extra handleIntent hands to the handler.
 */
package com.tencent.mm.sdk.openapi;

public class IWXAPI {
	public static final String EXTRA_ERR_CODE = "wxapi_resp_err_code";
	/** The API level of the WeChat client on this device; 0 when none is installed. */
	public static int clientSupportApi = 0x21020002;

	private final String appId;
	private boolean registered;
	public BaseReq sentRequest;

	IWXAPI(String appId) {
		this.appId = appId;
	}

	public boolean registerApp(String appId) {
		registered = this.appId.equals(appId);
		return registered;
	}

	public int getWXAppSupportAPI() {
		return clientSupportApi;
	}

	public boolean sendReq(BaseReq req) {
		if (!registered || clientSupportApi == 0)
			return false;
		sentRequest = req;
		return true;
	}

	public boolean handleIntent(android.content.Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE))
			return false;
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		handler.onResp(resp);
		return true;
	}
}
