/*
 * Stand-in for the telecom billing SDK (cn.egame.terminal.paysdk), which no registry serves: only
 * the members the project calls. A payment fails unless a test's own call to setPaidForTest has
 * made it succeed.
 */
package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

public class EgamePay {
	public static final int ERROR_NOT_INIT = -1;
	public static final int ERROR_NO_ALIAS = -2;
	public static final int ERROR_NOT_PAID = -3;

	private static boolean initialized;
	private static boolean paid;

	/** Only a test's own call makes the payments that follow succeed. */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	public static void init(Activity activity) {
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		if (!initialized) {
			listener.payFailed(params, ERROR_NOT_INIT);
		} else if (params.get("toolsAlias") == null) {
			listener.payFailed(params, ERROR_NO_ALIAS);
		} else if (paid) {
			listener.paySuccess(params);
		} else {
			listener.payFailed(params, ERROR_NOT_PAID);
		}
	}
}
