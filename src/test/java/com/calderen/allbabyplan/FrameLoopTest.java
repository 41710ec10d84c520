/*
 * Drives the activity frame by frame and checks each path between Android and the engine: touches,
 * the accelerometer, sound commands, the command 60 edit box, quit, the back key, the command 55
 * popups and command 50 links. Input gathered between frames is handed over in one batch by the
 * next drawFrame and then reset. That is why several tests read a second frame and expect an empty
 * value.
 */
package com.calderen.allbabyplan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class FrameLoopTest extends GameTest {

	/**
	 * Builds a MotionEvent from x,y pairs, one pointer per pair with ids 0, 1 and so on, and
	 * dispatches it to the GL view the way a real touch arrives.
	 */
	private void touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		activity.mGLView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void touchesReachTheNextFrame() throws Exception {
		start(MOBILE);
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		touch(MotionEvent.ACTION_MOVE, 30, 40);
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 30, 40, 50, 60);
		touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 30, 40, 50, 60);
		touch(MotionEvent.ACTION_UP, 30, 40);
		// Expected layout: the event count (5), then action, x, y and pointer id for each event in
		// order. POINTER_DOWN and POINTER_UP arrive as plain 0 and 1 with the id of the pointer
		// that changed, as in 0,50,60,1. A frame with no touches reads {-1}.
		assertArrayEquals(new int[] { 5, 0, 10, 20, 0, 2, 30, 40, 0, 0, 50, 60, 1, 1, 50, 60, 1, 1, 30, 40, 0 }, frame().touch);
		assertArrayEquals(new int[] { -1 }, frame().touch);
	}

	@Test
	public void accelerometerReachesTheEngineTimesTen() throws Exception {
		start(MOBILE);
		activity.onSensorChanged(SensorManager.SENSOR_ACCELEROMETER, new float[] { 1.5f, -2f, 9.81f });
		activity.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] { 7f, 7f, 7f });
		// Only the accelerometer is kept, each axis times ten and truncated to short, so 9.81
		// gives 98; the orientation event changes nothing.
		assertArrayEquals(new short[] { 15, -20, 98 }, frame().sensor);
	}

	@Test
	public void soundCommandsPlayStopLoadAndFree() throws Exception {
		start(MOBILE);
		// Command 0 starts the background music named qqicon, 10 loads that resource as sound 3,
		// and 11 then plays it. The assertions read the sound object's private sp and soundID
		// fields.
		frame(cmd(0, 0, 80, "qqicon"), cmd(10, 3, 0, "qqicon"), cmd(11, 100, 0, 0, 0), cmd(11, 3, 50, 0, 0));
		assertEquals("qqicon", activity.strBGM);
		assertTrue(activity.snd.PlayingMusic());
		SoundPool pool = ReflectionHelpers.getField(activity.snd, "sp");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.qqicon));

		// Command 1 stops the music; 12 and 13 together leave sound 3's id cleared to 0.
		frame(cmd(1, 0, 0, 0, 0), cmd(12, 3, 0, 0, 0), cmd(13, 3, 0, 0, 0));
		assertFalse(activity.snd.PlayingMusic());
		assertEquals(0, ((int[]) ReflectionHelpers.getField(activity.snd, "soundID"))[3]);
	}

	/**
	 * The dialog is shown from the main looper, so the looper runs for up to a second before the
	 * latest dialog is taken.
	 */
	private AlertDialog openEditBox(int kind) {
		frame(cmd(60, kind));
		idle(1000);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle(0);
	}

	@Test
	public void nameDialogSendsTheTextToTheEngine() throws Exception {
		start(MOBILE);
		AlertDialog dialog = openEditBox(0);
		assertEquals("英文及数字(4-8字符)", shadowOf(dialog).getTitle().toString());
		((EditText) dialog.findViewById(R.id.edit)).setText("宝贝ab");
		click(dialog, DialogInterface.BUTTON_POSITIVE);

		// The editBox layout is a state byte (2 after OK), the text as UTF-8 bytes, and a closing
		// 0; the state reads 0 again one frame later.
		byte[] box = frame().editBox;
		byte[] text = "宝贝ab".getBytes(StandardCharsets.UTF_8);
		assertEquals(2, box[0]);
		assertEquals("宝贝ab", new String(box, 1, text.length, StandardCharsets.UTF_8));
		assertEquals(0, box[1 + text.length]);
		assertEquals(0, frame().editBox[0]);
	}

	@Test
	public void qqAndChatDialogsLimitTheTextAndCancelSendsState3() throws Exception {
		start(MOBILE);
		AlertDialog qq = openEditBox(7);
		assertEquals("请输入QQ号码", shadowOf(qq).getTitle().toString());
		EditText box = activity.mGLView.editBox;
		// Kind 7 allows at most 11 characters and numbers only. While a box is open, another
		// command 60 shows no new dialog, so the same dialog comes back.
		assertEquals(11, ((InputFilter.LengthFilter) box.getFilters()[0]).getMax());
		assertEquals(InputType.TYPE_CLASS_NUMBER, box.getInputType() & InputType.TYPE_MASK_CLASS);
		assertSame(qq, openEditBox(5));
		// The neutral button cancels, giving state 3.
		click(qq, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(3, frame().editBox[0]);
		assertEquals(0, frame().editBox[0]);

		AlertDialog chat = openEditBox(5);
		assertEquals("聊天", shadowOf(chat).getTitle().toString());
		assertEquals(22, ((InputFilter.LengthFilter) activity.mGLView.editBox.getFilters()[0]).getMax());
	}

	@Test
	public void quitCommandStopsTheMusicAndFinishes() throws Exception {
		start(MOBILE);
		frame(cmd(0, 0, 80, "qqicon"));
		frame(cmd(40, 0, 0, 0, 0));
		assertFalse(activity.snd.PlayingMusic());
		assertTrue(activity.isFinishing());
	}

	private void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(0);
	}

	@Test
	public void backKeyOpensTheExitDialog() throws Exception {
		start(MOBILE);
		back();
		assertEquals("确认退出游戏吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(activity.isAppPlay);
		// While the exit dialog is open the engine is not called at all, so drawFrame records no
		// frame.
		gl.drawFrame();
		assertEquals(0, ShadowMainView.frames.size());
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(activity.isAppPlay);

		back();
		// Confirming ends the process, which expectExit traps. The engine's first recorded pause
		// call carries false here, unlike the true that a lifecycle pause gives in ShareTest.
		expectExit(() -> click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE));
		assertEquals(false, ShadowMainView.pauses.get(0));
	}

	@Test
	public void backKeyOnTelecomAsksCheckToolAndFinishesOnConfirm() throws Exception {
		start(TELECOM);
		back();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// On the telecom channel the negative button only dismisses. The positive button finishes
		// the activity without ending the process, since no exit trap is set here.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		back();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void popupButtonsReachTheEngine() throws Exception {
		start(MOBILE);
		frame(cmd(55, 0, "ignored"));
		idle(1000);
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("玩的愉快吗? 再次光临游戏将获得200糖星!", shadowOf(popup).getMessage().toString());
		click(popup, DialogInterface.BUTTON_NEUTRAL);
		// Popup kind 0 gives systemKey 50 for the neutral button and 51 for the negative one,
		// whatever string follows. Kind 1 shows the reset message and ends the process on neutral.
		assertEquals(50, frame().systemKey);
		frame(cmd(55, 0, ""));
		idle(1000);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(51, frame().systemKey);

		frame(cmd(55, 1, ""));
		idle(1000);
		assertEquals("数据检测异常，将全部重置!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		expectExit(() -> click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL));
	}

	@Test
	public void linkOpensTheUrl() throws Exception {
		start(MOBILE);
		frame(cmd(50, 0, 0, "http://www.game-portal.example/news"));
		idle(1000);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.game-portal.example/news", view.getDataString());
	}
}
