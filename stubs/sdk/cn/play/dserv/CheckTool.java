/*
 * Stand-in for the telecom SDK's exit check (cn.play.dserv), which no registry serves: a confirm
 * dialog whose buttons call ExitCallBack.exit and cancel.
 */
package cn.play.dserv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class CheckTool {
	public static void exit(Activity activity, final ExitCallBack callBack) {
		new AlertDialog.Builder(activity)
				.setMessage("确认退出游戏吗?")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callBack.exit();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callBack.cancel();
					}
				})
				.show();
	}
}
