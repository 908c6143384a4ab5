/*
 * Callbacks a Context implements to receive the task's progress, result and error.
 */
package pl.oblevia.fireclock.free.scaleandcrop;

public interface ScaleAndCropTaskInterface {
	public void scaleAndCropProgress(Integer progress);
	
	public void scaleAndCropFinished(Boolean result);
	
	public void scaleAndCropError(String error);
}
