/*
 * The launcher (compiled with the tests; the README's start command runs it): it plays the
 * device's part only. It starts the program under Robolectric from its manifest, with the SIM's
 * IMSI from the system property allbabyplan.imsi (none when unset), creates the GL surface at the
 * display's size, draws frames (allbabyplan.frames, default 10) and prints what the engine was
 * given.
 */
package com.calderen.allbabyplan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

	/** Puts the SIM in, runs the application's onCreate again and starts the launcher activity. */
	public static ActivityController<? extends Activity> start(String imsi) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
		app.onCreate();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(main, launch).setup();
	}

	/** Creates the GL surface of the activity's content view at the display's size. */
	public static ShadowGLRenderThread createSurface(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		ShadowGLRenderThread gl = Shadow.extract(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		gl.createSurface(metrics.widthPixels, metrics.heightPixels);
		return gl;
	}

	@Test
	public void start() throws Exception {
		Activity activity = start(System.getProperty("allbabyplan.imsi")).get();
		ShadowGLRenderThread gl = createSurface(activity);
		int frames = Integer.getInteger("allbabyplan.frames", 10);
		for (int i = 0; i < frames; i++)
			gl.drawFrame();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("channel " + MyApplication.nChannel + ", toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("nativeInit(" + ShadowMainView.initWidth + ", " + ShadowMainView.initHeight + ", "
				+ ShadowMainView.initDir + ", " + ShadowMainView.initEric + ", " + ShadowMainView.initChannel + ")");
		System.out.println("nativeResize(" + ShadowMainView.resizeWidth + ", " + ShadowMainView.resizeHeight + ")");
		System.out.println("frames drawn: " + ShadowMainView.frames.size());
		if (frames > 0)
			System.out.println("system key in the first frame: " + ShadowMainView.frames.get(0).systemKey);
		System.out.println("push id: " + iPangPangActivity.strPushId);
	}
}
