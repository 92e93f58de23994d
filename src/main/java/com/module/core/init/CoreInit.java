/*
 * Initializes Fresco with the given context so drawee views can load images.
 */
package com.module.core.init;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

public class CoreInit {
	
	public static final void init(Context context){
		Fresco.initialize(context);
	}

}
