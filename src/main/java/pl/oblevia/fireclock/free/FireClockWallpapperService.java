/*
 * Draws a looping flame animation with a 24-hour clock on top as a live wallpaper, using image
 * files kept in the app's private storage. On a first run, tracked by the preference "1_0_0_0", an
 * engine starts a ScaleAndCropTask connected to the service. The service forwards that task's
 * callbacks to every engine in _engines: on progress each engine draws progress text, and on
 * success each engine loads its bitmaps, the flag is cleared and drawing starts. Each engine then
 * drives a Handler loop: draw paints the prepared frame and clock, moves to the next frame,
 * decodes it, and reposts itself for the rest of that frame's time while visible. When the engine
 * is hidden or its surface is lost, the loop stops and all bitmaps are recycled.
 */
package pl.oblevia.fireclock.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pl.oblevia.fireclock.R;
import pl.oblevia.fireclock.free.scaleandcrop.ScaleAndCropTask;
import pl.oblevia.fireclock.free.scaleandcrop.ScaleAndCropTaskInterface;

public class FireClockWallpapperService extends WallpaperService implements ScaleAndCropTaskInterface
{
	/**
	 * Every engine that is not yet destroyed, such as a preview beside the set wallpaper; each task
	 * callback goes to all of them.
	 */
	private final List<FireClockWallpapperEngine> _engines = new ArrayList<FireClockWallpapperEngine>();
	
    @Override
    public Engine onCreateEngine()
    {
    	// Engines are added here and removed in their onDestroy, so the list holds exactly the
    	// engines not yet destroyed.
    	FireClockWallpapperEngine engine = new FireClockWallpapperEngine();
    	_engines.add(engine);
        return engine;
    }
    
    @Override
    public void onCreate()
    {
    	 super.onCreate();
    }
    
    /**
     * getTextBounds returns a box relative to the baseline with a negative top, and textY is the
     * baseline handed to drawText. For r.top=-70, r.bottom=10 and y=200: Top gives 270, so the
     * text's top edge is at y. Middle gives 270-40=230. Bottom gives 190, so the bottom edge is at
     * y.
     */
    private static void drawHvAlignedText(Canvas canvas, float x, float y,
            String s, Paint paint, Paint.Align horizAlign,
            TextVertAlign vertAlign)
    {
	    paint.setTextAlign(horizAlign);
	    Rect r = new Rect();
	    paint.getTextBounds(s, 0, s.length(), r);
	    
	    float textX = x;
	    float textY = y;
	    
	    switch (vertAlign)
	    {
	    case Top:
	    	textY = y - r.top;
	    	break;
	    case Middle:
	    	textY = y - r.top - r.height() / 2;
	    	break;
	    case Bottom:
	    	textY = y - (r.height() + r.top);
	    	break;
	    } 
	    canvas.drawText(s, textX, textY, paint);
    }
    
    /**
     * Baseline has no case in the switch, so y itself is used as the baseline.
     */
    public enum TextVertAlign
    {
    	Top,
    	Middle,
    	Baseline,
    	Bottom,
    }

    @Override
	public void scaleAndCropProgress(Integer percentCompleted) {
    	// Every live engine repaints the same percentage.
    	for (FireClockWallpapperEngine engine : _engines)
    		engine.drawProgress(this.getString(R.string.app_files_scaleandcrop_pending), percentCompleted);
	}
	
	@Override
	public void scaleAndCropError(String error) {
		// Only a toast is shown here. The engines are not redrawn and their task fields are not
		// cleared.
		Toast t = Toast.makeText(this.getApplicationContext(), error, Toast.LENGTH_LONG);
		t.show();
	}
	
	@Override
	public void scaleAndCropFinished(Boolean result) {
		
		if(result){
			for (FireClockWallpapperEngine engine : _engines) {
				engine.drawProgress(this.getString(R.string.app_files_scaleandcrop_finished), 100);
				
				// An IOException from one engine is printed and the loop goes on to the next
				// engine.
				try {
					engine.prepareBitmap();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences( this.getApplicationContext() );

		    SharedPreferences.Editor editor = preferences.edit();
		    // With the flag false, later engines skip the task in onCreate and load the bitmaps
		    // directly.
		    editor.putBoolean("1_0_0_0", false);
		    editor.commit();
		    
			// Clearing the task and setting filesOnDevice lets drawRunner draw.
			// onVisibilityChanged(true) posts the first draw whether or not the engine is actually
			// shown.
			for (FireClockWallpapperEngine engine : _engines) {
				engine.scaleAndCropTask = null;
				engine.filesOnDevice = true;
				engine.onVisibilityChanged(true);
			}
		}
		else {
			for (FireClockWallpapperEngine engine : _engines)
				engine.drawProgress(this.getString(R.string.app_files_scaleandcrop_problem), 999);
			
			Toast t = Toast.makeText(this.getApplicationContext(), this.getString(R.string.app_files_scaleandcrop_problem), Toast.LENGTH_LONG);
			t.show();
		}
	}
    
    
	public class FireClockWallpapperEngine extends Engine
	{
    	/**
    	 * The Handler is bound to the thread that builds the engine, so every draw step runs there
    	 * one at a time.
    	 */
    	private final Handler handler = new Handler();
		/**
		 * Public so the service can null it after success. onDestroy cancels it only while it is
		 * still running.
		 */
		public ScaleAndCropTask scaleAndCropTask;
    	
		private final Runnable drawRunner = new Runnable()
		{
			public void run()
			{
				// Before the files exist each tick does nothing. The loop continues only through
				// the postDelayed at the end of draw.
				if (filesOnDevice)
				{
					try
					{
						draw();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		};

		private final Runnable drawStartDownloadRunner = new Runnable()
		{
			public void run()
			{
				try
				{
					drawProgress(FireClockWallpapperService.this.getString(R.string.app_files_scaleandcrop_pending), 0);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};

		private boolean visible = true;
		private boolean filesOnDevice = false;
		/**
		 * Indexes both Consts.fireAnimationFrames and Consts.fireAnimationTimes, and wraps to 0
		 * after the last frame.
		 */
		private int currentFrame = 0;
		/**
		 * The time string whose digit images are currently loaded. prepareBitmap compares against
		 * it so the digits are decoded only when the string changes.
		 */
		private String displayedTime = null;
	    private int width;
	    private int height;
	    private Bitmap animationBitmap;
   		private Bitmap h1Bitmap;
   		private Bitmap h2Bitmap;
   		private Bitmap m1Bitmap;
   		private Bitmap m2Bitmap;
   		private Bitmap colonBitmap;
		private Paint paint = new Paint();
		Boolean isFirstRun = true;
		/**
		 * Set after the bitmaps are recycled, so the next prepareBitmap reloads the digits even if
		 * the minute has not changed.
		 */
		boolean resetClockBitmaps = true;
		/**
		 * One options object is shared by every decode; onCreate sets inSampleSize to 1, which
		 * decodes at full size.
		 */
		BitmapFactory.Options options;
		
		public FireClockWallpapperEngine()
		{
			options = new BitmapFactory.Options();
			paint.setAntiAlias(true);
			paint.setColor(Color.argb(128, 128, 255, 255));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeWidth(10f);
			
	        WindowManager wm = (WindowManager) FireClockWallpapperService.this.getSystemService(Context.WINDOW_SERVICE);
	        Display display = wm.getDefaultDisplay();
	        // These are only starting values. onSurfaceChanged replaces them with the surface's
	        // real size.
	        this.width = display.getWidth();
	        this.height = display.getHeight();
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder)
		{
			super.onCreate(surfaceHolder);
	
			try
			{
			    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FireClockWallpapperService.this.getApplicationContext());
			    // A missing key reads as true, so a fresh install starts the task.
			    isFirstRun = preferences.getBoolean("1_0_0_0", true);
			    options.inSampleSize = 1;
			    
				if (isFirstRun)
				{
					scaleAndCropTask = new ScaleAndCropTask();
					// The task is connected to the service rather than to this engine, so its
					// callbacks reach every engine.
					scaleAndCropTask.connect(FireClockWallpapperService.this);
					scaleAndCropTask.execute();
				}
				else {
					filesOnDevice = true;
					// This loads the bitmaps but posts nothing. Drawing starts when
					// onVisibilityChanged(true) arrives.
					prepareBitmap();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}        
		}


		@Override
		public void onDestroy() {
			
			if (scaleAndCropTask != null && !scaleAndCropTask.isCancelled() && scaleAndCropTask.isRunning()) {
				scaleAndCropTask.cancel(true);
			}
			// Removing the engine here stops later task callbacks from drawing on a destroyed
			// engine.
			_engines.remove(this);
			super.onDestroy();
		}
		
		/**
		 * Decodes the flame bitmap for currentFrame and, when needed, the clock digits. It returns
		 * the milliseconds spent so that draw can shorten the next delay. Errors are printed, and
		 * the elapsed time is still returned.
		 */
		private long prepareBitmap() throws IOException
		{
			long milisStart = Calendar.getInstance().getTimeInMillis();

			InputStream input = null;
			
			try
			{
            	String prefix = "";
	    		// The "land-" files are used only in landscape at exactly 1024x600. Any other size
	    		// uses the plain file names.
	    		if (FireClockWallpapperService.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && height == 600 && width == 1024){
	    			prefix = "land-";
	    		}
            	String frameImage = String.format(prefix + "flames_%s.jpg", Consts.fireAnimationFrames[currentFrame]);
            	if (frameImage != null && frameImage.length() != 0) {
                	input = FireClockWallpapperService.this.openFileInput(frameImage);
                	animationBitmap = BitmapFactory.decodeStream(input, null, options);
					// Digits are reloaded when the time string changes or after the bitmaps were
					// recycled.
					if (!Consts.current24hTime().equals(displayedTime) || resetClockBitmaps)
					{
						displayedTime = Consts.current24hTime();
						prepareClockBitmaps();
						resetClockBitmaps = false;
					}
            	}
            	else {
            		return 0;
            	}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
                if (input != null)
				{
                	try
                	{
						input.close();
					}
                	catch (IOException e)
                	{
						e.printStackTrace();
					}
				}
			}
            
			long milisEnd = Calendar.getInstance().getTimeInMillis();
    		return milisEnd - milisStart;
		}

		/**
		 * Reads one image per clock position plus the colon. Characters 0, 1, 3 and 4 of the time
		 * string pick the digits, so "09:45" loads godzina1_0, godzina2_9, minuta1_4 and
		 * minuta2_5.
		 */
		private void prepareClockBitmaps()
		{
			InputStream input = null;
			try
			{
            	String frameH1Image;
            	String frameH2Image;
            	String frameColonImage;
            	String frameM1Image;
            	String frameM2Image;
            	String prefix = "";
	    		if (FireClockWallpapperService.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && height == 600 && width == 1024){
	    			prefix = "land-";
	    		}
	    		String current24hTime = Consts.current24hTime();
        		frameH1Image = String.format(prefix + "godzina1_%s.png", current24hTime.substring(0,1));
                frameH2Image = String.format(prefix + "godzina2_%s.png", current24hTime.substring(1,2));
       			frameColonImage = prefix + "dwukropek.png";
                frameM1Image = String.format(prefix + "minuta1_%s.png", current24hTime.substring(3,4));
                frameM2Image = String.format(prefix + "minuta2_%s.png", current24hTime.substring(4,5));

		    	input = FireClockWallpapperService.this.openFileInput(frameH1Image);
		    	h1Bitmap = BitmapFactory.decodeStream(input, null, options);
		    	// Each stream is closed before the next is opened, and the last one is closed in
		    	// finally. If one open fails, the bitmaps after it are not reloaded, and
		    	// drawPattern skips any that are null or recycled.
		    	input.close();
		    	input = FireClockWallpapperService.this.openFileInput(frameH2Image);
		    	h2Bitmap = BitmapFactory.decodeStream(input, null, options);
		    	input.close();
		    	input = FireClockWallpapperService.this.openFileInput(frameColonImage);
		    	colonBitmap = BitmapFactory.decodeStream(input, null, options);
		    	input.close();
		    	input = FireClockWallpapperService.this.openFileInput(frameM1Image);
		    	m1Bitmap = BitmapFactory.decodeStream(input, null, options);
		    	input.close();
		    	input = FireClockWallpapperService.this.openFileInput(frameM2Image);
		    	m2Bitmap = BitmapFactory.decodeStream(input, null, options);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
                if (input != null)
				{
                	try
                	{
						input.close();
					}
                	catch (IOException e)
                	{
						e.printStackTrace();
					}
				}
			}
		}
		
		@Override
		public void onVisibilityChanged(boolean visible)
		{
			try
			{
				this.visible = visible;
				// Showing posts a draw at once. Hiding stops the loop and frees the bitmaps, so
				// the first tick after showing again draws nothing and only decodes the next
				// frame.
				if (visible)
				{
					handler.post(drawRunner);
				}
				else
				{
					handler.removeCallbacks(drawRunner);
					recycleBitmaps();
					resetClockBitmaps = true;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder)
		{
			super.onSurfaceDestroyed(holder);
			// Same cleanup as hiding, so no posted draw runs against a surface that is gone.
			this.visible = false;
			recycleBitmaps();
			resetClockBitmaps = true;
			handler.removeCallbacks(drawRunner);
		}
		
		private void recycleBitmaps() {
			if (animationBitmap != null)
			{
				animationBitmap.recycle();
				animationBitmap = null;
			}

			if (h1Bitmap != null)
			{
				h1Bitmap.recycle();
				h1Bitmap = null;
			}

			if (h2Bitmap != null)
			{
				h2Bitmap.recycle();
				h2Bitmap = null;
			}
			
			if (colonBitmap != null)
			{
				colonBitmap.recycle();
				colonBitmap = null;
			}
			
			if (m1Bitmap != null)
			{
				m1Bitmap.recycle();
				m1Bitmap = null;
			}
			
			if (m2Bitmap != null)
			{
				m2Bitmap.recycle();
				m2Bitmap = null;
			}
		}
	
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
			// The new size is used as the destination rectangle and in the "land-" size check.
			this.width = width;
			this.height = height;
			
			super.onSurfaceChanged(holder, format, width, height);
		}

		private void draw()
		{
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			boolean canvasAcquired = false;
			int frameTime = 0;
			long timePrepare = 0;
			// Any pending tick is removed so only the one posted at the end of this call stays
			// queued.
			handler.removeCallbacks(drawRunner);
			
			try
			{
				canvas = holder.lockCanvas();
				canvasAcquired = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				// The delay is read for the frame being painted now, before currentFrame advances.
				frameTime = Consts.fireAnimationTimes[currentFrame];

				if (canvas != null && canvasAcquired)
				{
					drawPattern(canvas);
				}

				int frames = Consts.fireAnimationFrames.length;
				if (currentFrame < frames - 1) currentFrame++;
				else currentFrame = 0;

				// Decodes the following frame now, so the next call can paint it at once.
				timePrepare = prepareBitmap();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (canvas != null && canvasAcquired)
			{
				try
				{
					holder.unlockCanvasAndPost(canvas);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			if (visible)
			{
				// The wait is the frame's time minus the decode time, never below 0. For a frame
				// time of 80 and a decode of 30 it waits 50 ms; for a decode of 100 it waits 0.
				handler.postDelayed(drawRunner, timePrepare > frameTime ? 0 : frameTime - timePrepare);
			}
		}

		private void drawPattern(Canvas canvas)
		{
			// Nothing is painted unless all six bitmaps are present and not recycled.
			if (animationBitmap == null || animationBitmap.isRecycled() || 
				h1Bitmap == null || h1Bitmap.isRecycled() || 
				h2Bitmap == null || h2Bitmap.isRecycled() ||
				m1Bitmap == null || m1Bitmap.isRecycled() ||
				colonBitmap == null || colonBitmap.isRecycled() ||
				m2Bitmap == null || m2Bitmap.isRecycled()) return;
			// Every image is stretched to the whole surface and drawn over the previous ones in
			// this order.
			Rect dst = new Rect(0, 0, width, height);
			canvas.drawBitmap(animationBitmap, null, dst, null);
			canvas.drawBitmap(h1Bitmap, null, dst, null);
			canvas.drawBitmap(h2Bitmap, null, dst, null);
			canvas.drawBitmap(m1Bitmap, null, dst, null);
			canvas.drawBitmap(colonBitmap, null, dst, null);
			canvas.drawBitmap(m2Bitmap, null, dst, null);
		}


    	private void drawProgress(final Object info, final Integer progress)
    	{
    		// Touch events are turned off while the progress screen is shown.
    		setTouchEventsEnabled(false);
    		
			SurfaceHolder holder = getSurfaceHolder();
			if (holder != null)
			{
				Canvas canvas = null;
				// The animation tick is removed so it cannot paint over the progress screen.
				handler.removeCallbacks(drawRunner);
				try
				{
					canvas = holder.lockCanvas();              
					paint.setStyle(Paint.Style.FILL);
					paint.setAntiAlias(true);
					if (canvas != null)
					{
						// Clears the surface to transparent before the text is drawn.
						canvas.drawColor(0, PorterDuff.Mode.CLEAR);
						String infoMessage = info.toString();
						String infoProgress = progress + "%";
						paint.setTextSize(100);
						// The percentage is drawn at 100px, centred, with its top edge at a
						// quarter of the height. The message is drawn at 20px with its bottom edge
						// at half the height.
						FireClockWallpapperService.drawHvAlignedText(canvas, width / 2, height / 4, infoProgress, paint, Paint.Align.CENTER, TextVertAlign.Top);
						paint.setTextSize(20);
						FireClockWallpapperService.drawHvAlignedText(canvas, width / 2, height / 2, infoMessage, paint, Paint.Align.CENTER, TextVertAlign.Bottom);
					}
				}
			    finally
			    {
			    	// Unlocking in finally keeps the surface from staying locked if drawing
			    	// throws.
			    	if (canvas != null) holder.unlockCanvasAndPost(canvas);
			    }
			}
		}
	}
	
}
