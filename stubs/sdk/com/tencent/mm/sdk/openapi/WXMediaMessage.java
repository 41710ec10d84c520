/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry serves: only
 * the members the project calls.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
