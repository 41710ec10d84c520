/*
 * Stand-in for the game server (compiled with the tests): a loopback TCP server on the code's
 * port 50315 that echoes each framed packet. A packet starts with a 4-byte header whose bytes 2-3
 * hold the whole packet's length, little-endian.
 */
package com.calderen.allbabyplan;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class GameServer implements Closeable {
	public static final int PORT = 50315;

	private final ServerSocket server;

	public GameServer() throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
		Thread accept = new Thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket client = server.accept();
						Thread echo = new Thread(new Runnable() {
							public void run() {
								echo(client);
							}
						});
						echo.setDaemon(true);
						echo.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	private static void echo(Socket client) {
		try (Socket s = client) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			byte[] header = new byte[4];
			while (true) {
				in.readFully(header);
				int length = (header[2] & 0xFF) | (header[3] & 0xFF) << 8;
				byte[] packet = new byte[Math.max(length, 4)];
				System.arraycopy(header, 0, packet, 0, 4);
				in.readFully(packet, 4, packet.length - 4);
				out.write(packet);
				out.flush();
			}
		} catch (IOException e) {
			// the client closed the connection
		}
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
