package com.calderen.allbabyplan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.unicom.dcLoader.Utils;

import java.io.InputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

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
		controller.pause();
		assertFalse(activity.snd.PlayingMusic());
		assertEquals("NONE", activity.strBackBGM);
		assertTrue(frame().pause);
		assertTrue(Utils.getInstances().isPaused());

		controller.resume();
		assertTrue(activity.snd.PlayingMusic());
		assertEquals("qqicon", activity.strBackBGM);
		assertFalse(frame().pause);
		assertFalse(Utils.getInstances().isPaused());
	}

	@Test
	public void payActivityClosesAtOnce() {
		assertTrue(Robolectric.buildActivity(pay.class).setup().get().isFinishing());
	}
}
