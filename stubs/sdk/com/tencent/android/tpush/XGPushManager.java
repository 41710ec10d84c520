/*
 * Plain stand-in for the push SDK (com.tencent.android.tpush), which no registry serves: it lets
 * the project's registration run; there is no push server here.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public class XGPushManager {
	public static void registerPush(Context context) {
		Log.d("XGPushManager", "registerPush " + context.getPackageName());
	}
}
