/*
 * Robolectric tests of the game's startup. Each test first places a SIM channel and starts the
 * launcher activity through GameTest's start. It then checks four kinds of result: what the engine
 * shadow ShadowMainView recorded in its static fields, the files written at startup, the billing,
 * push or crash setup chosen for the channel, and the certificate value passed as eric. The static
 * fields are filled as the app calls the engine, so a test reads them only after start and its
 * frame calls have run.
 */
package com.calderen.allbabyplan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import cn.egame.terminal.paysdk.EgamePay;
import com.tencent.android.tpush.service.XGPushService;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends GameTest {

	@Test
	public void startGivesTheEngineTheScreenAndDrawsFrames() throws Exception {
		// Each frame call makes one nativeRender call, which is why the recorded frame count
		// checked below is 2.
		start(MOBILE);
		frame();
		frame();
		// nativeInit must get the device's own display size, so its width and height are compared
		// with the display metrics.
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		assertTrue(metrics.widthPixels > 0);
		assertEquals(metrics.widthPixels, ShadowMainView.initWidth);
		assertEquals(metrics.heightPixels, ShadowMainView.initHeight);
		// The engine's directory argument is the files dir with a trailing slash.
		assertEquals(activity.getFilesDir() + "/", ShadowMainView.initDir);
		assertEquals(0, ShadowMainView.initChannel);
		assertEquals(2, ShadowMainView.frames.size());

		// Startup writes info.dat into the hidden .allbabyplan folder, and it must be 1 + 3 * 14 =
		// 43 bytes with byte 1 set to 13. The font is copied byte for byte from res/raw, while the
		// icon goes under myDir2, which ShadowIPangPangActivity sets to the external storage root
		// plus a slash.
		File dir = new File(activity.getFilesDir(), ".allbabyplan");
		byte[] info = Files.readAllBytes(new File(dir, "info.dat").toPath());
		assertEquals(13, info[1]);
		assertEquals(1 + 3 * 14, info.length);
		assertArrayEquals(raw(R.raw.nanumgothic), Files.readAllBytes(new File(dir, "NanumGothic.ttf").toPath()));
		assertArrayEquals(raw(R.raw.qqicon), Files.readAllBytes(new File(iPangPangActivity.myDir2 + ".allbabyplan/qqicon.jpg").toPath()));
	}

	@Test
	public void rootIsToldToTheEngineOnceAsKey120() throws Exception {
		start(MOBILE);
		// The first frame carries system key 120 and the second 0, so the key is passed to the
		// engine once and then cleared.
		assertEquals(120, frame().systemKey);
		assertEquals(0, frame().systemKey);
	}

	/**
	 * Reads a whole res/raw resource for a byte comparison, and try-with-resources closes the
	 * stream.
	 */
	private byte[] raw(int id) throws Exception {
		try (InputStream in = activity.getResources().openRawResource(id)) {
			return in.readAllBytes();
		}
	}

	@Test
	public void imsiPicksTheChannel() {
		Application app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Each IMSI is paired by index with the channel getOperators must return. "460031" gives
		// 3, "460001" and "460021" give 0, and another operator, an empty string or no SIM (null)
		// give -1. The IMSI serves as the failure message.
		String[] imsis = { "460001", "460021", "460031", "460011", "310260", "", null };
		int[] channels = { 0, 0, 3, -1, -1, -1, -1 };
		for (int i = 0; i < imsis.length; i++) {
			shadowOf(tm).setSubscriberId(imsis[i]);
			assertEquals(imsis[i], channels[i], MyApplication.getOperators(app));
		}
	}

	@Test
	public void mobileChannelInitsMmBillingAndShowsItsResult() throws Exception {
		start(MOBILE);
		idle(0);
		// On the mobile channel, startup shows the billing result as a toast ("initialization
		// result: initialization succeeded") and starts the push service.
		assertEquals("初始化结果：初始化成功", ShadowToast.getTextOfLatestToast());
		assertEquals(XGPushService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void telecomChannelInitsEgamePay() throws Exception {
		start(TELECOM);
		// 3, the channel that a 460031 IMSI gives, reaches nativeInit, and the EgamePay stub
		// records that init was called.
		assertEquals(3, ShadowMainView.initChannel);
		assertTrue(EgamePay.isInitialized());
	}

	@Test
	public void unicomChannelInstallsTheCrashHandler() throws Exception {
		start(UNICOM);
		// The unicom channel reaches the engine as -1 and makes CrashHandler the default
		// uncaught-exception handler.
		assertEquals(-1, ShadowMainView.initChannel);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
	}

	@Test
	public void crashHandlerWritesTheTraceThenHandsOn() throws Exception {
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		// A recording handler is installed first so that CrashHandler has one to hand the crash on
		// to. Even after two init calls, the crash must be handed on once and only one crash- file
		// written.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
		Application app = RuntimeEnvironment.getApplication();
		CrashHandler.getInstance().init(app);
		CrashHandler.getInstance().init(app);
		RuntimeException crash = new RuntimeException("engine crashed");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

		assertEquals(1, handedOn.size());
		assertEquals(crash, handedOn.get(0));
		File[] logs = app.getFilesDir().listFiles((dir, name) -> name.startsWith("crash-"));
		assertEquals(1, logs.length);
		assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("engine crashed"));
		// Clearing the default handler stops CrashHandler from catching errors in later tests that
		// run in the same JVM.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void ericIsTheSigningCertificatesSerial() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The package's signatures are replaced with signer.der before start, because the activity
		// reads them at startup. The expected value must then appear both in the eric field and in
		// nativeInit.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		try (InputStream cert = getClass().getResourceAsStream("/signer.der")) {
			info.signatures = new Signature[] { new Signature(cert.readAllBytes()) };
		}
		start(MOBILE);
		assertEquals("20151225", activity.eric);
		assertEquals("20151225", ShadowMainView.initEric);
	}

	@Test
	public void withoutACertificateEricStaysNull() throws Exception {
		start(MOBILE);
		// Without a signature, eric stays null and nativeInit still runs exactly once.
		assertNull(activity.eric);
		assertEquals(1, ShadowMainView.inits);
	}
}
