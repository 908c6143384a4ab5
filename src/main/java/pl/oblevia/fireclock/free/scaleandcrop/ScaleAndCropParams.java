/*
 * Mutable set holding a target scale size and four edge cuts, in pixels, consumed by
 * ScaleAndCropImage.scaleAndCrop.
 */
package pl.oblevia.fireclock.free.scaleandcrop;

public class ScaleAndCropParams {
	public float scaleX, scaleY;
	public float cutBottom, cutLeft, cutRight, cutTop;
	
	/**
	 * Lets a caller adjust a copy without changing the shared table entry it came from.
	 */
	public ScaleAndCropParams(ScaleAndCropParams scaleAndCropParams) {
		scaleX = scaleAndCropParams.scaleX;
		scaleY = scaleAndCropParams.scaleY;
		cutBottom = scaleAndCropParams.cutBottom;
		cutLeft = scaleAndCropParams.cutLeft;
		cutRight = scaleAndCropParams.cutRight;
		cutTop = scaleAndCropParams.cutTop;
	}
	
	/**
	 * Cuts are taken in the order left, right, top, bottom, which differs from the field
	 * declaration order.
	 */
	public ScaleAndCropParams(int scaleX, int scaleY, int cutLeft, int cutRight, int cutTop, int cutBottom) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.cutBottom = cutBottom;
		this.cutLeft = cutLeft;
		this.cutRight = cutRight;
		this.cutTop = cutTop;
	}
	
	public void zeroCuts() {
		cutBottom = 0;
		cutLeft = 0;
		cutRight = 0;
		cutTop = 0;
	}
	
	@Override
	public String toString() {
		return "[ W: " + this.scaleX + " H: " + this.scaleY + " L: " + this.cutLeft + " R: " + this.cutRight + " T: " + this.cutTop + " B: " + this.cutBottom + " ]";
	}
}
