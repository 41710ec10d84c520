/*
 * Plain stand-in for the push SDK (com.tencent.android.tpush), which no registry serves: there is
 * no push server here. Registering makes this install's token the first time, a random hex
 * string kept in the app's private preferences, so later launches get the same one back from
 * XGPushConfig.getToken.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;

public class XGPushManager {
	static final String PREFS = "tpush";
	static final String TOKEN = "token";

	public static void registerPush(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getString(TOKEN, null) == null) {
			byte[] bytes = new byte[20];
			new SecureRandom().nextBytes(bytes);
			StringBuilder token = new StringBuilder();
			for (byte b : bytes)
				token.append(String.format("%02x", b));
			prefs.edit().putString(TOKEN, token.toString()).commit();
		}
		Log.d("XGPushManager", "registerPush " + context.getPackageName());
	}
}
