/*
 * Draws an upload-state overlay on top of a Fresco image. setProgress stores an UploadImageStatus
 * and asks for a redraw. onDraw draws the image first, then by status either dims the part not yet
 * uploaded and adds optional centred text, or dims the whole view and adds a success or failure
 * icon. Every constructor calls init, so the one shared Paint exists before any draw.
 */
package com.module.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.module.core.bean.UploadImageStatus;
import com.module.lib_core.R;

public class SimpleDraweeViewProgress extends SimpleDraweeView {

	private UploadImageStatus uploadImageStatus;
	private Paint mPaint;

	public SimpleDraweeViewProgress(Context context,GenericDraweeHierarchy hierarchy) {
		super(context,hierarchy);
		init();
	}
	
	public SimpleDraweeViewProgress(Context context) {
		super(context);
		init();
	}

	public SimpleDraweeViewProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SimpleDraweeViewProgress(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		mPaint = new Paint();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no status set, the image is drawn with nothing on top.
		if(uploadImageStatus != null){
			mPaint.setAntiAlias(true);
			mPaint.setStyle(Paint.Style.FILL);
			 // 0: finished, 1: ready, 2: uploading, 3: success, 4: failed
			 switch(uploadImageStatus.status){
			 // Progress 100 makes the dim rect zero in height, so nothing covers the image.
			 case 0:
				 display(canvas, 100, null, Color.parseColor("#00000000"));
				 break;
			 case 1:
				 display(canvas, 0, "准备上传", Color.parseColor("#70000000"));
				 break;
			 case 2:
				 display(canvas, uploadImageStatus.progress, uploadImageStatus.progress+"%", Color.parseColor("#70000000"));
				 break;
			 case 3:
				 displayImage(canvas, Color.parseColor("#70000000"),true);
				 break;
			 case 4:
				 displayImage(canvas, Color.parseColor("#70000000"),false);
				 break;
			 }
		}
		
	}
	
	
	private void display(Canvas canvas,int progress,String displayStr,int bgColor){
		mPaint.setColor(bgColor);
		// Multiplying before dividing keeps integer precision: at height 200 and progress 30 this
		// gives 200-6000/100=140. The top 140 pixels stay dimmed, and the dimmed area shrinks
		// upward as progress grows.
		canvas.drawRect(0, 0, getWidth(), getHeight()-getHeight()*progress/100, mPaint);
		if(displayStr != null){
			mPaint.setTextSize(30);
			mPaint.setColor(Color.parseColor("#FFFFFF"));
			mPaint.setStrokeWidth(2);
			Rect rect= new Rect();
			mPaint.getTextBounds(displayStr, 0, displayStr.length(), rect);
			// x centres the measured text width, and y is the baseline at mid-height, so the text
			// sits just above centre.
			canvas.drawText(displayStr, getWidth()/2-rect.width()/2, getHeight()/2, mPaint);
		}
	} 
	private void displayImage(Canvas canvas,int bgColor,boolean isSuccess){
		mPaint.setColor(bgColor);
		
		int width = getWidth();
		int height = getHeight();
		canvas.drawRect(0, 0, width, height, mPaint);
		
		Rect src = new Rect();
		src.left = width/2;
		src.top = height/2;
		
		BitmapDrawable draw;
		if(isSuccess){
			draw = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_upload_success);
		}else{
			draw = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_upload_fail);
		}
		Bitmap bitmap = draw.getBitmap();
		
		// The icon fills the bottom-right quarter: a 200x200 view gives the rect
		// (100,100)-(200,200).
		src.right = src.left+width/2;
		src.bottom = src.top+height/2;
		
		// A null source rect scales the whole bitmap into src.
		canvas.drawBitmap(bitmap, null, src, null);

	}
	
	
	public void setProgress(UploadImageStatus uploadImageStatus){
		this.uploadImageStatus = uploadImageStatus;
		// postInvalidate lets callers on any thread trigger the redraw.
		postInvalidate();
	}
	

}
