/*
 * Base class for all game tests. host resets ShadowMainView's recorded state and gives every media
 * source a 1000 ms duration before each test. unpaid clears the three SDKs' paid flags and
 * iSystemKey afterwards, because these are static and would carry over to the next test. start
 * launches iPangPangActivity through Launcher and creates its GL surface. frame, cmd and idle then
 * drive the game one frame and one looper pass at a time.
 */
package com.calderen.allbabyplan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.egame.terminal.paysdk.EgamePay;
import com.unicom.dcLoader.Utils;
import mm.purchasesdk.Purchase;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the program as the launcher does and drives its frames through the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	/**
	 * Strings passed to start; each selects the billing channel its name gives, as BuyTest shows.
	 */
	static final String MOBILE = "460001234567890";
	static final String TELECOM = "460031234567890";
	static final String UNICOM = "460011234567890";

	ActivityController<iPangPangActivity> controller;
	iPangPangActivity activity;
	ShadowGLRenderThread gl;

	@Before
	public void host() {
		ShadowMainView.reset();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@After
	public void unpaid() {
		Purchase.setPaidForTest(false);
		EgamePay.setPaidForTest(false);
		Utils.setPaidForTest(false);
		iPangPangActivity.iSystemKey = 0;
	}

	@SuppressWarnings("unchecked")
	void start(String imsi) throws Exception {
		controller = (ActivityController<iPangPangActivity>) Launcher.start(imsi);
		activity = controller.get();
		gl = Launcher.createSurface(activity);
	}

	/** Draws one frame in which the engine issues these commands; returns what the engine was given. */
	ShadowMainView.Frame frame(byte[]... commands) {
		// The commands are queued before drawing so the engine issues them during this drawFrame,
		// and the Frame returned is what that same draw handed in.
		if (commands.length > 0)
			ShadowMainView.queue(commands);
		gl.drawFrame();
		return ShadowMainView.lastFrame();
	}

	/**
	 * Advances the main looper by millis and runs the messages that fall due; 0 runs only what is
	 * already due.
	 */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A command: the header, then each part as one byte, or a string behind its length byte. */
	static byte[] cmd(int header, Object... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each int is written as its low byte only, so 256 would write 0. A string becomes its
		// UTF-8 length byte and then the bytes, so "ab" gives 2,'a','b'. Byte arrays go in
		// unchanged.
		out.write(header);
		for (Object part : parts) {
			if (part instanceof String) {
				byte[] text = ((String) part).getBytes(StandardCharsets.UTF_8);
				out.write(text.length);
				out.write(text, 0, text.length);
			} else if (part instanceof byte[]) {
				out.write((byte[]) part, 0, ((byte[]) part).length);
			} else {
				out.write((Integer) part);
			}
		}
		return out.toByteArray();
	}

	/** Runs an action that must end the process, with System.exit trapped. */
	@SuppressWarnings("removal")
	static void expectExit(Runnable action) {
		// ExitTrap turns System.exit into a SecurityException, which counts as success; a normal
		// return fails the test. The earlier manager is restored in finally either way.
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new ExitTrap());
		try {
			action.run();
			fail("the process did not end");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(previous);
		}
	}

	@DoNotInstrument
	@SuppressWarnings("removal")
	static class ExitTrap extends SecurityManager {
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}
}
