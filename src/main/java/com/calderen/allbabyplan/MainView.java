/*
 * Runs an Android OpenGL game whose logic lives in native code. On the GL thread onDrawFrame paces
 * frames, packs touch, edit-box, received-network, payment and system-key input into arrays and
 * passes them to nativeRender. PlayLoop then parses the byte buffer that nativeRender returns into
 * commands that play sounds, queue network sends, start payments and open links, dialogs,
 * downloads and share screens. State is shared with the activity through its public fields, which
 * the UI thread writes while the GL thread reads them. Static helpers read raw resources and
 * private save files by byte-encoded names, and SaveLoad hands its bytes to nativeSaveLoad.
 */
package com.calderen.allbabyplan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;

import com.unicom.dcLoader.Utils;
import com.calderen.allbabyplan.wxapi.QQShareActivity;
import com.calderen.allbabyplan.wxapi.WBShareActivity;
import com.calderen.allbabyplan.wxapi.WXEntryActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer whose callbacks run on the GL thread; it reaches UI-thread work by posting runnables to
 * the activity's handler.
 */
class MainView implements GLSurfaceView.Renderer {
	private Uri uri;
	private Touch touch;
	private SDCard sd;
	/**
	 * Passed as the second and third arguments of the Sound constructor in initSound; the field
	 * initialisers set them before the constructor body runs.
	 */
	public int snd_num = 255;
	public int same_time = 5;

	private Sound snd;
	/**
	 * Command bytes returned by the latest nativeRender; PlayLoop reads it in the same frame and
	 * onDrawFrame then clears it, so it is never valid between frames.
	 */
	private byte[] cmdBuffer;
	/**
	 * Milliseconds slept by the previous frame; they are subtracted from the next measured
	 * interval so the pacing does not count its own sleep as work time.
	 */
	long sleptTime = 0L;
	long frameStartTime = 0L;
	long frameEndTime = 0L;
	long delta = 0L;
	/**
	 * Written only by command 11 when its sound number is 100; nothing in this class reads it.
	 */
	int jniFrame = 0;
	private iPangPangActivity Instance = null;


	/**
	 * initSound runs first because it also publishes the Sound object to the activity's snd field
	 * before anything else can use it.
	 */
	public MainView(iPangPangActivity Instance) {
		this.Instance = Instance;
		initSound(Instance);
		initTouch();
		initSDCard();
		initBill(0);

	}

	private void initBill(int telecom) {
	}

	private void initSDCard() {
		sd = new SDCard(this.Instance);
	}

	private void initTouch() {
		touch = new Touch();
	}

	public void initSound(iPangPangActivity Instance) {
		// The Sound object is shared: PlayLoop drives it from the GL thread and the activity holds
		// the same reference.
		snd = new Sound(Instance, snd_num, same_time);
		Instance.snd = snd;
	}

	////////////////////////////////////////////////////////

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// On a first start the native side is initialised with the surface size, directory, eric
		// string and channel; when NoLoad is set the existing native state is resumed instead.
		if (Instance.NoLoad == false) {
			MainView.nativeInit(Instance.width, Instance.height, Instance.myDir, Instance.eric, MyApplication.nChannel);
		} else {
			nativeResume(true);
			Instance.NoLoad = false;
		}
		Instance.Pause = false;
		Instance.NoLoad = false;
		// bLoad must be true before onDrawFrame will pass input to nativeRender or run any
		// commands.
		Instance.bLoad = true;
	}

	public void onSurfaceChanged(GL10 gl, int w, int h) {
		// Forwards every surface size change to native code so it can match the new viewport.
		MainView.nativeResize(w, h);
	}

	/**
	 * Reads a private save file whose name native code supplies as bytes and always calls
	 * nativeSaveLoad, with an empty array when the file is missing or unreadable.
	 */
	public static void SaveLoad(byte[] strBuf) {
		byte[] data = new byte[0];
		try {
			// File names are decoded with the KSC5601 charset here and in SaveWrite, so both must
			// agree for a save to be found again.
			String fileName = new String(strBuf, "KSC5601");
			FileInputStream fis = iPangPangActivity.mInstance.openFileInput(fileName);
			// The buffer is sized from available(), which for a local file gives its remaining
			// length.
			data = new byte[fis.available()];
			while (fis.read(data) > 0) ;
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		MainView.nativeSaveLoad(data, data.length);
	}

	/**
	 * Overwrites the named private file with saveData; failures are only printed, so the caller
	 * gets no sign that the write was lost.
	 */
	public static void SaveWrite(byte[] strBuf, byte[] saveData) {
		try {
			String fileName = new String(strBuf, "KSC5601");
			FileOutputStream fos = iPangPangActivity.mInstance.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(saveData);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up a resource by name, with the activity's path as its type and pack as its package,
	 * and returns its raw bytes, or null when the name resolves to nothing.
	 */
	public static byte[] LoadFile(byte[] strBuf) {
		byte[] buf = null;
		try {
			String fileName = new String(strBuf, "utf-8");
			int resourceId = iPangPangActivity.mInstance.getApplicationContext().getResources().getIdentifier(fileName, iPangPangActivity.mInstance.path, iPangPangActivity.mInstance.pack);
			InputStream fis = iPangPangActivity.mInstance.getApplicationContext().getResources().openRawResource(resourceId);
			buf = new byte[fis.available()];
			// A single read is relied on to fill the buffer; if it throws after allocation, the
			// unfilled buffer is still returned because the catch leaves buf as it is.
			fis.read(buf);
			fis.close();
		} catch (Exception e) {
		}
		return buf;
	}

	/**
	 * Same lookup as LoadFile, but any failure, even after the buffer is allocated, yields null.
	 */
	public static byte[] LoadImage(byte[] strBuf) {
		byte[] buf = null;
		try {
			String fileName = new String(strBuf, "utf-8");
			int resourceId = iPangPangActivity.mInstance.getApplicationContext().getResources().getIdentifier(fileName, iPangPangActivity.mInstance.path, iPangPangActivity.mInstance.pack);
			InputStream fis = iPangPangActivity.mInstance.getApplicationContext().getResources().openRawResource(resourceId);
			buf = new byte[fis.available()];
			fis.read(buf);
			fis.close();
		} catch (Exception e) {
			buf = null;
		}
		return buf;
	}

	////////////////////////////////////////////////////////

	public void onDrawFrame(GL10 gl) {

        short[] touchInit = new short[19];

        byte[] sendEditBox = new byte[96];

        // initialize
        touchInit[16] = 0;
        touchInit[17] = 0;
        touchInit[18] = 0;


        // Frames do nothing unless the app is playing or resuming; cmdBuffer is still cleared
        // either way.
        if( Instance.isAppPlay==true || Instance.isResume==true ){
            // Post-increment compares the old value: counting from 0 the checks see 0, 1, 2 and
            // then 3, so isResume is cleared on the fourth frame and the counter is parked at 10.
            if (Instance.resumeCnt++ > 2) {
                Instance.resumeCnt = 10;
                Instance.isResume = false;
            }

            /////////////////////
            frameStartTime = System.currentTimeMillis();
            if (frameEndTime == 0) frameEndTime = frameStartTime;
            // frameEndTime is set at the start of each frame, so delta is the start-to-start
            // interval, capped at 100 ms so a long stall does not skew pacing.
            delta = frameStartTime - frameEndTime;

            if (delta > 100) delta = 100;
            frameEndTime = frameStartTime;
            // Example: last frame slept 15 ms and frames started 40 ms apart, so delta becomes 25
            // and the sleep below is 10 ms, keeping frames about 35 ms apart.
            delta = delta - sleptTime;
            sleptTime = 0;

            // target frame time of 35 ms
            try {
                // Sleeps only when delta lies strictly between 0 and 35; a delta of 0 or less, or
                // of 35 or more, skips the sleep.
                if ((35 - delta < 35) && (35 - delta) > 0) {
                    Thread.sleep(35 - delta);
                    sleptTime = 35 - delta;
                }
            } catch (Exception e) {
                System.out.println("ThreadException = " + e);
            }
            /////////////////////

            if (Instance.bLoad) {
				// touch count followed by 4 values per touch, or -1 when there is none
				int[] xTouch;
				if (Instance.iTouchCnt == 0) {
					xTouch = new int[]{-1};
				} else {
					// Example: with 2 touches the array has 9 ints; z = 5 reads iTouch[1][0],
					// since (5-1)/4 = 1 and (5-1)%4 = 0.
					int touchLen = Instance.iTouchCnt * 4 + 1;
					xTouch = new int[touchLen];
					xTouch[0] = Instance.iTouchCnt;
					for (int z = 1; z < touchLen; z++) {
						xTouch[z] = Instance.iTouch[(z - 1) / 4][(z - 1) % 4];
					}
				}
				// Touches are consumed once per frame; resetting the count lets the UI thread
				// start filling iTouch afresh.
				Instance.iTouchCnt = 0;

                /////////// edit box
                byte[] saveText;
                // Byte 0 carries the edit-box state every frame; text follows only for USEOK,
                // truncated to the 95 bytes left after the state byte.
                sendEditBox[0] = (byte) Instance.mGLView.editBoxState;
                switch (Instance.mGLView.editBoxState) {
					case DemoGLSurfaceView.EDITBOX_STATE_USEOK: {
						if (Instance.mGLView.strEditBox == null)
							Instance.mGLView.strEditBox = "textErr";
						try {
							saveText = Instance.mGLView.strEditBox.getBytes("UTF-8");
						} catch (Exception e) {
							saveText = "error".getBytes();
						}
						int copyLen = Math.min(saveText.length, sendEditBox.length - 1);
						for (int z = 0; z < copyLen; z++) {
							sendEditBox[z + 1] = saveText[z];
						}

						// Returning to DONT after one delivery means native code sees the entered
						// text exactly once and command 60 can open a new dialog.
						Instance.mGLView.editBoxState = DemoGLSurfaceView.EDITBOX_STATE_DONT;
					}
					break;
					case DemoGLSurfaceView.EDITBOX_STATE_USECANCEL: {
						Instance.mGLView.editBoxState = DemoGLSurfaceView.EDITBOX_STATE_DONT;
					}
					break;
					default:
						break;
				}
				/////////// received net data
				byte[] xNet = null;
				// Received packets form a FIFO in jniState, jniRecvLen and jniRecvBuf; one entry
				// is consumed per frame and the rest shift down one slot.
				if (Instance.socket.jniRecvCnt > 0) {
					switch (Instance.socket.jniState[0]) {
						case MplSocket.SOCKET_STATE_RECV:
							xNet = new byte[Instance.socket.jniRecvLen[0] + 1];
							// First byte tags the payload for native code: 1 for received data, 2
							// for a socket error and 0, set below, when nothing arrived.
							xNet[0] = 1;
							for (int z = 0; z < Instance.socket.jniRecvLen[0]; z++) {
								xNet[z + 1] = Instance.socket.jniRecvBuf[0][z];
							}
							break;
						case MplSocket.SOCKET_STATE_ERR:
							xNet = new byte[]{2, 0, 0};
							break;
						default:
							break;
					}
					// Entries with any other state are still dropped from the queue, and xNet
					// stays null for that frame.
					Instance.socket.jniRecvCnt--;
					for (int z = 0; z < Instance.socket.jniRecvCnt; z++) {
						Instance.socket.jniState[z] = Instance.socket.jniState[z + 1];
						Instance.socket.jniRecvLen[z] = Instance.socket.jniRecvLen[z + 1];
						for (int y = 0; y < Instance.socket.jniRecvLen[z]; y++) {
							Instance.socket.jniRecvBuf[z][y] = Instance.socket.jniRecvBuf[z + 1][y];
						}
					}
				} else {
					xNet = new byte[]{0, 0, 0};
				}
                ////////////////// root
                if( Instance.isRooting==true && iPangPangActivity.iSystemKey==0 ){
                    Instance.isRooting = false;
                    iPangPangActivity.iSystemKey = 120;
                }
                /////////// nativeRender
                int payResultSent = Instance.payResult;
                cmdBuffer = MainView.nativeRender(Instance.iSDownLoader, xNet, sendEditBox, xTouch, touch.sensor[0], touch.sensor[1], touch.sensor[2], Instance.payResult, Instance.Pause, iPangPangActivity.iSystemKey);
                if (payResultSent != 0 && Instance.payResult != 0) Instance.payResult = 0;
                // The system key and download result are one-shot inputs and are cleared after
                // native code has received them.
                iPangPangActivity.iSystemKey = 0;
				Instance.iSDownLoader = 0;
				//////////// Play
				PlayLoop();
				/////////////////////////////////////////////////////////////////// netSend
				if (Instance.netSendCnt > 0) {
					switch (Instance.netSendState[0]) {
						case iPangPangActivity.NETSEND_STATE_CLOSE:
							Instance.socket.disconnection(true);
							break;
						case iPangPangActivity.NETSEND_STATE_SEND:
							if (Instance.netSendCmd[0] == 108 || Instance.netSendCmd[0] == 110 || Instance.netSendCmd[0] == 106 || Instance.netSendCmd[0] == 114 || Instance.netSendCmd[0] == 100) {
								if (Instance.socket.connection(server(), 50315)) {
									Instance.socket.send(Instance.netSendBuf[0], Instance.netSendLen[0]);
								} else {
									Instance.socket.disconnection(false);
								}
							} else {
								if (Instance.socket.connection(server(), 50315)) {
									Instance.socket.send(Instance.netSendBuf[0], Instance.netSendLen[0]);
								} else {
									Instance.socket.disconnection(false);
								}
							}
							break;
						default:
							break;
					}
					Instance.netSendCnt--;
					// Shifts the rest of the queue down one slot, copying 1024 bytes per slot, so
					// every netSendBuf row must hold at least 1024 bytes.
					for (int z = 0; z < Instance.netSendCnt; z++) {
						Instance.netSendState[z] = Instance.netSendState[z + 1];
						Instance.netSendLen[z] = Instance.netSendLen[z + 1];
						for (int y = 0; y < 1024; y++) {
							Instance.netSendBuf[z][y] = Instance.netSendBuf[z + 1][y];
						}
					}
				}
                /////////////////////////////////////////////////////////
            }
            // Frees the command buffer so it does not outlive the frame.
            cmdBuffer = null;
        }
    }
	//////////////////////////////////////////////////// popup
	private void ShowPopUp( int btnType, final String strMessage ){
		AlertDialog.Builder alert = new AlertDialog.Builder(Instance);
		alert.setCancelable(false);
		switch( btnType ){
			case 0:
				alert	.setMessage(strMessage)
						.setNeutralButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Buttons answer by setting a system key, which the next frame
								// passes to nativeRender and then clears.
								iPangPangActivity.iSystemKey = 50;
							}
						})
						.setNegativeButton("下次", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								iPangPangActivity.iSystemKey = 51;
							}
						})
						.show();
				break;
			case 1:
				alert	.setMessage(strMessage)
						.setNeutralButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The single-button form ends the activity through onDestroy when
								// pressed.
								Instance.onDestroy();
							}
						})
						.show();
				break;
			default:
				alert	.setMessage(strMessage)
						.show();
				break;
		}
	}
	///////////////////////// Touch
	private short[] returnTouch() {
		short[] arr = new short[16 + 3];
		int num = 0;
		for (int i = 0; i < touch.ptr.length; i++) {
			arr[num++] = (short) i;
			for (int j = 0; j < touch.ptr[i].length; j++) {
				arr[num++] = (short) touch.ptr[i][j];
			} 
		}
        arr[num++] = 0;
        arr[num++] = 0;
        arr[num] = 0;

        return arr;
    }
	///////////////////////// Sound
    private void PlayLoop() {
        byte[] size = new byte[4];
        for (int i = 0; i < size.length; i++) {
            size[i] = cmdBuffer[i];
        }
        int cmdCount = Byte2Integer(size);
        if(cmdCount == 0 ) return;
        for (int i = 4; i < size.length; i++) {
            size[i] = cmdBuffer[i];
        }
        Byte2Integer(size);
        int endSpot = 8;
        for (int i = 0; i < cmdCount; i++) {
            // each command header is preceded by one skipped byte
            endSpot++;
            // Headers and lengths are read as signed bytes, so each command's own field sizes are
            // what keep endSpot aligned on the next command.
            int header= cmdBuffer[endSpot++];
            switch (header) {
				case 20:
				{
					// Command 20 only consumes its four bytes: sound number, volume and two more.
					int soundNum = cmdBuffer[endSpot++];
					int sndTempVolume = cmdBuffer[endSpot++];
					endSpot += 2;
					break;
					////////////////////////////////////////////
                }
                case 00:
                {
                    // Command 0: one skipped byte, volume, a length byte and that many name bytes;
                    // the name becomes the background track and is remembered in strBGM.
                    endSpot++;
                    int sndTempVolume = cmdBuffer[endSpot++];
                    int sndTempLength = cmdBuffer[endSpot++];
                    byte[] sndTempBuf = new byte[sndTempLength];
					for (byte j = 0; j < sndTempLength; j++) {
                        sndTempBuf[j] = cmdBuffer[endSpot++];
                    }
                    String strTemp = new String(sndTempBuf);
                    Instance.strBGM = strTemp;
                    snd.playMusic( strTemp);
                    snd.setMusicVolume(sndTempVolume);
                    break;
                }
                case 10:
                {
                    // Command 10 loads the named sound into slot soundNum, skipping one byte
                    // between number and length.
                    int soundNum = cmdBuffer[endSpot++];
                    endSpot++;
                    int sndTempLength = cmdBuffer[endSpot++];
                    byte[] sndTempBuf = new byte[sndTempLength];
                    for (int j = 0; j < sndTempLength; j++) {
                        sndTempBuf[j] = cmdBuffer[endSpot++];
                    }
                    snd.loadSound(new String(sndTempBuf), soundNum);
                    break;
                }
                case 11: {
					int soundNum = cmdBuffer[endSpot++];
					// Sound number 100 means a 40 ms delay instead of a sound; jniFrame becomes
					// 100 - 101 = -1.
					if ( soundNum == 100 ){
						// frame delay
						jniFrame = soundNum - 101;
						endSpot += 3;
						try {
							Thread.sleep(40);
						} catch (Exception e) {

						}
					}else{
						// Otherwise the byte after the number is passed to playSound and two more
						// bytes are skipped, so both branches consume four bytes.
						snd.playSound( soundNum, cmdBuffer[endSpot++] );
						endSpot += 2;
					}

                    break;
                }
                ///////////////////////////////////////////////////////////////////////////////////// stop
                case 01:
                    snd.stopMusic();
                    endSpot += 4;
                    break;
                case 12:
                    // Commands 12 and 13 each take a sound number plus three skipped bytes.
                    int sndTemp = cmdBuffer[endSpot++];
                    snd.stopSound(sndTemp);
                    endSpot+=3;
                    break;

                case 13:
                    int soundNum = cmdBuffer[endSpot++];
                    endSpot += 3;
                    snd.freeSound(soundNum);
                    break;
				///////////////////////////////////////////////////////////////////////////////////// billing
				case 30:
				{
					// Command 30 clears any earlier result, then reads a pay code, one skipped
					// byte and two length-prefixed strings; only the second is used, as a 1-based
					// index, so "3" selects Code column 2.
					Instance.payResult = 0;
					int nPayCode = cmdBuffer[endSpot++];
					endSpot += 1;
					int nTextLen = cmdBuffer[endSpot++];
					byte[] bText = new byte[nTextLen];
					for( int t=0; t<nTextLen; t++){
						bText[t] = cmdBuffer[endSpot++];
					}
					String strTextTemp = new String(bText);
					nTextLen = cmdBuffer[endSpot++];
					bText = new byte[nTextLen];
					for( int t=0; t<nTextLen; t++){
						bText[t] = cmdBuffer[endSpot++];
					}
					strTextTemp = new String(bText);
					try{
						Instance.nCodeIndex = Integer.parseInt(strTextTemp);
						--Instance.nCodeIndex;
					}catch (Exception e) { }
					System.out.println("Code[0][Instance.nCodeIndex]==="+Instance.Code[0][Instance.nCodeIndex]);
					iPangPangActivity.mInstance.mHandler.post(new Runnable() {
						@Override
						public void run() {
							try{
								// The order call runs on the UI thread; MyApplication.nChannel
								// chooses one of three routes, each reading its own row of Code,
								// and isBilling is set before each one.
								if(MyApplication.nChannel==0){
									Instance.isBilling = 1;
									iPangPangActivity.purchase.order(Instance.context, Instance.Code[0][Instance.nCodeIndex], Instance.mListener);
								}else if(MyApplication.nChannel==3){
									Instance.isBilling = 1;
									HashMap<String, String> paramMap = new HashMap<String, String>();
									paramMap.put("toolsAlias",Instance.Code[1][Instance.nCodeIndex]);
									Instance.mGLView.Pay(paramMap);
								}else if(MyApplication.nChannel==-1){
									Instance.isBilling = 1;
									Utils.getInstances().pay(iPangPangActivity.mInstance,Instance.Code[2][Instance.nCodeIndex],new paylistener());
								}
							}catch(Exception e){
								e.printStackTrace();
								// Any failure while starting payment reports result 3 to native
								// code on a later frame.
								Instance.payResult = 3;
							}
						}
					});
					break;
				}
				case 31:
					switch( endSpot-1 ){
							case 0:
								break;
					}
					// Command 31 clears the payment result and consumes four bytes.
					Instance.payResult = 0;
					endSpot += 4;
					break;
				/////////////////////////////////////////////////////////////////////////////////////// end
                case 40:
                    snd.stopMusic();
                    endSpot += 4;
                    // Command 40 stops music and finishes the activity straight from the GL
                    // thread.
                    Instance.finish();
                    break;
                case 53: // update download
                    endSpot += 1;
                    final String strURL1 = updateUrl();
                    Instance.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // With external storage mounted the update is downloaded through
                                // the activity's update dialog; otherwise updateUrl is opened in a
                                // viewing app.
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    Instance.update.showDownloadDialog();
                                }else{
                                    uri = Uri.parse(strURL1);
                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                    Instance.startActivity(it);
                                }
                            } catch (Exception e) {
                                System.out.println("URLException = " + e);
                            } //try
                        }
                    }, 1000);
                    break;
                case 50: // Link
                    // Command 50 skips two bytes, then reads a length-prefixed URL and opens it
                    // after one second.
                    endSpot += 2;
                    byte[] bURL = new byte[cmdBuffer[endSpot++]];
                    for (int k = 0; k < bURL.length; k++)
                        bURL[k] = cmdBuffer[endSpot++];
                    final String strURL = new String(bURL);
                    Instance.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //Linkで異動
                                uri = Uri.parse(strURL);
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                Instance.startActivity(it);
                            } catch (Exception e) {
                                System.out.println("URLException = " + e);
                            } //try
                        }
                    }, 1000);
                    break;
                case 60: // edit box dialog
                    byte bTemp = cmdBuffer[endSpot++];
                    // A request is ignored while another edit box is active, because the state is
                    // moved to USING here.
                    if(Instance.mGLView.editBoxState == DemoGLSurfaceView.EDITBOX_STATE_DONT ){
                        Instance.mGLView.editBoxState = DemoGLSurfaceView.EDITBOX_STATE_USING;
                        Instance.mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Type 7 opens a limited dialog with 11 and type 5 one with
                                    // 22; any other type goes to setDialog unchanged.
                                    if (bTemp == 7) {
                                        Instance.mGLView.setLimitedTextDialog(11);
                                    } else if (bTemp == 5) {
                                        Instance.mGLView.setLimitedTextDialog(22);
                                    } else {
                                        Instance.mGLView.setDialog(bTemp);
                                    }
                                } catch (Exception e) {
                                    // Resetting to DONT on failure lets a later command 60 open
                                    // the dialog again.
                                    Instance.mGLView.editBoxState = DemoGLSurfaceView.EDITBOX_STATE_DONT;
                                }
                            }
                        }, 1000);
                    }
                    break;
                case 70: // 登録NetData
                    // Command 70 queues a close request; its payload bytes are skipped rather than
                    // stored.
                    Instance.netSendState[Instance.netSendCnt] = iPangPangActivity.NETSEND_STATE_CLOSE;
                    Instance.netSendLen[Instance.netSendCnt] = cmdBuffer[endSpot++];
                    for (int j = 0; j < Instance.netSendLen[Instance.netSendCnt]; j++) {
                        endSpot++;
                    }
                    Instance.netSendCnt++;
                    break;
                case 71: // 送信NetData
                    Instance.netSendState[Instance.netSendCnt] = iPangPangActivity.NETSEND_STATE_SEND;
                    // Command 71 reads a 16-bit little-endian length, copies that many bytes into
                    // the next send slot and records the 16-bit command type stored at packet
                    // offset 4.
                    Instance.netSendLen[Instance.netSendCnt] = getByteToInt16Re(cmdBuffer, endSpot);
                    endSpot += 2;
                    for (int j = 0; j < Instance.netSendLen[Instance.netSendCnt]; j++) {
                        Instance.netSendBuf[Instance.netSendCnt][j] = cmdBuffer[endSpot++];
                    }


                    int cmdType = getByteToInt16Re(Instance.netSendBuf[Instance.netSendCnt], 4);
                    Instance.netSendCmd[Instance.netSendCnt] = cmdType;
                    if (cmdType == 114 || cmdType == 116 || cmdType == 148) {
                        String strPhoneNumTemp = "";
                        if (cmdType == 114) {
                            // Types 114, 116 and 148 get the phone number written from packet
                            // offset 6, prefixed with "0" for 114 and "010" for the other two.
                            strPhoneNumTemp = "0" + Instance.strPhoneNum;
                        } else {
                            strPhoneNumTemp = "010" + Instance.strPhoneNum;
                        }
                        byte[] bzTextTemp = strPhoneNumTemp.getBytes();
                        for (int ti = 0; ti < bzTextTemp.length; ti++) {
                            Instance.netSendBuf[Instance.netSendCnt][6 + ti] = bzTextTemp[ti];
                        }
                    }
                    System.out.println("cmdType>>>>" + cmdType);
                    if (cmdType == 104) {
                        try{
                            // Type 104 gets the push id written from offset 60; a null id throws
                            // and is ignored, leaving the packet as it was.
                            byte[] bTempId = iPangPangActivity.strPushId.getBytes();
                            for (int f = 0; f < bTempId.length; f++) {
                                Instance.netSendBuf[Instance.netSendCnt][60 + f] = bTempId[f];
                            }
                        }catch(Exception e) { }
                    }
                    if (cmdType == 157) {
                        // Type 157 holds a length byte at offset 6 and text from offset 7; the
                        // text is decoded as UTF-8, encoded with the default charset and written
                        // back over the same length.
                        int textLengthTemp = Instance.netSendBuf[Instance.netSendCnt][6];
                        byte[] bText2 = new byte[textLengthTemp];
                        for (int j = 0; j < textLengthTemp; j++) {
                            bText2[j] = Instance.netSendBuf[Instance.netSendCnt][7 + j];
                        }
                        try {

                            String strTextTemp1 = new String(bText2, "utf-8");
                            byte[] bzTextTemp = strTextTemp1.getBytes();
                            for (int j = 0; j < textLengthTemp; j++) {
                                Instance.netSendBuf[Instance.netSendCnt][j + 7] = bzTextTemp[j];
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    Instance.netSendCnt++;
                    break;
                case 80: // HTTP Client DownLoad
                    // Command 80 skips two bytes, reads a length-prefixed URL and a
                    // length-prefixed file name, and hands both to SDCard.copyUrlSDCard.
                    endSpot += 2;
                    byte[] bDownLoadURL = new byte[cmdBuffer[endSpot++]];
                    for (int k = 0; k < bDownLoadURL.length; k++)
                        bDownLoadURL[k] = cmdBuffer[endSpot++];
                    final String strDownLoadURL = new String(bDownLoadURL);
                    byte[] bSaveFileName = new byte[cmdBuffer[endSpot++]];
                    for (int k = 0; k < bSaveFileName.length; k++)
                        bSaveFileName[k] = cmdBuffer[endSpot++];
                    final String strSaveFileName = new String(bSaveFileName);
                    Instance.mHandler.postDelayed(new Runnable() {
                        public void run() {
                            // The main thread may not use the network, so the download runs on a thread of its own.
                            new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        sd.copyUrlSDCard(strSaveFileName, strDownLoadURL);
                                    } catch (Exception e) {
                                        System.out.println("URLExceptionThread = " + e);
                                    } //try
                                }
                            }).start();
                        }
                    }, 1000);
                    break;
                case 90: // SNS
                    // Command 90 reads three length-prefixed strings: link, image selector and
                    // text; the text is decoded as UTF-8 and left null if that fails.
                    byte[] bLinkUrl = new byte[cmdBuffer[endSpot++]];
                    for (int k = 0; k < bLinkUrl.length; k++)
                        bLinkUrl[k] = cmdBuffer[endSpot++];

                    Instance.strLinkURL = new String(bLinkUrl);

                    byte[] bImgUrl = new byte[cmdBuffer[endSpot++]];
                    for (int k = 0; k < bImgUrl.length; k++)
                        bImgUrl[k] = cmdBuffer[endSpot++];

                    Instance.strImgURL = new String(bImgUrl);

                    byte[] bText = new byte[cmdBuffer[endSpot++]];
                    for (int k = 0; k < bText.length; k++)
                        bText[k] = cmdBuffer[endSpot++];
                    Instance.strText = null;
                    try {
                        Instance.strText = new String(bText, "UTF-8");
                    } catch (Exception e) {
                    }

                    Instance.mHandler.post(new Runnable() {
                        public void run() {

                            try {
                                Instance.isShare = true;
                                Intent shareIntent = new Intent();
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                // The image selector picks the share screen: "1", "2" or "3" set
                                // WXEntryActivity, QQShareActivity or WBShareActivity; any other
                                // value leaves the intent without a target.
                                if( Instance.strImgURL.equals("1") ){
                                   //微信
                                    shareIntent.setClass(Instance.getApplicationContext(), WXEntryActivity.class);

                                }else if( Instance.strImgURL.equals("2") ){
                                    //QQ
                                    shareIntent.setClass(Instance.getApplicationContext(), QQShareActivity.class);

                                }else if( Instance.strImgURL.equals("3") ){
                                    //微博
                                    shareIntent.setClass(Instance.getApplicationContext(), WBShareActivity.class);

                                }

    Bundle bundle = new Bundle();
    // The share screen gets the link under the key "type" and the text under "num".
    bundle.putString("type", Instance.strLinkURL);
    bundle.putString("num", Instance.strText);
    shareIntent.putExtras(bundle);
    Instance.startActivity(shareIntent);

                            } catch (Exception e) {
                            } //try
  }
});




                    break;
                case 54:
                    // Command 54 only consumes its length-prefixed bytes.
                    byte[] bytesCall = new byte[cmdBuffer[endSpot++]];
                    for (int k = 0; k < bytesCall.length; k++)
                        bytesCall[k] = cmdBuffer[endSpot++];
                    new String(bytesCall);
                    break;
                case 55:
				{
					// Command 55 reads a button type and a length-prefixed message; the shown text
					// comes from a built-in pair indexed by btnType, so only 0 and 1 select a
					// message.
					int btnType = cmdBuffer[endSpot++];
					int textLen2 = cmdBuffer[endSpot++];
					byte[] textBuf2 = new byte[textLen2];
					for (int kk = 0; kk < textBuf2.length; kk++)
						textBuf2[kk] = cmdBuffer[endSpot++];
					try {
						String strMessage2 = new String(textBuf2, "UTF-8");
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					final String strMess2 = new String[]{"玩的愉快吗? 再次光临游戏将获得200糖星!", "数据检测异常，将全部重置!"}[btnType];
					Instance.mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								ShowPopUp(btnType,strMess2);
							} catch (Exception e) {
							}
						}
					}, 1000);
					break;
				}
			}
		}
	}

	/**
	 * Maps the payment SDK's result code onto payResult: 1 stays 1 and every other code becomes 3.
	 */
	private class paylistener implements Utils.UnipayPayResultListener {
		@Override
		public void PayResult(String transactionId, int resultCode, int payCode, String msg) {
			switch (resultCode) {
				case 1:
					Instance.payResult = 1;
					break;
				case 3:
					Instance.payResult = 3;
					break;
				case 2:
					Instance.payResult = 3;
					break;
				default:
					Instance.payResult = 3;
			}
		}
	}

	/**
	 * Assembles a little-endian 32-bit int with each byte masked; example: bytes {2, 1, 0, 0} give
	 * 258.
	 */
	private int Byte2Integer(byte[] arr) {
		int res = 0;
		res |= ((arr[3] << 24) & 0xFF000000);
		res |= ((arr[2] << 16) & 0x00FF0000);
		res |= ((arr[1] << 8) & 0x0000FF00);
		res |= (arr[0] & 0x000000FF);
		return res;
	}

	/** The game and update server's host: the system property allbabyplan.server, else the given address. */
	static String server() {
		// The system property overrides the built-in host for both socket connections and the
		// update URL.
		return System.getProperty("allbabyplan.server", "203.0.113.10");
	}

	/** Where the new apk is downloaded from (command 53). */
	static String updateUrl() {
		return "http://" + server() + "/babyxplan/fileInfo/all/allbabyplan_all.apk";
	}

	static int getByteToInt16Re(byte[] data, int idx) {
		// Reads an unsigned 16-bit little-endian value at idx; example: bytes 0x34, 0x12 give
		// 0x1234.
		return (data[idx + 1] & 0x00FF) << 8 | (data[idx] & 0x00FF);
	}


	////////////////////////////////////////////////////

	public static native void nativeInit(int w, int h, String myDir, String eric, int nChannel);

	public static native void nativeResize(int w, int h);

	/**
	 * Returns the command buffer that PlayLoop parses; touches uses the count-then-four-values
	 * layout, or a single -1 when there are none.
	 */
	public static native byte[] nativeRender(int downloadResult, byte[] netData, byte[] editBox, int[] touches, short sensorX, short sensorY, short sensorZ, short payResult, boolean pause, int systemKey);

	public static native void nativeDone();

	public static native void nativePause(boolean pause);

	public static native void nativeResume(boolean resume);

	/**
	 * Receives the contents of a save file, or an empty array when SaveLoad could not read it.
	 */
	public static native void nativeSaveLoad(byte[] saveLoad, int size);
}
