/*
 * Writes Android error and debug logs whose tag is prefixed with the caller's class, method and
 * line number, taken from the current stack trace.
 */
package com.module.core.log;

import android.util.Log;

public class Logg {
	
	private static final boolean Debug = true;
	
	private static final String PreTag = "Milord_";
	
	public static void e(String TAG , String msg){
		Log.e(getPreName()+TAG, msg);
	}
	
	public static void d(String TAG , String msg){
		Log.d(getPreName()+TAG, msg);
	}
	
	
	
	
	private static final String getPreName(){
		String str = "";
		StackTraceElement[] eles = Thread.currentThread().getStackTrace();
		for(StackTraceElement ele : eles){
			// Native frames, Thread's own frames and Logg's frames are skipped, so the first frame
			// left is the caller; if none is left the prefix is empty.
			if(ele.isNativeMethod())continue;
			if(Thread.class.getName().equals(ele.getClassName()))continue;
			if(Logg.class.getName().equals(ele.getClassName()))continue;
			str = ele.getClassName()+":"+ ele.getMethodName()+"():" +ele.getLineNumber()+">>>";
			break;
		}
		return str;
	}

}
