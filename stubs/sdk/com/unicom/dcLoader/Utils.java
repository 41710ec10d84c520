/*
 * Stand-in for the Unicom billing SDK (com.unicom.dcLoader), which no registry serves: only the
 * members the project calls. A payment answers unpaid (2) unless a test's own call to
 * setPaidForTest has made it answer paid (1).
 */
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {
	public interface UnipayPayResultListener {
		void PayResult(String transactionId, int resultCode, int payCode, String msg);
	}

	private static Utils instance;
	private static boolean paid;

	private Context context;
	private boolean paused;
	private int transactions;

	public static Utils getInstances() {
		if (instance == null)
			instance = new Utils();
		return instance;
	}

	/** Only a test's own call makes the payments that follow answer paid. */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	public void initSDK(Context context, UnipayPayResultListener listener) {
		this.context = context.getApplicationContext();
	}

	public void onPause(Context context) {
		paused = true;
	}

	public void onResume(Context context) {
		paused = false;
	}

	public boolean isPaused() {
		return paused;
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		String transactionId = "U" + (++transactions);
		if (this.context == null) {
			listener.PayResult(transactionId, 2, Integer.parseInt(payCode), "SDK not initialised");
		} else {
			listener.PayResult(transactionId, paid ? 1 : 2, Integer.parseInt(payCode), paid ? "paid" : "not paid");
		}
	}
}
