/*
 * An activity that finishes as soon as it is created, showing nothing.
 */
package com.calderen.allbabyplan;

import android.app.Activity;
import android.os.Bundle;

public class pay extends Activity
{
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		finish();
	}	
}
