/*
 * Checks the file calls the engine makes on MainView. Save files round-trip through SaveWrite and
 * SaveLoad under KSC5601-encoded names. LoadFile and LoadImage return raw resources by name, or
 * null when missing. Pausing and resuming the activity stops and restarts both the music and the
 * Unicom SDK. SaveLoad hands its data to the engine instead of returning it, so results are read
 * from ShadowMainView.
 */
package com.calderen.allbabyplan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.media.MediaPlayer;

import com.unicom.dcLoader.Utils;

import java.io.InputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class SaveTest extends GameTest {

	@Test
	public void saveWriteThenSaveLoadHandsTheDataBack() throws Exception {
		start(MOBILE);
		byte[] name = "save1.dat".getBytes("KSC5601");
		MainView.SaveWrite(name, new byte[] { 1, 2, 3 });
		MainView.SaveLoad(name);
		assertArrayEquals(new byte[] { 1, 2, 3 }, ShadowMainView.saveLoad);
		assertEquals(3, ShadowMainView.saveLoadSize);
	}

	@Test
	public void missingOrEmptySaveLoadsAsNothing() throws Exception {
		start(MOBILE);
		// A missing file reports size 0; an empty file must still deliver an empty array rather
		// than null.
		MainView.SaveLoad("never.dat".getBytes("KSC5601"));
		assertEquals(0, ShadowMainView.saveLoadSize);

		final byte[] empty = "empty.dat".getBytes("KSC5601");
		MainView.SaveWrite(empty, new byte[0]);
		ShadowMainView.saveLoad = null;
		// Runs on a daemon thread with a five-second join, so a hang on an empty file fails the
		// assertion instead of blocking the whole run.
		Thread load = new Thread(() -> MainView.SaveLoad(empty));
		load.setDaemon(true);
		load.start();
		load.join(5000);
		assertArrayEquals(new byte[0], ShadowMainView.saveLoad);
	}

	@Test
	public void loadFileAndLoadImageReturnRawResources() throws Exception {
		start(MOBILE);
		byte[] icon;
		try (InputStream in = activity.getResources().openRawResource(R.raw.qqicon)) {
			icon = in.readAllBytes();
		}
		assertArrayEquals(icon, MainView.LoadFile("qqicon".getBytes()));
		assertArrayEquals(icon, MainView.LoadImage("qqicon".getBytes()));
		assertNull(MainView.LoadFile("missing".getBytes()));
		assertNull(MainView.LoadImage("missing".getBytes()));
	}

	@Test
	public void pauseStopsTheMusicAndResumePlaysItAgain() throws Exception {
		start(UNICOM);
		frame(cmd(0, 0, 80, "qqicon"));
		MediaPlayer first = ReflectionHelpers.getField(activity.snd, "mp");
		controller.pause();
		assertFalse(activity.snd.PlayingMusic());
		// strBackBGM reads NONE while paused. After resume it holds the music name again, and the
		// first MediaPlayer has been released to END while a new one plays.
		assertEquals("NONE", activity.strBackBGM);
		assertTrue(frame().pause);
		assertTrue(Utils.getInstances().isPaused());

		// resuming while the keyguard restricts input goes on at once; the keyguard lifts after 3 s
		final ShadowKeyguardManager keyguard = shadowOf((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE));
		keyguard.setinRestrictedInputMode(true);
		Thread unlock = new Thread(() -> {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			keyguard.setinRestrictedInputMode(false);
		});
		unlock.setDaemon(true);
		unlock.start();
		controller.resume();
		// keyguard true shows that resume saw the restricted input mode and went on anyway.
		assertTrue(activity.keyguard);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(activity.snd.PlayingMusic());
		assertEquals("qqicon", activity.strBackBGM);
		assertFalse(frame().pause);
		assertFalse(Utils.getInstances().isPaused());
	}

	@Test
	public void payActivityClosesAtOnce() {
		// setup runs create, start and resume; pay has already finished by the time it returns.
		assertTrue(Robolectric.buildActivity(pay.class).setup().get().isFinishing());
	}
}
