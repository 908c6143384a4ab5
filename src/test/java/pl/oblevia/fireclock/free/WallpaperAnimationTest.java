/*
 * Tests the wallpaper engine once the first-run files are in place: on creation it loads six
 * bitmaps and the displayed time, while visible it steps through the fire frames no slower than
 * their times, and when hidden it frees the bitmaps and stops. Private engine fields are read by
 * reflection. It also checks current24hTime by moving the default time zone so that now falls at a
 * chosen minute.
 */
package pl.oblevia.fireclock.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.TimeZone;

import pl.oblevia.fireclock.free.FireClockWallpapperService.FireClockWallpapperEngine;
import pl.oblevia.fireclock.free.scaleandcrop.ScaleAndCropConsts;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class WallpaperAnimationTest {
	private static final String[] BITMAPS = { "animationBitmap", "h1Bitmap", "h2Bitmap", "colonBitmap",
			"m1Bitmap", "m2Bitmap" };
	private FireClockWallpapperEngine engine;
	private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

	/**
	 * A renamed engine field makes getDeclaredField throw here, which fails the test.
	 */
	private Object field(String name) throws Exception {
		Field field = FireClockWallpapperEngine.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(engine);
	}

	/** The files of a first run in place: the assets as they are, which the engine only decodes. */
	@Before
	public void createEngineAfterFirstRun() throws Exception {
		FireClockWallpapperService service = Robolectric.setupService(FireClockWallpapperService.class);
		for (String name : ScaleAndCropConsts.filesToScaleAndCrop) {
			try (InputStream in = service.getAssets().open(name);
					OutputStream out = service.openFileOutput(name, Context.MODE_PRIVATE)) {
				in.transferTo(out);
			}
		}
		// A false flag marks the first run as done, so onCreate starts no scale-and-crop task, as
		// the first test asserts.
		PreferenceManager.getDefaultSharedPreferences(service).edit().putBoolean("1_0_0_0", false).commit();
		engine = (FireClockWallpapperEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
	}

	@Test
	public void loadsTheFilesAndCyclesTheFramesAtTheirTimes() throws Exception {
		assertNull(engine.scaleAndCropTask);
		for (String bitmap : BITMAPS) assertNotNull(bitmap, field(bitmap));
		assertEquals(Consts.current24hTime(), field("displayedTime"));

		engine.onVisibilityChanged(true);
		looper.idle();
		assertEquals(1, field("currentFrame"));
		// One full cycle plus one step: frame runs 2 to 26, so frame % 25 expects 2 through 24,
		// then 0, then 1, as the counter wraps after the last frame.
		for (int frame = 2; frame <= Consts.fireAnimationFrames.length + 1; frame++) {
			long before = SystemClock.uptimeMillis();
			looper.runToNextTask();
			assertTrue(SystemClock.uptimeMillis() - before <= Consts.fireAnimationTimes[frame - 2]);
			assertEquals(frame % Consts.fireAnimationFrames.length, field("currentFrame"));
		}
	}

	@Test
	public void hidingFreesTheBitmapsAndStopsTheLoop() throws Exception {
		engine.onVisibilityChanged(true);
		looper.idle();
		engine.onVisibilityChanged(false);
		for (String bitmap : BITMAPS) assertNull(bitmap, field(bitmap));
		// If the loop still ran, a second would cover about twelve 80 ms frames; the frame staying
		// at 1 shows that it stopped.
		looper.idleFor(Duration.ofSeconds(1));
		assertEquals(1, field("currentFrame"));
	}

	@Test
	public void current24hTimeIsZeroPaddedAnd24Hour() {
		TimeZone zone = TimeZone.getDefault();
		try {
			assertEquals("09:05", timeIn(9 * 60 + 5));
			assertEquals("17:42", timeIn(17 * 60 + 42));
		} finally {
			// timeIn changes the default zone, so it is put back even when an assertion fails.
			TimeZone.setDefault(zone);
		}
	}

	/** The current time in a zone whose offset puts it at the given minute of the day. */
	private static String timeIn(int minuteOfDay) {
		// Example: at 14:00 UTC this is 840, and for 09:05 (545) floorMod(545 - 840, 1440) = 1145,
		// giving GMT+19:05, where the local time is 09:05.
		int utcMinute = (int) (System.currentTimeMillis() / 60000 % (24 * 60));
		int offset = Math.floorMod(minuteOfDay - utcMinute, 24 * 60);
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
		return Consts.current24hTime();
	}
}
