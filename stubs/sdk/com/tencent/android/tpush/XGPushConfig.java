/*
 * Plain stand-in for the push SDK's settings (com.tencent.android.tpush), which no registry
 * serves: the token that XGPushManager.registerPush made for this install, or null before it.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
	public static String getToken(Context context) {
		return context.getSharedPreferences(XGPushManager.PREFS, Context.MODE_PRIVATE).getString(XGPushManager.TOKEN, null);
	}
}
