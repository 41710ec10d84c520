/*
 * Bound to the main looper in the constructor, so a message sent from any thread is handled on the
 * UI thread, where the Toast must be shown; every what other than INIT_FINISH is ignored.
 */
package com.calderen.allbabyplan;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows the MM billing SDK's init result, sent by IAPListener.onInitFinish as message 10000 with
 * its text in obj, as a Toast on the main thread.
 */
public class IAPHandler extends Handler {
	public static final int INIT_FINISH = 10000;

	private Activity context;

	public IAPHandler(Activity context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == INIT_FINISH) {
			Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	}
}
