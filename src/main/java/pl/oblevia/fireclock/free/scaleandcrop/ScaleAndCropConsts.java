/*
 * Holds the lookup data for fitting the bundled images to a screen: a table mapping supported
 * portrait screen sizes to scale-then-crop parameters, and the ordered list of asset files to
 * convert. Both collections are filled once by the static initializer before any member is first
 * used. getResSizePoint measures the current display, tries the table keys with and without room
 * for a 48dp bar, and falls back to 480x800, which is itself a key. ScaleAndCropTask reads the
 * list, the chosen entry and sourceSizePoint to convert each file.
 */
package pl.oblevia.fireclock.free.scaleandcrop;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Hashtable;

public class ScaleAndCropConsts {
	/**
	 * Assumed size of the full-screen source images; ScaleAndCropTask treats an image smaller than
	 * this in both dimensions differently, scaling it proportionally with no cuts.
	 */
	public static Point sourceSizePoint = new Point(800, 1280);
	
	/**
	 * Keys are portrait sizes, width before height; lookups with freshly built Point keys work
	 * because android.graphics.Point compares by its x and y values.
	 */
	public static Hashtable<Point, ScaleAndCropParams> resizeConsts = null;
	public static ArrayList<String> filesToScaleAndCrop = null;
	
	static {
		prepareResizeConstsInfo();
		prepareFilesInfo();
	}

	/**
	 * Each entry holds the scale size, then the cuts in constructor order left, right, top,
	 * bottom. For the 720x1280 key the source scales to 800x1280 and loses 35 left and 45 right,
	 * so 800 - 35 - 45 = 720 wide by 1280 high. For 480x854 it scales to 536x858, loses 28 + 28 in
	 * width and 4 at the bottom, giving 480x854.
	 */
	private static void prepareResizeConstsInfo() {
		resizeConsts = new Hashtable<Point, ScaleAndCropParams>();
		
		resizeConsts.put(new Point(1080, 1920), new ScaleAndCropParams(800, 1280, 40, 40, 0, 0));
		resizeConsts.put(new Point(800, 1280), new ScaleAndCropParams(800, 1280, 0, 0, 0, 0));
		resizeConsts.put(new Point(720, 1280), new ScaleAndCropParams(800, 1280, 35, 45, 0, 0));
		resizeConsts.put(new Point(720, 1184), new ScaleAndCropParams(800, 1184, 40, 40, 8, 8));
		resizeConsts.put(new Point(600, 1024), new ScaleAndCropParams(640, 1024, 20, 20, 0, 0));
		resizeConsts.put(new Point(540, 960), new ScaleAndCropParams(600, 960, 0, 0, 0, 0));
		resizeConsts.put(new Point(480, 854), new ScaleAndCropParams(536, 858, 28, 28, 0, 4));
		resizeConsts.put(new Point(480, 800), new ScaleAndCropParams(504, 806, 12, 12, 0, 6));
		resizeConsts.put(new Point(320, 480), new ScaleAndCropParams(320, 512, 0, 0, 32, 0));
		resizeConsts.put(new Point(240, 400), new ScaleAndCropParams(256, 410, 8, 8, 0, 10));
		resizeConsts.put(new Point(240, 320), new ScaleAndCropParams(240, 384, 0, 0, 32, 32));
	}
	
	/**
	 * Each name is opened as an asset and reused as the output file name, and its extension
	 * selects JPEG or PNG output. The list holds 55 portrait names followed by the same 55 with a
	 * "land-" prefix, 110 in all, and its order is the order in which progress is reported.
	 */
	private static void prepareFilesInfo() {
		filesToScaleAndCrop = new ArrayList<String>();
		
		filesToScaleAndCrop.add("flames_1.jpg");
		filesToScaleAndCrop.add("flames_2.jpg");
		filesToScaleAndCrop.add("flames_3.jpg");
		filesToScaleAndCrop.add("flames_4.jpg");
		filesToScaleAndCrop.add("flames_5.jpg");
		filesToScaleAndCrop.add("flames_6.jpg");
		filesToScaleAndCrop.add("flames_7.jpg");
		filesToScaleAndCrop.add("flames_8.jpg");
		filesToScaleAndCrop.add("flames_9.jpg");
		filesToScaleAndCrop.add("flames_10.jpg");
		filesToScaleAndCrop.add("flames_11.jpg");
		filesToScaleAndCrop.add("flames_12.jpg");
		filesToScaleAndCrop.add("flames_13.jpg");
		filesToScaleAndCrop.add("flames_14.jpg");
		filesToScaleAndCrop.add("flames_15.jpg");
		filesToScaleAndCrop.add("flames_16.jpg");
		filesToScaleAndCrop.add("flames_17.jpg");
		filesToScaleAndCrop.add("flames_18.jpg");
		filesToScaleAndCrop.add("flames_19.jpg");
		filesToScaleAndCrop.add("flames_20.jpg");
		filesToScaleAndCrop.add("flames_21.jpg");
		filesToScaleAndCrop.add("flames_22.jpg");
		filesToScaleAndCrop.add("flames_23.jpg");
		filesToScaleAndCrop.add("flames_24.jpg");
		filesToScaleAndCrop.add("flames_25.jpg");
		
		filesToScaleAndCrop.add("godzina1_0.png");
		filesToScaleAndCrop.add("godzina1_1.png");
		filesToScaleAndCrop.add("godzina1_2.png");
		
		filesToScaleAndCrop.add("godzina2_0.png");
		filesToScaleAndCrop.add("godzina2_1.png");
		filesToScaleAndCrop.add("godzina2_2.png");
		filesToScaleAndCrop.add("godzina2_3.png");
		filesToScaleAndCrop.add("godzina2_4.png");
		filesToScaleAndCrop.add("godzina2_5.png");
		filesToScaleAndCrop.add("godzina2_6.png");
		filesToScaleAndCrop.add("godzina2_7.png");
		filesToScaleAndCrop.add("godzina2_8.png");
		filesToScaleAndCrop.add("godzina2_9.png");
		
		filesToScaleAndCrop.add("minuta1_0.png");
		filesToScaleAndCrop.add("minuta1_1.png");
		filesToScaleAndCrop.add("minuta1_2.png");
		filesToScaleAndCrop.add("minuta1_3.png");
		filesToScaleAndCrop.add("minuta1_4.png");
		filesToScaleAndCrop.add("minuta1_5.png");
		
		filesToScaleAndCrop.add("minuta2_0.png");
		filesToScaleAndCrop.add("minuta2_1.png");
		filesToScaleAndCrop.add("minuta2_2.png");
		filesToScaleAndCrop.add("minuta2_3.png");
		filesToScaleAndCrop.add("minuta2_4.png");
		filesToScaleAndCrop.add("minuta2_5.png");
		filesToScaleAndCrop.add("minuta2_6.png");
		filesToScaleAndCrop.add("minuta2_7.png");
		filesToScaleAndCrop.add("minuta2_8.png");
		filesToScaleAndCrop.add("minuta2_9.png");
		
		filesToScaleAndCrop.add("dwukropek.png");

		/* Frames for landscape mode */
		filesToScaleAndCrop.add("land-flames_1.jpg");
		filesToScaleAndCrop.add("land-flames_2.jpg");
		filesToScaleAndCrop.add("land-flames_3.jpg");
		filesToScaleAndCrop.add("land-flames_4.jpg");
		filesToScaleAndCrop.add("land-flames_5.jpg");
		filesToScaleAndCrop.add("land-flames_6.jpg");
		filesToScaleAndCrop.add("land-flames_7.jpg");
		filesToScaleAndCrop.add("land-flames_8.jpg");
		filesToScaleAndCrop.add("land-flames_9.jpg");
		filesToScaleAndCrop.add("land-flames_10.jpg");
		filesToScaleAndCrop.add("land-flames_11.jpg");
		filesToScaleAndCrop.add("land-flames_12.jpg");
		filesToScaleAndCrop.add("land-flames_13.jpg");
		filesToScaleAndCrop.add("land-flames_14.jpg");
		filesToScaleAndCrop.add("land-flames_15.jpg");
		filesToScaleAndCrop.add("land-flames_16.jpg");
		filesToScaleAndCrop.add("land-flames_17.jpg");
		filesToScaleAndCrop.add("land-flames_18.jpg");
		filesToScaleAndCrop.add("land-flames_19.jpg");
		filesToScaleAndCrop.add("land-flames_20.jpg");
		filesToScaleAndCrop.add("land-flames_21.jpg");
		filesToScaleAndCrop.add("land-flames_22.jpg");
		filesToScaleAndCrop.add("land-flames_23.jpg");
		filesToScaleAndCrop.add("land-flames_24.jpg");
		filesToScaleAndCrop.add("land-flames_25.jpg");
		
		filesToScaleAndCrop.add("land-godzina1_0.png");
		filesToScaleAndCrop.add("land-godzina1_1.png");
		filesToScaleAndCrop.add("land-godzina1_2.png");
		
		filesToScaleAndCrop.add("land-godzina2_0.png");
		filesToScaleAndCrop.add("land-godzina2_1.png");
		filesToScaleAndCrop.add("land-godzina2_2.png");
		filesToScaleAndCrop.add("land-godzina2_3.png");
		filesToScaleAndCrop.add("land-godzina2_4.png");
		filesToScaleAndCrop.add("land-godzina2_5.png");
		filesToScaleAndCrop.add("land-godzina2_6.png");
		filesToScaleAndCrop.add("land-godzina2_7.png");
		filesToScaleAndCrop.add("land-godzina2_8.png");
		filesToScaleAndCrop.add("land-godzina2_9.png");
		
		filesToScaleAndCrop.add("land-minuta1_0.png");
		filesToScaleAndCrop.add("land-minuta1_1.png");
		filesToScaleAndCrop.add("land-minuta1_2.png");
		filesToScaleAndCrop.add("land-minuta1_3.png");
		filesToScaleAndCrop.add("land-minuta1_4.png");
		filesToScaleAndCrop.add("land-minuta1_5.png");
		
		filesToScaleAndCrop.add("land-minuta2_0.png");
		filesToScaleAndCrop.add("land-minuta2_1.png");
		filesToScaleAndCrop.add("land-minuta2_2.png");
		filesToScaleAndCrop.add("land-minuta2_3.png");
		filesToScaleAndCrop.add("land-minuta2_4.png");
		filesToScaleAndCrop.add("land-minuta2_5.png");
		filesToScaleAndCrop.add("land-minuta2_6.png");
		filesToScaleAndCrop.add("land-minuta2_7.png");
		filesToScaleAndCrop.add("land-minuta2_8.png");
		filesToScaleAndCrop.add("land-minuta2_9.png");
		
		filesToScaleAndCrop.add("land-dwukropek.png");
	}

	/**
	 * Get recommended resolution for application.
	 * 
	 * @param context context used to query the display
	 * @return supported resolution, or 480x800 if none matches
	 */
	public static Point getResSizePoint(Context context) {
	    final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    final Display       d  = wm.getDefaultDisplay();
	    
	    // Width and height are in pixels as the display is currently oriented, so in landscape w
	    // is the long side; because keys are portrait, the landscape branch swaps them.
	    int w = d.getWidth();
	    int h = d.getHeight();
	    
	    boolean isLanscape = false;
	    if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
	    	isLanscape = true;
	    
	    // This is 48dp in pixels; at density 2.0 it is 96, so a 720x1184 portrait display that is
	    // not a key itself is retried as 720x1280, which is.
	    float myDensity = context.getResources().getDisplayMetrics().density;
	    int ABHeight = (int)(48 * myDensity);
	    
	    Point myRes = null;
	    
	    // Portrait tries the exact size first, then the height with the bar height added.
	    if(isLanscape == false) {
	    	myRes = new Point(w, h); // Is current resolution supported (nav button not active)
		    if(resizeConsts.containsKey(myRes)) {
		    	return myRes;
		    }
		    else {
		    	myRes = new Point(w, h + ABHeight);
		    	if(resizeConsts.containsKey(myRes)) // Check if resolution with active nav button is supported
		    		return myRes;
		    }
	    }
	    else {
	    	/* For landscape */
	    	myRes = new Point(h, w);
	    	// For a 1280x720 landscape display the first key tried is 720x1280.
	    	if(resizeConsts.containsKey(myRes)) // Is landscape resolution supported
	    		return myRes;
	    	else {
	    		// A tablet's bar stays below the screen and takes from its height, the first
	    		// coordinate of the key; a phone's bar moves to the side and takes from its width.
	    		myRes = new Point(h + ABHeight, w); // For landscape resolution with active nav button
	    		if(resizeConsts.containsKey(myRes))
	    			return myRes;
	    		myRes = new Point(h, w + ABHeight); // For landscape resolution with nav button at the side
	    		if(resizeConsts.containsKey(myRes))
	    			return myRes;
	    	}
	    }
	    
	    // Reached only when no variant matched; since 480x800 is in the table, resizeConsts.get on
	    // any result of this method finds an entry as long as that key is kept.
	    myRes = new Point(480, 800); // Default resolution
	    
	    return myRes;
	}	
}
