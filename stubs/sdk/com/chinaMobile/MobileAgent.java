/*
 * Plain stand-in for the China Mobile analytics SDK (com.chinaMobile), which no registry serves:
 * it only lets the project's pause and resume calls run.
 */
package com.chinaMobile;

import android.content.Context;
import android.util.Log;

public class MobileAgent {
	public static void onPause(Context context) {
		Log.d("MobileAgent", "onPause " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		Log.d("MobileAgent", "onResume " + context.getClass().getSimpleName());
	}
}
