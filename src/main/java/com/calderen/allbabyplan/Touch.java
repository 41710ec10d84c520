package com.calderen.allbabyplan;

import android.view.MotionEvent;

/**
 * Holds the state of up to four pointers. Each row is {action, x, y} and starts as {1, -1, -1}.
 * Pointer ids must stay below 4.
 */
public class Touch {
	public static int[][] ptr = new int[4][3];
	/**
	 * Holds the accelerometer axes times ten, written by iPangPangActivity.onSensorChanged.
	 */
	public static short[] sensor = new short[3];
	
	public Touch() {
		for(int i=0;i<4;i++) {
			ptr[i][0] = 1;
			ptr[i][1] = ptr[i][2] = -1;
		}
	}
	
	public int getX(int i) {
		return ptr[i][1];
	}
	public int getY(int i) {
		return ptr[i][2];
	}
	public int getAction(int i) {
		return ptr[i][0];
	}
	
	public void onTouchEvent(MotionEvent evt) {
		for(int i=0;i<evt.getPointerCount();i++) {
			// Every pointer in the event gets the event's masked action, but pointer down and up
			// belong to the pointer at the action index only: the others are moving. Pointer down
			// and up are folded into plain ACTION_DOWN and ACTION_UP.
			ptr[evt.getPointerId(i)][0] = evt.getAction() & MotionEvent.ACTION_MASK;
			if( i != evt.getActionIndex() && ( ptr[evt.getPointerId(i)][0] == MotionEvent.ACTION_POINTER_DOWN || ptr[evt.getPointerId(i)][0] == MotionEvent.ACTION_POINTER_UP ) )
				ptr[evt.getPointerId(i)][0] = MotionEvent.ACTION_MOVE;
			
			if( ptr[evt.getPointerId(i)][0] == MotionEvent.ACTION_POINTER_DOWN )
				ptr[evt.getPointerId(i)][0] = MotionEvent.ACTION_DOWN;
			if( ptr[evt.getPointerId(i)][0] == MotionEvent.ACTION_POINTER_UP )
				ptr[evt.getPointerId(i)][0] = MotionEvent.ACTION_UP;
			
			ptr[evt.getPointerId(i)][1] = (int)evt.getX(i);
			ptr[evt.getPointerId(i)][2] = (int)evt.getY(i);
		}
	}
}
