/*
 * Hosts the game: it loads native libraries, shows a DemoGLSurfaceView and keeps most of its state
 * in public fields. onCreate reads the signing certificate serial and checks for root. It also
 * sets up a socket whose callback queues incoming packets in MplSocket buffers, registers for push
 * messages and initialises the billing SDK chosen by MyApplication.nChannel. onPause and onResume
 * switch the sensors, music and GL view off and on, and forward these lifecycle events to the
 * channel's SDK. Accelerometer readings go into Touch.sensor.
 */
package com.calderen.allbabyplan;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.egame.terminal.paysdk.EgamePay;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import com.chinaMobile.MobileAgent;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.unicom.dcLoader.Utils;
import com.calderen.allbabyplan.wxapi.QQShareActivity;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

import mm.purchasesdk.Purchase;

public class iPangPangActivity extends Activity implements SensorListener {

	private static final String DB_INITIALIZED = "db_initialized";

	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

	private static final int DIALOG_CANNOT_CONNECT_ID = 1;

	public static final int GDI_GOOGLE = 14;
	public static final int GDI_KT = 12;
	public static final int GDI_LGT = 13;
	public static final int GDI_NUM = 114;
	public static final int GDI_SKT = 11;

	public String eric;
	public static String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	public static boolean chk = false;
	
	private static final String LOG_TEXT_KEY = "DUNGEONS_LOG_TEXT";

	public static final int NETSEND_STATE_CLOSE = 0;
	public static final int NETSEND_STATE_SEND = 1;

	public static final String SENDER_ID = "YOUR_SENDER_ID";

	private static final String TAG = "Dungeons";
	public Context context;

	public static iPangPangActivity mInstance;
	public static String myDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/";
	
	public static String myDir2 = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/";
	
	public static int iSystemKey = 0;
	public Handler mHandler;
	public IAPListener mListener;
	private ProgressDialog mProgressDialog;
	public int cmdType;
	public String strImgURL;
	public String strLinkURL;
	boolean isShare;

	public UpdateManager update;

	private KeyguardManager keyguardManager;

	// For IAP
	public int isBilling = 0;
	public short payResult = 0;

	public boolean isPinShen = false;

	public MplSocket socket = null;

	// For Info.
	public boolean isRooting = false;

	// Touch
	public int iTouchCnt = 0;
	public int[][] iTouch = null;
	private Touch touch;

	// Sensor
	private SensorManager sm = null;

	// Mplay
	public Sound snd;

	public boolean keyguard = false;

	// BGM
	public String strBGM = null;

	public String pack = "com.calderen.allbabyplan";
	public String path = "raw";
	public boolean Pause = false;
	public boolean NoLoad = false;

	public int iSDownLoader = 0;

	public PowerManager.WakeLock wakeLock = null;

	public boolean bLoad = false;

	public String strBackBGM = "none";
	public int iDummy = 0;

	public String strPhoneNum;

	public static Purchase purchase; // 상품 구매 (모듈 클래스)
                              

	

	static{
		// An absolute path that cannot be loaded throws UnsatisfiedLinkError, so the class fails
		// to initialise.
		System.load("/data/data/com.calderen.allbabyplan/lib/libfreetype.so");
		System.load("/data/data/com.calderen.allbabyplan/lib/libskia.so");
		System.load("/data/data/com.calderen.allbabyplan/lib/liballbabyplan.so");
	}
	/**
	 * Takes the first signature of this package and stores its certificate serial number in eric
	 * as a decimal string. Any failure leaves eric unchanged, null unless set before.
	 */
	private void getSign(Context context){
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo("com.calderen.allbabyplan", PackageManager.GET_SIGNATURES);
            Signature sig = packageInfo.signatures[0];
            parseSignature(sig.toByteArray());
        }catch(Exception e2){
            
        }
    }

    //輸出簽名
     public void parseSignature(byte[] signature) {
     try {
         CertificateFactory certFactory = CertificateFactory
                 .getInstance("X.509");
         X509Certificate cert = (X509Certificate) certFactory
                 .generateCertificate(new ByteArrayInputStream(signature));
         eric = cert.getSerialNumber().toString();
     } catch (CertificateException e) {
         e.printStackTrace();
     }
     }

	public void dismissProgressDialog() {
		// Does nothing when no dialog was created or the dialog is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	private String replaceLanguageAndRegion(String str) {
		// Substitute language and or region if present in string
		if (str.contains("%lang%") || str.contains("%region%")) {
			Locale locale = Locale.getDefault();
			str = str.replace("%lang%", locale.getLanguage().toLowerCase());
			str = str.replace("%region%", locale.getCountry().toLowerCase());
		}
		return str;
	}

	private void restoreDatabase() {
		getPreferences(Context.MODE_PRIVATE).getBoolean(DB_INITIALIZED, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to QQShareActivity's mTencent client, but only once that client exists.
		if (QQShareActivity.mTencent != null) {
			QQShareActivity.mTencent.onActivityResult(requestCode, resultCode,
					data);
		}
	}

	/**
	 * Execute shell command to check for root and return true if root available
	 * 
	 * @return true if "su" could be executed
	 */
	public boolean isRooted() {
		try {
			// true means only that an "su" process could be started. The process is destroyed at
			// once, so nothing runs under it.
			Runtime.getRuntime().exec("su").destroy();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MainView.nativePause(false);
		// Ends the whole process, so the next launch starts with fresh static fields such as
		// mInstance and myDir.
		System.exit(0);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Replaces the external-storage default with the app's internal files directory.
		myDir = getFilesDir().toString() + "/" ;
		mGLView = new DemoGLSurfaceView(this);
		mHandler = new Handler();
		update = new UpdateManager(this);
		
		getSign(this);
		isRooting = isRooted();
		// Sensor
		sm = (SensorManager) getSystemService(SENSOR_SERVICE);

		setContentView(mGLView);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Pause = false;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;
		// Each packet is copied into the next free slot of the socket's receive queue. Once
		// jniRecvCnt reaches 10, further packets are dropped until the count goes back below 10.
		socket = new MplSocket(this, new MplSocket.Callback() {
			public void receive(int dataLength, byte[] data) {
				if (socket.jniRecvCnt < 10) {
					// Rejects a null packet, or a length that is negative or larger than the
					// packet or the slot's buffer, so the copy loop below stays within bounds.
					if (data == null || dataLength < 0 || dataLength > data.length
							|| dataLength > socket.jniRecvBuf[socket.jniRecvCnt].length) {
						return;
					}
					socket.jniState[socket.jniRecvCnt] = MplSocket.SOCKET_STATE_RECV;
					socket.jniRecvLen[socket.jniRecvCnt] = dataLength;

					// A packet whose 16-bit value at offset 4 is 159 holds chat text. Its length
					// is in byte 6 and the text starts at byte 7.
					if (data.length > 6 && MainView.getByteToInt16Re(data, 4) == 159) // 채팅
					{
						// data[6] is a signed byte, so lengths above 127 become negative and are
						// skipped by the check below.
						int bufLength = data[6];
						if (bufLength >= 0 && 7 + bufLength <= data.length) {
							byte[] bufText = new byte[bufLength];

							// count is incremented before each read, so the first byte copied is
							// data[7]. With bufLength 3 this copies data[7] to data[9].
							for (int i = 0, count = 6; i < bufLength; i++) {
								bufText[i] = data[++count];
							}

							try {
								// Decodes with the platform default charset and writes the UTF-8
								// bytes back over the packet. Writing stops at the packet end, and
								// the length byte and jniRecvLen are left unchanged.
								String text = new String(bufText);
								byte[] bzTextTemp = text.getBytes("UTF-8");

								for (int i = 0; i < bzTextTemp.length && 7 + i < data.length; i++) {
									data[7 + i] = bzTextTemp[i];
								}
							} catch (Exception ignore) {
							}
						}
					}
					// Only the first dataLength bytes reach the queue, including any rewritten
					// text bytes.
					for (int i = 0; i < socket.jniRecvLen[socket.jniRecvCnt]; i++) {
						socket.jniRecvBuf[socket.jniRecvCnt][i] = data[i];
					}
					socket.jniRecvCnt++;
				}
			}
		});

		mInstance = this;	

		
		String phoneNumber;
		try {
			phoneNumber="1234567891223";
			// Keeps the last 10 characters: the 13-character string gives "4567891223". A string
			// shorter than 10 throws, which leaves strPhoneNum null.
			strPhoneNum = phoneNumber.substring(phoneNumber.length() - 10);
		} catch (Exception ee) {
			ee.printStackTrace();
		}

		Context appContext = getApplicationContext();
		XGPushManager.registerPush(appContext);
		strPushId = XGPushConfig.getToken(appContext);
		Intent service = new Intent(appContext,XGPushService.class);
		appContext.startService(service);
		
		context=this;
		// Channel 0 sets up Purchase with an IAPListener and channel 3 initialises EgamePay.
		// Channel -1 has nothing to do here because MyApplication already initialised its SDK.
		if (MyApplication.nChannel == 0) // 00 移动
		{
			IAPHandler iapHandler = new IAPHandler(this);
			mListener = new IAPListener(this, iapHandler);

			purchase = Purchase.getInstance();
			// setAppInfo and init are in separate try blocks, so init still runs when setAppInfo
			// fails.
			try {
				purchase.setAppInfo("YOUR_APP_ID",
						"YOUR_APP_KEY");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				purchase.init(context, mListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/*以下为电信功能*/
		else if (MyApplication.nChannel == 3 )  //3 电信
		{
			EgamePay.init(this);//计费接口初始化
		}
		/*以上为电信功能*/
	}

	public boolean onKeyDown(int keyCode, KeyEvent msg) {
    	switch(keyCode){
    	case KeyEvent.KEYCODE_MENU:
    		Log.i("Key Down","Menu Key");
    		break;
    	case KeyEvent.KEYCODE_BACK:
    		Log.i("Key Down","Back Key");
    		 // On channel 3 the back key opens CheckTool's exit dialog, which finishes the
    		 // activity on confirm. Other channels pass the exit dialog to the GL view.
    		 if(MyApplication.nChannel == 3){
    		 this.runOnUiThread(new Runnable(){
    		 public void run(){
    		 // 点击退出的方式弹出推出框
    		 CheckTool.exit(mInstance, new ExitCallBack() {
    		 @Override
    		 // 确定按钮执行代码
    		 public void exit() {
    		 finish();
    		 }
    		 // 取消按钮执行代码
    		 @Override
    		 public void cancel() {
    		 
    		 }
    		 });
    		 }
    		 
    		 });
    		 }else
    		{
        	mGLView.editBoxState = DemoGLSurfaceView.EDITBOX_STATE_USECANCEL;
    		mGLView.setExitDialog(0);
    		}
    		   		    		    			    		
    		break;
    	case KeyEvent.KEYCODE_HOME:
    		Log.i("Key Down","Home Key");
    		break;
    	case KeyEvent.KEYCODE_SEARCH:
    		Log.i("Key Down","Serch Key");
    		break;
    	}
    	return false;
    }
    
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
    	Log.i("Key Up","Key Release!");    	
    	return true;
    }
    
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The sensor listener is removed here and registered again in onResume, so no readings
		// arrive while the activity is paused.
		sm.unregisterListener(this);

		// The music is stopped, not paused. onResume starts strBGM again through playMusic.
		snd.pauseMusic();
		Pause = true;

		// The native side and GL view are paused only when isShare is set. onResume clears the
		// flag and resumes the view.
		if (isShare) {
			MainView.nativePause(true);
			mGLView.onPause();
		}

		// isBilling 1 sets isAppPlay to false for the time the activity is away. onResume sets it
		// back to true and clears isBilling.
		if (isBilling == 1) {
			isAppPlay = false;
		}

		if (MyApplication.nChannel == 0) // 00 移动
		{
			MobileAgent.onPause(this);
		}
		else if (MyApplication.nChannel == 3) {
			//电信
		}
		else if (MyApplication.nChannel == -1)//联通
		{
			//加载activity名字
			Utils.getInstances().onPause(mInstance);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (isShare) {
			isShare = false;
			mGLView.onResume();
			isResume = true;
			resumeCnt = 0;
			bLoad = false;

			// Pause is cleared only at the end of onResume, so here it still shows whether onPause
			// ran before this resume.
			if (Pause == true) {
				NoLoad = true;
			} else {
				NoLoad = false;
			}
		}
		
		mGLView.modifyDlg = null;
				
		// Registers for both orientation and accelerometer with the old SensorListener API.
		// onSensorChanged keeps only the accelerometer values.
		sm.registerListener(this, SensorManager.SENSOR_ORIENTATION | SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_NORMAL);

		// Records whether the keyguard still restricts input. Resuming does not wait for it, as a
		// wait here would hold the main thread.
		keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		keyguard = keyguardManager.inKeyguardRestrictedInputMode();
		
		System.out.println("========onResume===========    "+MyApplication.nChannel);

		// Music restarts only when a track name is set and nothing is playing. A null strBGM means
		// no track was chosen.
		if ((strBGM != null) && !(snd.PlayingMusic())) {
			snd.playMusic(strBGM);
			System.out.println("ResumePlayMusic");
		}

		Pause = false;

		if (isBilling == 1) {
			isAppPlay = true;
			isBilling = 0;
		}

		if (MyApplication.nChannel == 0) // 00 移动
		{
			MobileAgent.onResume(this);
		}
		else if (MyApplication.nChannel == 3) //电信
		{

		}
		else if (MyApplication.nChannel == -1)//联通
		{
			Utils.getInstances().onResume(mInstance);//加载activity名字

		}

	}

	public DemoGLSurfaceView mGLView;

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {
	}

	public Bundle mBundle;
	public Intent intent;

	public int width;

	public int height;

	public String strText;

	public static String strPushId;
	public Boolean isAppPlay = true;
	public Boolean isResume = false;
	public int resumeCnt;

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		if (sensor != SensorManager.SENSOR_ACCELEROMETER)
			return;
		// Each of the three values is scaled by 10 and truncated to a short; for example, 9.81
		// becomes 98.
		for (int i = 0; i < Touch.sensor.length; i++)
			Touch.sensor[i] = (short) (values[i] * 10);
	}

	int nCodeIndex;
	/**
	 * Three rows of 15 strings each, aligned so that a column index picks the same position in
	 * every row.
	 */
	String Code[][] = { { "30000899951101", "30000899951102", "30000899951103",
			"30000899951104", "30000899951105", "30000899951106",
			"30000899951107", "30000899951108", "30000899951109",
			"30000899951110", "30000899951111", "30000899951112",
			"30000899951113", "30000899951114", "30000899951115" },
			{ "TOOL1", "TOOL2", "TOOL3", "TOOL4", "TOOL5", "TOOL6", "TOOL7",
					"TOOL8", "TOOL9", "TOOL10", "TOOL11", "TOOL12", "TOOL13",
					"TOOL14", "TOOL15" },
			{ "001", "002", "003", "004", "005", "006", "007", "008",
					"009", "010", "011", "012", "013", "014", "015" } };

	/**
	 * Five send slots held in parallel arrays indexed by slot: a 1024-byte buffer with its length,
	 * state and command.
	 */
	public byte[][] netSendBuf = new byte[5][1024];
	public int[] netSendLen = new int[5];
	public int[] netSendState = new int[5];
	public int[] netSendCmd = new int[5];

	public int netSendCnt = 0;

	public int[] subTemp = new int[10];

}
