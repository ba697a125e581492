/*
 * Wraps android.util.Log behind the DEBUG_APP constant. While it is false no call writes anything,
 * but callers still build their arguments, such as concatenated messages.
 */
package com.tallator.barrrfull;

public class Log {
	
	public static final boolean DEBUG_APP = false;

	
	public static void d(String TAG, String msg) {
		
		if (DEBUG_APP) android.util.Log.d(TAG, msg);
	}
	
	public static void v(String TAG, String msg) {
		
		if (DEBUG_APP) android.util.Log.v(TAG, msg);
	}

	public static void e(String TAG, String msg) {
		
		if (DEBUG_APP) android.util.Log.e(TAG, msg);
	}
	
	public static void e(String TAG, String msg, Throwable tr) {
		
		if (DEBUG_APP) android.util.Log.e(TAG, msg, tr);
	}
	
	public static void i(String TAG, String msg) {
		
		if (DEBUG_APP) android.util.Log.i(TAG, msg);
	}
	
	public static void w(String TAG, String msg) {
		
		if (DEBUG_APP) android.util.Log.w(TAG, msg);
	}

}
