/*
 * Wraps Fresco's SimpleDraweeView under this package with no added behaviour. Each of its four
 * constructors only forwards to the matching superclass constructor, and the upload-progress view
 * builds on it.
 */
package com.module.core.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;

public class SimpleDraweeView extends com.facebook.drawee.view.SimpleDraweeView {
	
	public SimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
		super(context, hierarchy);
	}
	
	public SimpleDraweeView(Context context) {
		super(context);
	}
	
	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	

}
