/*
 * Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which no registry serves: only the
 * members the project calls.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
