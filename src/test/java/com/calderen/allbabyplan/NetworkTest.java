/*
 * Exercises the socket, download and update paths against real loopback servers. Command 71
 * packets go to GameServer or to a raw ServerSocket on GameServer.PORT. Command 80 downloads and
 * command 53 updates go to a JDK HttpServer. The server address comes from the allbabyplan.server
 * system property, which stopHttp sets back after each test. Network work runs on other threads,
 * so nextNet, nextDown and awaitUpdate poll frames with short sleeps and give up after about five
 * seconds.
 */
package com.calderen.allbabyplan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class NetworkTest extends GameTest {
	private static final String APK = "/babyxplan/fileInfo/all/allbabyplan_all.apk";
	private HttpServer http;

	/** A loopback HTTP server that answers every path with its own name. */
	private String serveHttp() throws Exception {
		// Port 0 lets the system pick a free port; the returned host:port is what the tests put
		// into URLs or the server property.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		return "127.0.0.1:" + http.getAddress().getPort();
	}

	@After
	public void stopHttp() {
		if (http != null)
			http.stop(0);
		System.setProperty("allbabyplan.server", "127.0.0.1");
	}

	/** Command 71 with a packet of this type and length: whole length at bytes 2-3, type at 4-5. */
	private static byte[] send(int type, int length) {
		byte[] packet = new byte[length];
		// Only the low byte of length and type is set, so this helper holds for values below 256.
		// The final byte 9 lets a test check that the echo arrived whole.
		packet[2] = (byte) length;
		packet[4] = (byte) type;
		packet[length - 1] = 9;
		return cmd(71, length, 0, packet);
	}

	/** Draws frames until the engine is given net data, for at most five seconds. */
	private byte[] nextNet() throws Exception {
		for (int i = 0; i < 100; i++) {
			byte[] net = frame().net;
			// net[0] is a state byte: 0 means nothing yet, 1 means a packet follows from index 1,
			// and 2, as the tests show, means a failed or rejected connection.
			if (net[0] != 0)
				return net;
			Thread.sleep(50);
		}
		return null;
	}

	/** Draws frames until the engine is told how a download ended, for at most five seconds. */
	private int nextDown() throws Exception {
		for (int i = 0; i < 100; i++) {
			int down = frame().downloadResult;
			if (down != 0)
				return down;
			Thread.sleep(50);
		}
		return 0;
	}

	@Test
	public void packetGoesToTheServerAndItsEchoReachesTheEngine() throws Exception {
		try (GameServer server = new GameServer()) {
			start(MOBILE);
			frame(send(114, 20));
			byte[] net = nextNet();
			assertEquals(21, net.length);
			assertEquals(1, net[0]);
			assertEquals(114, MainView.getByteToInt16Re(net, 5));
			// net is the packet shifted by the state byte, so net offset 7 is packet offset 6,
			// where the activity filled in the number before sending. The type and the closing 9
			// survive the round trip.
			assertEquals("04567891223", new String(net, 7, 11));
			assertEquals(9, net[20]);

			frame(cmd(70, 0));
			Thread.sleep(200);
			// Command 70 closes the connection; afterwards the engine gets an all-zero state.
			assertArrayEquals(new byte[] { 0, 0, 0 }, frame().net);
		}
	}

	/** A reply of this whole length: the length at bytes 2-3, then bytes that tell their place. */
	private static byte[] reply(int length) {
		byte[] packet = new byte[length];
		packet[2] = (byte) length;
		// The length goes little-endian into bytes 2 and 3: 2000 is 0x07D0, giving 0xD0 then 0x07.
		// Each later byte is i*7 truncated, so a misplaced byte breaks the comparison.
		packet[3] = (byte) (length >> 8);
		for (int i = 4; i < length; i++)
			packet[i] = (byte) (i * 7);
		return packet;
	}

	@Test
	public void splitAndLongRepliesReachTheEngineWholeAndAnOversizeOneGivesState2() throws Exception {
		final byte[] split = reply(40);
		final byte[] longer = reply(2000);
		try (ServerSocket server = new ServerSocket()) {
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), GameServer.PORT));
			Thread answer = new Thread(() -> {
				try (Socket client = server.accept()) {
					OutputStream out = client.getOutputStream();
					// The 40-byte reply is cut at 2, 10 and 25 with pauses, so the client first
					// gets the length bytes alone and must wait for the rest. Then 2000 bytes
					// arrive whole, followed by a 4100-byte reply that the client turns into state
					// 2.
					int[] cuts = { 0, 2, 10, 25, 40 };
					for (int i = 0; i < 4; i++) {
						out.write(split, cuts[i], cuts[i + 1] - cuts[i]);
						out.flush();
						Thread.sleep(100);
					}
					out.write(longer);
					out.write(reply(4100));
					out.flush();
					// Holds the connection open so the client, not an end of stream, closes it.
					Thread.sleep(5000);
				} catch (Exception e) {
					// the client closed the connection
				}
			});
			answer.setDaemon(true);
			answer.start();
			start(MOBILE);
			frame(send(100, 20));
			// Waits until the socket has counted three receives, because each frame hands over one
			// queued reply.
			for (int i = 0; i < 100 && activity.socket.jniRecvCnt < 3; i++)
				Thread.sleep(50);
			byte[] net = frame().net;
			assertArrayEquals(split, Arrays.copyOfRange(net, 1, net.length));
			net = frame().net;
			assertArrayEquals(longer, Arrays.copyOfRange(net, 1, net.length));
			assertArrayEquals(new byte[] { 2, 0, 0 }, frame().net);
		}
	}

	@Test
	public void noServerGivesState2AndThePhoneNumberIsFilledIn() throws Exception {
		start(MOBILE);
		frame(send(116, 30));
		// With no server the outgoing packet is still filled in before the send fails.
		assertEquals("0104567891223", new String(activity.netSendBuf[0], 6, 13));
		assertArrayEquals(new byte[] { 2, 0, 0 }, frame().net);
	}

	@Test
	public void pushIdIsTheInstallsTokenAndStaysAcrossStarts() throws Exception {
		start(MOBILE);
		frame(send(104, 100));
		// Type 104 carries a 40-character lowercase hex token at offset 60. A second start must
		// give the same one, so it is stored rather than made anew.
		String token = new String(activity.netSendBuf[0], 60, 40);
		assertTrue(token.matches("[0-9a-f]{40}"));

		start(MOBILE);
		frame(send(104, 100));
		assertEquals(token, new String(activity.netSendBuf[0], 60, 40));
	}

	@Test
	public void downloadSavesTheUrlAndReportsDoneOrFailed() throws Exception {
		String host = serveHttp();
		File file = File.createTempFile("down", ".txt");
		start(MOBILE);
		// Command 80 takes a URL and a local path. downloadResult reads 1 on success and 2 on
		// failure (nothing answers on port 1), and reads 0 again one frame later.
		frame(cmd(80, 0, 0, "http://" + host + "/notice.txt", file.getPath()));
		idle(1000);
		assertEquals(1, nextDown());
		assertEquals("/notice.txt", new String(Files.readAllBytes(file.toPath())));
		assertEquals(0, frame().downloadResult);

		frame(cmd(80, 0, 0, "http://127.0.0.1:1/notice.txt", file.getPath()));
		idle(1000);
		assertEquals(2, nextDown());
	}

	/** Lets the update's worker thread run; returns the activity it started, if any. */
	private Intent awaitUpdate() throws Exception {
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			idle(0);
			// The progress dialog closing marks the end of the download; a started intent means
			// the installer ran, and null means the download failed.
			if (!ShadowDialog.getLatestDialog().isShowing())
				return shadowOf(activity).getNextStartedActivity();
		}
		return null;
	}

	@Test
	public void updateDownloadsTheApkAndOpensTheInstaller() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Nothing answers on loopback port 1, so this first update fails and no installer starts.
		System.setProperty("allbabyplan.server", "127.0.0.1:1");
		start(MOBILE);
		frame(cmd(53, 0));
		idle(1000);
		assertNull(awaitUpdate());

		System.setProperty("allbabyplan.server", serveHttp());
		frame(cmd(53, 0));
		idle(1000);
		Dialog progress = ShadowDialog.getLatestDialog();
		Intent install = awaitUpdate();
		assertFalse(progress.isShowing());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The server echoes the request path, so the saved apk's content shows which URL the
		// update requested.
		assertEquals(APK, new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
	}

	@Test
	public void updateWithoutStorageOpensTheUrl() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		start(MOBILE);
		frame(cmd(53, 0));
		idle(1000);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// With storage removed no download is tried; the apk URL is opened as an ACTION_VIEW
		// intent instead.
		assertEquals("http://127.0.0.1" + APK, view.getDataString());
	}
}
