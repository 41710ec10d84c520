/*
 * Installs itself as the process-wide default uncaught-exception handler. getInstance always
 * returns the one shared object. init must run before any crash, because uncaughtException needs
 * the stored context for openFileOutput. Any failure while writing the log is caught and printed,
 * so a broken write never stops the crash from reaching the earlier handler.
 */
package com.calderen.allbabyplan;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes the stack trace of an uncaught exception to a file in the app's files dir, then hands the
 * exception to the handler that was the default before init.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * Creates the single instance on first call; synchronized so two threads calling it at once
	 * cannot create two.
	 */
	public static synchronized CrashHandler getInstance() {
		if (instance == null)
			instance = new CrashHandler();
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// A second init keeps the handler found by the first, so this never hands on to itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			FileOutputStream fos = context.openFileOutput("crash-" + System.currentTimeMillis() + ".log", Context.MODE_PRIVATE);
			fos.write(trace.toString().getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs whether or not the write succeeded, so the earlier handler still gets the crash;
		// with no earlier handler the method simply returns.
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}
}
