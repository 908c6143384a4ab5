/*
 * Drives the launcher screen against the local cross promo server: its list shows the downloaded
 * launcher entries, row clicks open urls, and its two buttons open the live wallpaper chooser and
 * the cross promo screen, whose own list and clicks are then checked. Each test starts the server
 * on a fixed port and stops it afterwards, so the next test can bind that port again.
 */
package pl.oblevia.fireclock.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.oblevia.fireclock.R;
import pl.oblevia.fireclock.free.crosspromo.CrossPromoActivity;

@RunWith(RobolectricTestRunner.class)
public class LanucherActivityTest {
	private HttpServer server;
	private LanucherActivity activity;
	private ListView list;

	@Before
	public void startLauncher() throws Exception {
		server = TestSupport.startServer();
		activity = Robolectric.buildActivity(LanucherActivity.class).setup().get();
		// Joining the download threads and idling the main looper runs the refresh posted after a
		// download before the list is read.
		TestSupport.awaitDownloads();
		list = (ListView) activity.findViewById(R.id.list);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void showsTheDownloadedLauncherEntries() {
		assertEquals(3, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("Aqua Clock", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
	}

	@Test
	public void rowClickOpensItsUrlUnlessEmpty() {
		list.performItemClick(null, 1, 1);
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.org/apps/meadow-breeze", intent.getDataString());

		// A click on the third launcher entry starts nothing, so getNextStartedActivity returns
		// null.
		list.performItemClick(null, 2, 2);
		assertNull(nextStarted());
	}

	@Test
	public void buttonsOpenTheChooserAndMyOtherApps() {
		activity.findViewById(R.id.btnSetWallpaper).performClick();
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, nextStarted().getAction());

		activity.findViewById(R.id.btnViewMyOtherApps).performClick();
		Intent intent = nextStarted();
		assertEquals(CrossPromoActivity.class.getName(), intent.getComponent().getClassName());

		// The cross promo screen is built from the intent the button started and reads the set
		// that the launcher's download stored.
		CrossPromoActivity other = Robolectric.buildActivity(CrossPromoActivity.class, intent).setup().get();
		ListView otherList = other.getListView();
		assertEquals(3, otherList.getAdapter().getCount());
		assertEquals("Sunset Beach", ((TextView) otherList.getAdapter().getView(0, null, otherList)
				.findViewById(R.id.title)).getText().toString());
		otherList.performItemClick(null, 0, 0);
		assertEquals("https://example.org/apps/sunset-beach", shadowOf(other).getNextStartedActivity().getDataString());
		// The third settings entry has no url, so CrossPromoActivity's guard starts nothing.
		otherList.performItemClick(null, 2, 2);
		assertNull(shadowOf(other).getNextStartedActivity());
	}
}
