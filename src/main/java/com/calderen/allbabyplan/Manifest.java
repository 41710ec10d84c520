/*
 * Holds the custom permission name string declared for this app package.
 */
package com.calderen.allbabyplan;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String C2D_MESSAGE = "com.calderen.allbabyplan.permission.C2D_MESSAGE";
	}
}
