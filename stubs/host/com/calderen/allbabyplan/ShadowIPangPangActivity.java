/*
 * Stand-in for iPangPangActivity's static block (compiled with the tests, under Robolectric): the
 * engine's three System.load calls are left out, and the block's own fields still get their
 * declared values.
 */
package com.calderen.allbabyplan;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(iPangPangActivity.class)
public class ShadowIPangPangActivity extends ShadowActivity {

	@Implementation
	protected static void __staticInitializer__() {
		iPangPangActivity.base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		iPangPangActivity.myDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		iPangPangActivity.myDir2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}
}
