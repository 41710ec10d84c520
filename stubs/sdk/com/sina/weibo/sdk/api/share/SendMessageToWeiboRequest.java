/*
 * Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which no registry serves: only the
 * members the project calls.
 */
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {
	public WeiboMessage message;
}
