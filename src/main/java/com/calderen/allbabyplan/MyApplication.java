/*
 * Reads the SIM subscriber ID at application start to pick a billing channel. It stores that
 * channel in the static nChannel, which the activity reads. Only channel -1 installs the crash
 * handler and initialises the Utils SDK, whose result listener ignores every payment result.
 */
package com.calderen.allbabyplan;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.unicom.dcLoader.Utils;

public class MyApplication extends Application {
    /*其他三网*/
    @Override
    public void onCreate() {
        super.onCreate();
        /*其他三网*/
        nChannel = getOperators(this);

        // -1 covers prefix 46001 and also a null, empty or unmatched ID, so all of those devices
        // take this path.
        if (nChannel == -1) {
            CrashHandler crashHandler = CrashHandler.getInstance();
            crashHandler.init(getApplicationContext());
            // sdk init
            Utils.getInstances().initSDK(this, new Utils.UnipayPayResultListener() {
                @Override
                public void PayResult(String s, int i, int i1, String s1) {
                }
            });
        }
    }

    public static int nChannel;

    /*其他三网*/
    public static int getOperators(Context c) // 获取运营商
    {
        // Starts at -1. An ID beginning with 46000 or 46002 gives 0, and one beginning with 46003
        // gives 3.
        int nResult = -1;

        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = tm.getSubscriberId();

        if (IMSI != null && !IMSI.equals("")) {
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {// 中国移动
                nResult = 0;
            } else if (IMSI.startsWith("46001")) {// 中国联通
                nResult = -1;
            } else if (IMSI.startsWith("46003")) {// 中国电信
                nResult = 3;
            }
        }
        return nResult;
    }

}
