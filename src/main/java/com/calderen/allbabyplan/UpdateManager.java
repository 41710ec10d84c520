/*
 * Works in three stages. showDownloadDialog resets the cancel flag, shows the dialog and starts
 * the worker. The worker streams the body of MainView.updateUrl() into the apk file and posts
 * status codes. The main-looper handler turns those codes into progress updates, dismissal and the
 * install intent. The worker writes progress and apkFile and the main thread reads them;
 * interceptFlag is volatile so a Cancel press is seen by the worker between reads.
 */
package com.calderen.allbabyplan;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new apk into external storage on a worker thread with its progress shown, then
 * hands the saved file to the package installer. Cancel stops the download; a failed download
 * closes the dialog.
 */
public class UpdateManager {
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAILED = 3;

	private iPangPangActivity mContext;
	private ProgressDialog downloadDialog;
	private File apkFile;
	private int progress;
	private volatile boolean interceptFlag;

	/**
	 * Created on the main looper so the worker never touches the dialog itself; DOWN_OVER is the
	 * only path that reaches installApk.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				downloadDialog.setProgress(progress);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_FAILED:
				downloadDialog.dismiss();
				break;
			}
		}
	};

	public UpdateManager(iPangPangActivity context) {
		mContext = context;
	}

	public void showDownloadDialog() {
		interceptFlag = false;
		downloadDialog = new ProgressDialog(mContext);
		downloadDialog.setTitle("软件版本更新");
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The back key cannot close the dialog, so only the negative button sets interceptFlag.
		downloadDialog.setCancelable(false);
		downloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				interceptFlag = true;
			}
		});
		downloadDialog.show();
		new Thread(mdownApkRunnable).start();
	}

	private Runnable mdownApkRunnable = new Runnable() {
		public void run() {
			try {
				URL url = new URL(MainView.updateUrl());
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				File dir = new File(Environment.getExternalStorageDirectory(), ".allbabyplan");
				dir.mkdirs();
				apkFile = new File(dir, "allbabyplan_all.apk");
				FileOutputStream fos = new FileOutputStream(apkFile);

				byte[] buf = new byte[1024];
				int count = 0;
				int numread;
				// The flag is checked before each read, so a cancel stops at most one 1024-byte
				// chunk later; read returning -1 at end of stream also ends the loop.
				while (!interceptFlag && (numread = is.read(buf)) > 0) {
					fos.write(buf, 0, numread);
					count += numread;
					// Widened to long before multiplying so large files cannot overflow int:
					// 512000 of 2048000 bytes gives 25. Without a Content-Length the length is -1,
					// and progress stays 0.
					progress = length > 0 ? (int) (count * 100L / length) : 0;
					mHandler.sendEmptyMessage(DOWN_UPDATE);
				}
				fos.close();
				is.close();
				// A cancelled download sends nothing, so the dialog the button already dismissed
				// is left alone and no install starts.
				if (!interceptFlag)
					mHandler.sendEmptyMessage(DOWN_OVER);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAILED);
			}
		}
	};

	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
