/*
 * Hosts the game's OpenGL surface with MainView as its renderer, and at construction prepares the
 * app's data folder: it rewrites info.dat and copies bundled files out through SDCard. It also
 * builds the modal dialogs and starts payments; their outcomes are not returned but left in shared
 * fields (editBoxState, strEditBox, Instance.isAppPlay, Instance.payResult) for other code to read
 * later. Touch input is turned into four-int records [mode, x, y, pointer] appended to
 * Instance.iTouch, with Instance.iTouchCnt as the next free slot.
 */
package com.calderen.allbabyplan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class DemoGLSurfaceView extends GLSurfaceView {
	
	static final int INVALID_POINTER_ID = -1;
	/**
	 * Touch mode codes, written into slot 0 of every touch record.
	 */
	static final int MODE_TOUCH_PUSH 	= 0;
	static final int MODE_TOUCH_POP 	= 1;
	static final int MODE_TOUCH_MOVE 	= 2;
	
	static final int SIZE_TOUCH_PACKET 	= 20;
	
	/**
	 * Renderer installed by setRender; GLSurfaceView accepts a renderer only once, so setRender
	 * belongs in the constructor.
	 */
	private MainView mRenderer;
	
	private Touch touch;
	
	public int snd_num = 256;
    public int same_time = 5;
    
	public EditText editBox;
	public String strEditBox;
	
	private SDCard sd;
	private String Font = "nanumgothic";
	
	private String ImgString="afterschool";
	private String list="list";
	private String rep =".rep";
	private String txt =".txt";
	
	/**
	 * Dialog outcome codes kept in editBoxState.
	 */
	static final int EDITBOX_STATE_DONT = 0;
	static final int EDITBOX_STATE_USING = 1;
	static final int EDITBOX_STATE_USEOK = 2;
	static final int EDITBOX_STATE_USECANCEL = 3;
	/**
	 * Result of the latest text dialog: its confirm listener sets USEOK, and its cancel button or
	 * back key sets USECANCEL.
	 */
	public int editBoxState = EDITBOX_STATE_DONT;
	
	/**
	 * Rebuilt by every dialog method, so it always refers to the most recent dialog.
	 */
	public AlertDialog.Builder modifyDlg;
	private iPangPangActivity Instance;

	public DemoGLSurfaceView(iPangPangActivity Instance)  {
		super(Instance);
		this.Instance = Instance;
		// The touch queue must exist before the first touch event arrives, because onTouchEvent
		// writes into it with no null check.
		Instance.iTouch = new int[1024][4];
		Instance.iTouchCnt = 0;
		setRender();
		initTouch();
		// sd must be set here, before copyBillDat and copyFont, which both call through it.
		initSDCard();
		
		// info.dat is written before any files are copied, and it goes into the folder that
		// initDAT creates itself.
		initDAT();
		copyBillDat();
		copyFont();
	}
	private void copyBillDat(){
		new File(iPangPangActivity.myDir2, ".allbabyplan").mkdirs();
		sd.copySDCard(iPangPangActivity.myDir2+".allbabyplan/qqicon.jpg", "qqicon");
	}
	private void copyFont(){
		sd.copySDCard(iPangPangActivity.myDir+".allbabyplan/NanumGothic.ttf", Font);
	}	
	private void copyImg(){
		sd.copySDCard(iPangPangActivity.myDir+".allbabyplan/"+ImgString+rep, ImgString);
		sd.copySDCard(iPangPangActivity.myDir+".allbabyplan/"+ImgString+list+txt,ImgString+list);
	}	
	public void setRender(){
		mRenderer = new MainView(Instance);
		setRenderer(mRenderer);
	}
	private void initSDCard(){
		sd = new SDCard(Instance);
	}
	/**
	 * Writes info.dat in this layout: one state byte, then three length-prefixed strings, each a
	 * length byte followed by its bytes. With three 13-character strings the file is 1 + 3 × (1 +
	 * 13) = 43 bytes long.
	 */
	private void initDAT(){
		byte r_state = 0;
		byte NumLen = 0;
		byte CountryLen = 0;
		byte DeviceIDLen = 0;
		
		File f1 = new File(iPangPangActivity.myDir,".allbabyplan");
		if(!f1.exists()){
			f1.mkdir();
		}
        
		File f = new File(iPangPangActivity.myDir+".allbabyplan/info.dat");
		// The state byte records whether an earlier info.dat existed (1) or not (0). The old file
		// is deleted so that the new record replaces it rather than adding to it.
		if(f.exists()){
			r_state = 1;
			f.delete();
		}

		TelephonyManager tm = (TelephonyManager) this.Instance.getSystemService(this.Instance.TELEPHONY_SERVICE); 
        FileOutputStream out = null;
        try {
        	String strNum      = "1234567895455";
        	String strCountry   = "1234567895455";
         	String strDeviceID = "1234567895455";
         	f.createNewFile();
        	out =  new FileOutputStream(f);
            out.write(r_state);
        	// The length byte is the character count cast to byte. It matches the byte count only
        	// while the string is single-byte in the default charset, as these digit strings are.
        	NumLen = (byte) strNum.length();
            out.write(NumLen);
            out.write(strNum.getBytes(), 0, strNum.getBytes().length);
        	CountryLen = (byte) strCountry.length();
            out.write(CountryLen);
            out.write(strCountry.getBytes(), 0, strCountry.getBytes().length);
        	DeviceIDLen = (byte) strDeviceID.length();
        	out.write(DeviceIDLen);
        	out.write(strDeviceID.getBytes(), 0, strDeviceID.getBytes().length);
        	out.flush();
        	out.close();
        } catch (Exception e) {
        	try {
        		if (out != null)
        			out.close();
        	} catch (IOException ignore) {}
        }	
        
	}
	private void initTouch(){
		touch = new Touch();
	}
	
	/**
	 * Builds a text dialog whose input is capped at maxLength characters. A maxLength of exactly
	 * 11 selects the numeric variant, which accepts only the digits 0–9 and X or x; any other
	 * value gives the chat variant with free text.
	 */
	public void setLimitedTextDialog(int maxLength ){
		
		modifyDlg  = new AlertDialog.Builder(Instance);
		editBox = new EditText(Instance);
		
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(maxLength);
		editBox.setFilters(FilterArray);
		modifyDlg.setView(editBox);
		
		if(maxLength == 11){
			modifyDlg.setTitle("请输入QQ号码");
			editBox.setInputType(InputType.TYPE_CLASS_NUMBER);
			editBox.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
		}else{
			modifyDlg.setTitle("聊天");
		}
		
		// On confirm the state is set before the text is read, so a reader can see USEOK while
		// strEditBox still holds the previous text.
		modifyDlg.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
	        	editBoxState = EDITBOX_STATE_USEOK;
	        	try{
	        		strEditBox = editBox.getText().toString();
	        	}catch(Exception e){
	        	}
			}
		});
		modifyDlg.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				editBoxState = EDITBOX_STATE_USECANCEL;	
			}
		});		
		modifyDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				editBoxState = EDITBOX_STATE_USECANCEL;
			}
		});		
        modifyDlg.setCancelable(true);
        modifyDlg.show();
        
	}
	/**
	 * Same flow as setLimitedTextDialog, but the edit box comes from the R.layout.main view.
	 * iPacketID 5 gives the chat title; every other value gives the title asking for 4–8 letters
	 * or digits.
	 */
	public void setDialog( final int iPacketID ){
		
		modifyDlg  = new AlertDialog.Builder(Instance);
		View layout = LayoutInflater.from(Instance).inflate(R.layout.main, null);

		editBox = layout.findViewById(R.id.edit);
		modifyDlg.setView(layout);
		
		switch(iPacketID){
		case 5:
			modifyDlg.setTitle("聊天");
			break;
		default:
			modifyDlg.setTitle("英文及数字(4-8字符)");
			break;	
		}
		
		modifyDlg.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
	        	editBoxState = EDITBOX_STATE_USEOK;
	        	try{
	                strEditBox = editBox.getText().toString();
	        	}catch(Exception e){
	           		System.out.println("EditBoxErr");
	        	}
			}
		});
		modifyDlg.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				editBoxState = EDITBOX_STATE_USECANCEL;
			}
		});
		modifyDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				editBoxState = EDITBOX_STATE_USECANCEL;				
			}
		});		
        modifyDlg.setCancelable(true);
        modifyDlg.show();
        
	}
	
	
	/**
	 * Starts a payment with payMap. The listener writes 1 into Instance.payResult on success and 3
	 * on either failure or cancel, which is the same coding IAPListener uses.
	 */
	public void Pay(HashMap<String, String> payMap) {
		
		modifyDlg  = new AlertDialog.Builder(Instance);
		modifyDlg.setTitle("全民宝贝计划");	
		
		EgamePay.pay(Instance, payMap, new EgamePayListener() {
			
			@Override
			public void paySuccess(Map<String, String> arg0) {
				Instance.payResult = 1;
			}
			
			@Override
			public void payFailed(Map<String, String> arg0, int arg1) {
				Instance.payResult = 3;
			}

			@Override
			public void payCancel(Map<String, String> arg0) {
				Instance.payResult = 3;
			}
		});
		

	}
	
	/**
	 * Pauses play by clearing Instance.isAppPlay while the dialog is up. Confirm shuts the
	 * activity down through onDestroy; the cancel button and the back key both resume play.
	 */
	public void setExitDialog( final int iPacketID ){
		
		Instance.isAppPlay = false;
		modifyDlg  = new AlertDialog.Builder(Instance);
		modifyDlg.setTitle("确认退出游戏吗?");

		modifyDlg.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface arg0, int arg1) {
				Instance.onDestroy();
			}
		});
		modifyDlg.setNeutralButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
				Instance.isAppPlay = true;
			}
		});		
		modifyDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				Instance.isAppPlay = true;			
			}
		});		
		modifyDlg.setCancelable(true);
		modifyDlg.show();
        
	}
	
	/**
	 * Unlike the exit dialog, every way out of this dialog ends in Instance.onDestroy, so the app
	 * always stops after it is shown.
	 */
	public void setSDCardDialog( final int iPacketID ){
		
		Instance.isAppPlay = false;
		modifyDlg  = new AlertDialog.Builder(Instance);
		modifyDlg.setTitle("SD卡后，请重新运行安装。");

		modifyDlg.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				
				Instance.onDestroy();
			}
		});
		modifyDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface arg0) {
				Instance.isAppPlay = true;
				Instance.onDestroy();
			}
		});		
		modifyDlg.setCancelable(true);
		modifyDlg.show();
        
	}
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// The masked value picks the action, and the other bits carry the pointer index for the
		// POINTER_DOWN and POINTER_UP cases.
		int action = event.getAction();
		
		switch (action & MotionEvent.ACTION_MASK) {
		
		case MotionEvent.ACTION_DOWN: {
			
			// The first finger always has index 0, so ACTION_DOWN records that pointer's id and
			// its position.
			int iPos = 0;
			int iPacketID = MODE_TOUCH_PUSH;
			
			int pointer_id = event.getPointerId(iPos);
			int x = (int) event.getX(); 
			int y = (int) event.getY();
			
			Instance.iTouch[Instance.iTouchCnt][0] = iPacketID;
			Instance.iTouch[Instance.iTouchCnt][1] = x;
			Instance.iTouch[Instance.iTouchCnt][2] = y;
			Instance.iTouch[Instance.iTouchCnt][3] = pointer_id;
			Instance.iTouchCnt++;
			
			}break;
		case MotionEvent.ACTION_UP: 
		case MotionEvent.ACTION_CANCEL:  {
			
			int iPos = 0;
			int iPacketID = MODE_TOUCH_POP;
			
			int pointer_id = event.getPointerId(iPos);
			int x = (int) event.getX(); 
			int y = (int) event.getY();
			
			Instance.iTouch[Instance.iTouchCnt][0] = iPacketID;
			Instance.iTouch[Instance.iTouchCnt][1] = x;
			Instance.iTouch[Instance.iTouchCnt][2] = y;
			Instance.iTouch[Instance.iTouchCnt][3] = pointer_id;
			Instance.iTouchCnt++;
			
	
			}break;		
		case MotionEvent.ACTION_MOVE: {
			
			for (int i = 0; i < event.getPointerCount(); i++) {
				
				// Here the loop counter is treated as a pointer id and mapped to its index. Any id
				// that is absent from this event gives INVALID_POINTER_ID (-1) and is skipped.
				int ptr_index = event.findPointerIndex(i);
				
				// do action for pointer 
				if(ptr_index != INVALID_POINTER_ID){
					
					int iPacketID = MODE_TOUCH_MOVE;
					// only the first two pointers are tracked
					if(ptr_index >= 2){
						break;
					}
	
					int x = (int) event.getX(ptr_index); 
					int y = (int) event.getY(ptr_index);
						
					Instance.iTouch[Instance.iTouchCnt][0] = iPacketID;
					Instance.iTouch[Instance.iTouchCnt][1] = x;
					Instance.iTouch[Instance.iTouchCnt][2] = y;
					// Move records store the pointer index in slot 3, while down and up records
					// store the pointer id.
					Instance.iTouch[Instance.iTouchCnt][3] = ptr_index;
					Instance.iTouchCnt++;
				}
			}
			}break;
			
		case MotionEvent.ACTION_POINTER_DOWN:{

			// The index is taken from the action's upper bits. For example, an action with index 1
			// in those bits gives (action & ACTION_POINTER_ID_MASK) >> ACTION_POINTER_ID_SHIFT =
			// 1.
			int pointerIdx = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			int pointer_id = event.getPointerId(pointerIdx);
			
			// do action for pointer 
			if(pointer_id != INVALID_POINTER_ID){
				
				int iPacketID = MODE_TOUCH_PUSH;
				// Only pointers with id 0 or 1 are queued, which matches the two-pointer limit
				// used for moves.
				if(pointer_id < 2){

					int x = (int) event.getX(pointerIdx); 
					int y = (int) event.getY(pointerIdx);
					
					Instance.iTouch[Instance.iTouchCnt][0] = iPacketID;
					Instance.iTouch[Instance.iTouchCnt][1] = x;
					Instance.iTouch[Instance.iTouchCnt][2] = y;
					Instance.iTouch[Instance.iTouchCnt][3] = pointer_id;
					Instance.iTouchCnt++;
				}
			}
			
			}break;
			
		case MotionEvent.ACTION_POINTER_UP: {
		
			int pointerIdx = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			int pointer_id = event.getPointerId(pointerIdx);
			
			// do action for pointer 
			if(pointer_id != INVALID_POINTER_ID){
				
				int iPacketID = MODE_TOUCH_POP;
				if(pointer_id < 2){
					
					int x = (int) event.getX(pointerIdx); 
					int y = (int) event.getY(pointerIdx);
					
					Instance.iTouch[Instance.iTouchCnt][0] = iPacketID;
					Instance.iTouch[Instance.iTouchCnt][1] = x;
					Instance.iTouch[Instance.iTouchCnt][2] = y;
					Instance.iTouch[Instance.iTouchCnt][3] = pointer_id;
					Instance.iTouchCnt++;
				}
			}
			
			}break;
		}
		
		// Returning true claims the gesture, so the view keeps receiving its later move and up
		// events.
		return true;
	}

		
	public void aaa() {
		
	}


	private void onTouch(MotionEvent event){
		touch.onTouchEvent(event);
	}


}
