/*
 * Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which no registry serves: only the
 * members the project calls.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject extends BaseMediaObject {
	public Bitmap image;

	public void setImageObject(Bitmap bitmap) {
		image = bitmap;
	}
}
