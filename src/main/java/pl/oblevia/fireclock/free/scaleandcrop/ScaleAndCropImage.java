/*
 * Singleton that produces new bitmaps, scaling with Bitmap.createScaledBitmap without filtering
 * and cropping with Bitmap.createBitmap. The combined methods differ only in order: cut amounts
 * are in scaled pixels for scaleAndCrop and in source pixels for cropAndScale.
 */
package pl.oblevia.fireclock.free.scaleandcrop;

import android.graphics.Bitmap;

public class ScaleAndCropImage {
	/**
	 * volatile lets the double-checked lazy creation in getInstance hand a fully built object to
	 * other threads.
	 */
	private volatile static ScaleAndCropImage instance = null;
	
	public static ScaleAndCropImage getInstance() {
		if(instance == null) {
			synchronized (ScaleAndCropImage.class) {
				if(instance == null) {
					instance = new ScaleAndCropImage();
				}
			}
		}
		
		return instance;
	}
	
	private ScaleAndCropImage() {
	}
	
	/**
	 * Keeps the region inside the given margins; 800x1280 with 35 left and 45 right yields
	 * 720x1280 starting at x 35. Margins adding up past the bitmap size make createBitmap throw
	 * IllegalArgumentException.
	 */
	public Bitmap crop(Bitmap bm, int cutLeft, int cutTop, int cutRight, int cutBottom) {
		int x = cutLeft;
		int y = cutTop;
		int w = bm.getWidth() - cutLeft - cutRight;
		int h = bm.getHeight() - cutTop - cutBottom;
		
		Bitmap output = Bitmap.createBitmap(bm, x, y, w, h);
		
		return output;
	}
	
	public Bitmap scale(Bitmap bm, int scaleX, int scaleY) {
		Bitmap output = Bitmap.createScaledBitmap(bm, scaleX, scaleY, false);
		
		return output;
	}
	
	public Bitmap scaleAndCrop(Bitmap bm, int scaleX, int scaleY, int cutLeft, int cutTop, int cutRight, int cutBottom) {
		Bitmap output = Bitmap.createScaledBitmap(bm, scaleX, scaleY, false);
		output = crop(output, cutLeft, cutTop, cutRight, cutBottom);
		
		return output;
	}
	
	public Bitmap scaleAndCrop(Bitmap bm, ScaleAndCropParams scaleAndCropParams) {
		// The float parameters are truncated to int by these casts.
		Bitmap output = Bitmap.createScaledBitmap(bm, (int)scaleAndCropParams.scaleX, (int)scaleAndCropParams.scaleY, false);
		output = crop(output, (int)scaleAndCropParams.cutLeft, (int)scaleAndCropParams.cutTop, (int)scaleAndCropParams.cutRight, (int)scaleAndCropParams.cutBottom);
		
		return output;
	}
	
	public Bitmap cropAndScale(Bitmap bm, int cutLeft, int cutTop, int cutRight, int cutBottom, int scaleX, int scaleY) {
		Bitmap output = crop(bm, cutLeft, cutTop, cutRight, cutBottom);
		output = Bitmap.createScaledBitmap(output, scaleX, scaleY, false);
		
		return output;
	}
}
