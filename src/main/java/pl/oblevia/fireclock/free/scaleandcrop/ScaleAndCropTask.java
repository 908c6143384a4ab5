/*
 * Background task that rebuilds the app's private image files for the current screen. run deletes
 * every file in the app files directory, then decodes each listed asset, scales and crops it with
 * the table entry chosen by getResSizePoint, writes it under the same name and publishes progress.
 * The result, errors and progress go to the task's Context when it implements
 * ScaleAndCropTaskInterface.
 */
package pl.oblevia.fireclock.free.scaleandcrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.github.ignition.core.tasks.IgnitedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ScaleAndCropTask extends IgnitedAsyncTask<Context, Void, Integer, Boolean>{
	Context context = null;
	
	@Override
	protected Boolean run(Void... arg0) throws Exception {		
		try {
			// Stored in a field because the helper methods below read it from there rather than
			// take it as a parameter.
			context = getContext();
			
			// Any exception thrown here is printed and turned into a false result instead of
			// propagating out of run.
			prepareImagesCache();
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	@Override
	protected void onCompleted(Context context, Boolean result) {
		if(context instanceof ScaleAndCropTaskInterface)
			((ScaleAndCropTaskInterface) context).scaleAndCropFinished(result);
	}
	
	@Override
	protected void onError(Context context, Exception e) {
		e.printStackTrace();
		if(context instanceof ScaleAndCropTaskInterface)
			((ScaleAndCropTaskInterface) context).scaleAndCropError(e.getMessage());
	}
	
	@Override
	protected void onProgress(Context context, Integer... percent) {
		super.onProgress(context, percent);
		
		if(context instanceof ScaleAndCropTaskInterface)
			((ScaleAndCropTaskInterface) context).scaleAndCropProgress(percent[0]);
	}
	
	private void prepareFrames() throws IOException {
		Point resSizePoint = ScaleAndCropConsts.getResSizePoint(context);
		ScaleAndCropParams scaleAndCropParams = ScaleAndCropConsts.resizeConsts.get(resSizePoint);
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		
		for(int i = 0; i < ScaleAndCropConsts.filesToScaleAndCrop.size(); ++ i) {
			String frame = ScaleAndCropConsts.filesToScaleAndCrop.get(i);
			
			InputStream in = context.getAssets().open(frame);
			Bitmap bm = BitmapFactory.decodeStream(in, null, opt);
			in.close();
			
			ScaleAndCropParams scaleAndCropParamsNew = new ScaleAndCropParams(scaleAndCropParams);
			
			// Images smaller than the source size in both dimensions get no cuts, and both targets
			// are multiplied by the same width ratio: with an 800x1280 entry, a 400-wide image
			// gives 0.5 and a target of 400x640.
			if(bm.getWidth() < ScaleAndCropConsts.sourceSizePoint.x && bm.getHeight() < ScaleAndCropConsts.sourceSizePoint.y) {
					scaleAndCropParamsNew.zeroCuts();
					scaleAndCropParamsNew.scaleX *= ((float)bm.getWidth() / (float)ScaleAndCropConsts.sourceSizePoint.x);
					scaleAndCropParamsNew.scaleY *= ((float)bm.getWidth() / (float)ScaleAndCropConsts.sourceSizePoint.x);
			}
			
			Bitmap helperBM = ScaleAndCropImage.getInstance().scaleAndCrop(bm, scaleAndCropParamsNew);
			FileOutputStream out = context.openFileOutput(frame, Context.MODE_PRIVATE);
			
			boolean written;
			// The extension picks the format; quality 90 only affects JPEG, since PNG ignores it.
			if(getFileExt(frame).equalsIgnoreCase("jpg"))
				written = helperBM.compress(Bitmap.CompressFormat.JPEG, 90, out);
			else
				written = helperBM.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();
			// compress reports a failed write by returning false, not by throwing
			if(!written)
				throw new IOException("Cannot write " + frame);
			
			// Integer division over the 110 listed files: the first file reports 0, the last
			// reports 100.
			int percent = (i + 1) * 100 / ScaleAndCropConsts.filesToScaleAndCrop.size();
			publishProgress(percent);
		}
	}
	
	private void prepareImagesCache() throws IOException
	{
		removeAllFiles();
		
		prepareFrames();
	}
	
	/**
	 * Deletes every file in the app's files directory, not only those this task writes, so nothing
	 * from an earlier resolution remains.
	 */
	private void removeAllFiles() {
		File dir = context.getFilesDir();
		String[] files = context.fileList();
		
	    for(int i = 0; i < files.length; ++ i)
	    {
	        String filename = files[i];
	        File f = new File(dir, filename);
	        
	        if(f.exists()){
	        	f.delete();
	        }
	    }
	}
	
	public String getFileExt(String file)
	{
		// With no dot, lastIndexOf returns -1 and the whole name is returned.
		String ext = file.substring(file.lastIndexOf(".") + 1, file.length());
		return ext;
	}
}
