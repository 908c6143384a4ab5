/*
 * Tests CrossPromoLogic against the local server: seeding an empty set, downloading and storing
 * entries and icons, the one-day refresh rule, the refresh callback, and that a refused connection
 * or a 404 leaves the seeded set in place. The shared instance is initialized anew in each test
 * with a context that counts refreshData calls.
 */
package pl.oblevia.fireclock.free.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.oblevia.fireclock.free.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoLogicTest {
	/**
	 * Wraps the application, so preferences and the cache folder work, while counting the
	 * callbacks that downloadData posts to the main thread.
	 */
	static class Refreshable extends ContextWrapper implements CrossPromoRefreshable {
		int refreshed = 0;

		Refreshable() {
			super(RuntimeEnvironment.getApplication());
		}

		@Override
		public void refreshData() {
			refreshed++;
		}
	}

	private CrossPromoLogic seeded(String appId, Refreshable context) {
		CrossPromoLogic logic = CrossPromoLogic.getInstance();
		logic.initialize(appId, context);
		// Seeds only when nothing is stored, so a set already stored under that app id is kept.
		if (logic.getCrossPromoSet() == null) logic.saveCrossPromoSet(CrossPromoSet.initial(appId));
		return logic;
	}

	@Test
	public void seedsThenDownloadsStoresAndRefreshes() throws Exception {
		Refreshable context = new Refreshable();
		CrossPromoLogic.getInstance().initialize("wp-fireclock", context);
		// Nothing is stored yet under this app id, so getCrossPromoSet returns null.
		assertNull(CrossPromoLogic.getInstance().getCrossPromoSet());
		CrossPromoLogic logic = seeded("wp-fireclock", context);
		assertTrue(logic.getCrossPromoSet().launcher.isEmpty());
		// A seeded set has downloadTime 0, far more than a day ago, so a download is due.
		assertTrue(logic.ifDownloadNewData());

		TestSupport.downloadWhileServing(logic);

		CrossPromoSet set = logic.getCrossPromoSet();
		assertEquals(3, set.launcher.size());
		assertEquals("Aqua Clock", set.launcher.get(0).title);
		assertEquals(3, set.settings.size());
		assertEquals("https://example.org/apps/sunset-beach", set.settings.get(0).url);
		assertNotNull(logic.getIcon(set.settings.get(0).ico_url));
		assertNotNull(logic.getIcon(set.launcher.get(1).ico_url));
		assertFalse(logic.ifDownloadNewData());
		assertEquals(1, context.refreshed);

		// 25 hours ago is past the 24-hour interval, so a download is due again.
		set.downloadTime = System.currentTimeMillis() - 25 * 60 * 60 * 1000L;
		logic.saveCrossPromoSet(set);
		assertTrue(logic.ifDownloadNewData());
	}

	@Test
	public void failedDownloadKeepsTheStoredSet() throws Exception {
		Refreshable context = new Refreshable();
		// no server: the connection is refused
		CrossPromoLogic logic = seeded("wp-fireclock", context);
		logic.downloadData();
		TestSupport.awaitDownloads();
		assertTrue(logic.getCrossPromoSet().settings.isEmpty());
		assertTrue(logic.ifDownloadNewData());

		// the server answers 404 for an app id it has no set for
		logic = seeded("no-such-app", context);
		TestSupport.downloadWhileServing(logic);
		assertTrue(logic.getCrossPromoSet().launcher.isEmpty());
		assertTrue(logic.ifDownloadNewData());
		// Neither failed download reached the post to the main thread, so refreshData never ran.
		assertEquals(0, context.refreshed);
	}
}
