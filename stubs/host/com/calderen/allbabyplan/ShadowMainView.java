/*
 * Stand-in for the game engine, liballbabyplan.so (compiled with the tests, under Robolectric):
 * shadows of MainView's seven native methods that record what they are given. nativeRender
 * returns the next command buffer queued with queue(), else one with no commands.
 */
package com.calderen.allbabyplan;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(MainView.class)
public class ShadowMainView {

	/** What one nativeRender call was given. */
	public static class Frame {
		public int downloadResult;
		public byte[] net;
		public byte[] editBox;
		public int[] touch;
		public short[] sensor;
		public short payResult;
		public boolean pause;
		public int systemKey;
	}

	public static int inits;
	public static int initWidth;
	public static int initHeight;
	public static String initDir;
	public static String initEric;
	public static int initChannel;
	public static int resizeWidth;
	public static int resizeHeight;
	public static int resumes;
	public static List<Boolean> pauses = new ArrayList<Boolean>();
	public static List<Frame> frames = new ArrayList<Frame>();
	public static byte[] saveLoad;
	public static int saveLoadSize;
	private static ArrayDeque<byte[]> buffers = new ArrayDeque<byte[]>();

	/**
	 * Queues one command buffer: the command count (little-endian), four unused bytes, then each
	 * command (its header byte and payload) behind the one byte that PlayLoop skips.
	 */
	public static void queue(byte[]... commands) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int count = commands.length;
		out.write(new byte[] { (byte) count, (byte) (count >> 8), (byte) (count >> 16), (byte) (count >> 24), 0, 0, 0, 0 }, 0, 8);
		for (byte[] command : commands) {
			out.write(0);
			out.write(command, 0, command.length);
		}
		buffers.add(out.toByteArray());
	}

	public static Frame lastFrame() {
		return frames.get(frames.size() - 1);
	}

	@Implementation
	protected static void nativeInit(int w, int h, String myDir, String eric, int nChannel) {
		inits++;
		initWidth = w;
		initHeight = h;
		initDir = myDir;
		initEric = eric;
		initChannel = nChannel;
	}

	@Implementation
	protected static void nativeResize(int w, int h) {
		resizeWidth = w;
		resizeHeight = h;
	}

	@Implementation
	protected static byte[] nativeRender(int downloadResult, byte[] netData, byte[] editBox, int[] touches, short sensorX, short sensorY, short sensorZ, short payResult, boolean pause, int systemKey) {
		Frame frame = new Frame();
		frame.downloadResult = downloadResult;
		frame.net = netData;
		frame.editBox = editBox;
		frame.touch = touches;
		frame.sensor = new short[] { sensorX, sensorY, sensorZ };
		frame.payResult = payResult;
		frame.pause = pause;
		frame.systemKey = systemKey;
		frames.add(frame);
		byte[] next = buffers.poll();
		return next != null ? next : new byte[8];
	}

	@Implementation
	protected static void nativeDone() {
	}

	@Implementation
	protected static void nativePause(boolean pause) {
		pauses.add(pause);
	}

	@Implementation
	protected static void nativeResume(boolean resume) {
		resumes++;
	}

	@Implementation
	protected static void nativeSaveLoad(byte[] data, int size) {
		saveLoad = data;
		saveLoadSize = size;
	}

	@Resetter
	public static void reset() {
		inits = initWidth = initHeight = initChannel = resizeWidth = resizeHeight = resumes = saveLoadSize = 0;
		initDir = initEric = null;
		saveLoad = null;
		pauses.clear();
		frames.clear();
		buffers.clear();
	}
}
