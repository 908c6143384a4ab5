/*
 * Tests the first run, in which the engine's scale-and-crop task writes each listed file at the
 * screen size. It checks the written sizes, the stored flag, one progress report per file on the
 * main thread, that an engine made before a newer one still gets its task cleared, that a file
 * that can't be written brings a toast and leaves the flag unset, and that destroying the engine
 * cancels the task.
 */
package pl.oblevia.fireclock.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import pl.oblevia.fireclock.R;
import pl.oblevia.fireclock.free.FireClockWallpapperService.FireClockWallpapperEngine;
import pl.oblevia.fireclock.free.scaleandcrop.ScaleAndCropConsts;
import pl.oblevia.fireclock.free.scaleandcrop.ScaleAndCropTask;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class WallpaperFirstRunTest {
	/** The service as it is, noting the thread that each progress report comes on. */
	public static class ProgressThreadsService extends FireClockWallpapperService {
		/**
		 * A copy-on-write list, so adds from whichever thread reports and reads from the test
		 * thread need no locking.
		 */
		final List<Thread> progressThreads = new CopyOnWriteArrayList<Thread>();

		@Override
		public void scaleAndCropProgress(Integer percentCompleted) {
			progressThreads.add(Thread.currentThread());
			super.scaleAndCropProgress(percentCompleted);
		}
	}

	/**
	 * JUnit makes a new test instance for each test, so every test gets a fresh service.
	 */
	private ProgressThreadsService service = Robolectric.setupService(ProgressThreadsService.class);

	private ScaleAndCropTask startFirstRun() {
		FireClockWallpapperEngine engine = (FireClockWallpapperEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		return engine.scaleAndCropTask;
	}

	/**
	 * Waits for the background work, then idles the main looper so the posted progress and
	 * completion callbacks run before the asserts.
	 */
	private void finish(ScaleAndCropTask task) throws Exception {
		task.get(5, TimeUnit.MINUTES);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstRunMakesEveryFileAtTheScreenSize() throws Exception {
		finish(startFirstRun());

		for (String name : ScaleAndCropConsts.filesToScaleAndCrop) {
			assertTrue(name, new File(service.getFilesDir(), name).isFile());
		}
		Bitmap frame = BitmapFactory.decodeFile(new File(service.getFilesDir(), "flames_1.jpg").getPath());
		// 480x800 dp at mdpi, where one dp is one pixel, gives 480x800 pixels.
		assertEquals(480, frame.getWidth());
		assertEquals(800, frame.getHeight());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(service).getBoolean("1_0_0_0", true));
		assertEquals(ScaleAndCropConsts.filesToScaleAndCrop.size(), service.progressThreads.size());
		assertEquals(Collections.singleton(Looper.getMainLooper().getThread()), new HashSet<Thread>(service.progressThreads));
	}

	@Test
	public void firstRunReachesAnEngineMadeBeforeTheNewest() throws Exception {
		FireClockWallpapperEngine older = (FireClockWallpapperEngine) service.onCreateEngine();
		older.onCreate(older.getSurfaceHolder());
		ScaleAndCropTask task = older.scaleAndCropTask;
		// a preview opened and closed while the first run goes on
		FireClockWallpapperEngine preview = (FireClockWallpapperEngine) service.onCreateEngine();
		preview.onCreate(preview.getSurfaceHolder());
		// Destroying the newer engine must not keep the finished task from reaching the older
		// engine, whose task field it clears.
		preview.onDestroy();

		finish(task);

		assertNull(older.scaleAndCropTask);
	}

	@Test
	public void firstRunThatCannotWriteAFileReportsTheProblem() throws Exception {
		// a non-empty folder under a listed name: the clean-up can't delete it, nor the task write it
		assertTrue(new File(service.getFilesDir(), "flames_3.jpg/keep").mkdirs());

		finish(startFirstRun());

		assertEquals(service.getString(R.string.app_files_scaleandcrop_problem), ShadowToast.getTextOfLatestToast());
		// contains is false, so the flag was never written, not merely written as true.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(service).contains("1_0_0_0"));
	}

	@Test
	public void engineDestroyCancelsARunningFirstRun() throws Exception {
		FireClockWallpapperEngine engine = (FireClockWallpapperEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onDestroy();
		assertTrue(engine.scaleAndCropTask.isCancelled());

		// the serial executor runs the next task only once the cancelled one has returned
		FutureTask<Void> after = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(after);
		// If the cancelled task never returned, this get would time out and fail the test.
		after.get(5, TimeUnit.MINUTES);
	}
}
