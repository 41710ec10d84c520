/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves: only
 * the members the project calls.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// The context and checkSignature arguments are ignored here, while the WeChat SDK uses
		// checkSignature to decide whether to verify the WeChat client's signature.
		return new IWXAPI(appId);
	}
}
