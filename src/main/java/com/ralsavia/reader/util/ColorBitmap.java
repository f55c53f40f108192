/*
 * Builds a solid-colour ARGB_8888 bitmap of a fixed size, red unless setColor is called first. The
 * bitmap is drawn once, on the first getBitmap call, and the same instance is returned after that.
 */
package com.ralsavia.reader.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public class ColorBitmap {
	
	private int color = Color.RED;
	private int width;
	private int height;
	
	private Bitmap bitmap = null;
	
	public ColorBitmap(int width, int height){
		this.width = width;
		this.height = height;
	}
	
	public Bitmap getBitmap(){
		// Once the bitmap exists, setColor no longer changes it, because the fill only happens
		// here.
		if (bitmap == null){
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
		    canvas.drawColor(color);
		}
		return bitmap;
	}
	
	public void setColor(int color){
		this.color = color;
	}

}
