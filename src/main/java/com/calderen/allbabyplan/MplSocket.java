/*
 * Runs a TCP client. connection opens the socket once, with connect and read timeouts, and starts
 * receive_thread. That thread reads length-prefixed frames into one 4096-byte buffer and hands
 * each complete frame to Callback.receive. send writes raw bytes on the caller's thread. Both
 * paths share socket1 and out1, and either can call the synchronized disconnection, which closes
 * everything and, after an abnormal end, appends SOCKET_STATE_ERR to jniState (at most 10
 * entries).
 */
package com.calderen.allbabyplan;

import android.content.Context;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class MplSocket {

	interface Callback {
		void receive(int len, byte[] data);
	}

	/**
	 * Both timeouts are in seconds and are multiplied by 1000 where they are applied: 10 s to
	 * connect and 20 s per blocking read.
	 */
	public int connection_timeout = 10;
	public int Interrupt_timeout = 20;
	
	private Callback callback = null;
	
	private Socket socket1 = null;
	private BufferedOutputStream out1 = null;
	private receive_thread receive_thread = new receive_thread();
	

	public String encoding = "UTF-8"; 
	
	public MplSocket(Context context, Callback callback) {
		
		this.callback = callback;
	}

	/**
	 * Does nothing and returns true when a socket already exists. A failure at any step returns
	 * false but leaves socket1 set.
	 */
	public Boolean connection( String ip, int port){
		
		
		if( socket1 == null ){
			socket1 = new Socket();
			try {
				SocketAddress socketAddr = new InetSocketAddress( ip, port );
				socket1.connect(socketAddr, connection_timeout*1000);
	        } catch (IOException e) {
	        	e.printStackTrace();
				return false;
			}
			try {
				socket1.setSoTimeout(Interrupt_timeout*1000);
			} catch (SocketException e) {
				e.printStackTrace();
				return false;
			}
			try {
				out1 = new BufferedOutputStream(socket1.getOutputStream());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			if(receive_thread == null){
				receive_thread = new receive_thread();
			}
			
			// Thread.start throws if this thread object has already been started once, and that
			// case returns false.
			try{
				receive_thread.start();
			}catch (Exception e){
				return false;
			}
		}
		return true;
	}
	/**
	 * Data is silently dropped while there is no socket. A write failure inside send_data tears
	 * the connection down as an error.
	 */
	public void send(byte[] data, int len)  {
		if(socket1 != null)
		{
			send_data( out1, data, len );
		}
	}	

	private void send_data( BufferedOutputStream pw, byte[] data, int len ){
		try{

			pw.write(data, 0, len );
			pw.flush();
			
		}catch(Exception e){
			e.printStackTrace();
			disconnection(false);
		}
	}
	
	/**
	 * okDis true means a quiet close. false adds one ERR entry unless the last entry is already
	 * ERR or all 10 slots are used; for example, with jniRecvCnt 3 and jniState[2] already ERR,
	 * nothing is added.
	 */
	public synchronized void disconnection(boolean okDis) {

		if(receive_thread != null){
			try{
				receive_thread.interrupt();
				receive_thread = null;
			}catch(Exception e){
				receive_thread = null;
				e.printStackTrace();
			}
		}
		
		if(out1 != null){
			try{
				out1.close();
				out1 = null;
			}catch(Exception e){
				out1 = null;
				e.printStackTrace();
			}
		}
		
		if(socket1 != null){
			try {
				
				socket1.close();
				socket1 = null;
				
			} catch (IOException e) {
				socket1 = null;
				e.printStackTrace();
			}
		}
		
		if(!okDis){
			if(this.jniRecvCnt<10){
				if (this.jniRecvCnt>0){
					if (this.jniState[this.jniRecvCnt-1] != MplSocket.SOCKET_STATE_ERR){
						this.jniState[this.jniRecvCnt++]=MplSocket.SOCKET_STATE_ERR;
					}
				}else{
					this.jniState[this.jniRecvCnt++]=MplSocket.SOCKET_STATE_ERR;
				}
			}
		}
	}

	/**
	 * Writes n little-endian: n = 0x0110 puts 0x10 at seq and 0x01 at seq + 1.
	 */
	void getInt16ToByteRe(short n, byte[] arr, int seq) {
		arr[seq + 1] = (byte) ((n >> 8) & 0xFF);
		arr[seq + 0] = (byte) ((n >> 0) & 0xFF);
	}
	/**
	 * Reads the same little-endian layout back. The high byte is not masked, so a value of 0x80 or
	 * more there makes the result negative.
	 */
	int getByteToInt16Re(byte[] arr, int seq) {
		return arr[(seq + 1) & 0xFF] << 8 | (arr[seq + 0] & 0xFF) << 0;
	}

	private class receive_thread extends Thread {

		private byte [] byte_data = new byte [4096]; 
		private String data = null;
		private int size = 0;
		private int recvLen; 
		private boolean isPlay = true;
		
		@Override
		public void run() {

			isThreadPlay=true;
			while(true){
				try{
					Log.d("net", "接受准备");
					recvLen=0;
					size=0;
					if(socket1 != null){
						// Each frame starts with a 4-byte header whose bytes 2–3 hold the total
						// frame length, header included. Header bytes 0x10 and 0x00 there give 16,
						// so 12 body bytes follow.
						size = readFully(0, 4);
						if (size < 4) {
							disconnection(false);
							break;
						}
						recvLen=getByteToInt16Re(byte_data, 2);
						recvLen-=4;
					}else{
						break;
					}
					
					if (socket1 == null) break;
					// The body must fit after the header in the 4096-byte buffer, so at most 4092
					// bytes. A negative length from a high byte of 0x80 or more is rejected the
					// same way.
					if (recvLen > byte_data.length - 4 || recvLen < 0) {
						disconnection(false);
						break;
					}
					
					size=0;
					
					size += readFully(4, recvLen);

					if (size < recvLen) {
						disconnection(false);
						break;
					}
					
					// The callback receives the shared buffer itself, so it must copy any data it
					// keeps before the next frame overwrites it.
					callback.receive(size+4, byte_data);
						
				}
					catch(SocketTimeoutException e){
						if(Thread.currentThread().isInterrupted()){
							break;
						}
					}
					catch (UnsupportedEncodingException e) {
						disconnection(false);
						break;
					} 
					catch (IOException e) {
						// A plain I/O error closes the connection quietly, so it leaves no ERR
						// entry in jniState.
						disconnection(true);
						break;
					}
					catch (Exception e){
						break;
					}
				}
			isThreadPlay=false;
		}

		/** Reads into byte_data at off until len bytes have come or the stream ends; returns how many came. */
		private int readFully(int off, int len) throws IOException {
			int got = 0, n;
			while (got < len && (n = socket1.getInputStream().read(byte_data, off + got, len - got)) >= 0)
				got += n;
			return got;
		}
		
	}
	
	public static final int SOCKET_STATE_DONT = 0;
	public static final int SOCKET_STATE_RECV = 1;
	public static final int SOCKET_STATE_ERR  = 2;
	
	
	/**
	 * jniRecvCnt counts the used entries of jniState, and it is capped at 10 by disconnection.
	 */
	public int jniRecvCnt = 0;
	public int []jniState = new int[10];
	public int []jniRecvLen = new int[10];
	public byte [][]jniRecvBuf = new byte [10][4096]; 
	
	/**
	 * True from the moment receive_thread's loop starts until that loop exits.
	 */
	public Boolean isThreadPlay=false;
}
