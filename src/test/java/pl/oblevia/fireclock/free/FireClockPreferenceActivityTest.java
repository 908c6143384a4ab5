/*
 * Checks the settings screen built from a downloaded cross promo set: the order and keys of its
 * six entries, the link titles and icons, where clicks lead, and that back finishes it. Setup
 * seeds an empty set, downloads the full one from the local server, and only then builds the
 * activity, so the screen reads the stored data.
 */
package pl.oblevia.fireclock.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.oblevia.fireclock.free.crosspromo.CrossPromoLogic;
import pl.oblevia.fireclock.free.crosspromo.CrossPromoSet;

@RunWith(RobolectricTestRunner.class)
public class FireClockPreferenceActivityTest {
	private FireClockPreferenceActivity activity;
	private PreferenceScreen screen;

	@Before
	public void openWithADownloadedSet() throws Exception {
		CrossPromoLogic logic = CrossPromoLogic.getInstance();
		logic.initialize("wp-fireclock", RuntimeEnvironment.getApplication());
		// Seeding first means a set is stored even when the download fails.
		logic.saveCrossPromoSet(CrossPromoSet.initial("wp-fireclock"));
		TestSupport.downloadWhileServing(logic);
		activity = Robolectric.buildActivity(FireClockPreferenceActivity.class).setup().get();
		screen = activity.getPreferenceScreen();
	}

	@Test
	public void showsRecommendedAppsLinksOtherAppsAndTrademark() {
		// One recommended apps entry, three link entries, then the other apps and trademark
		// entries: 1 + 3 + 2 = 6.
		assertEquals(6, screen.getPreferenceCount());
		assertEquals("recommendedApps", screen.getPreference(0).getKey());
		assertNotNull(screen.getPreference(0).getIcon());
		String[] titles = { "Sunset Beach", "Nebula Drift", "More on the way" };
		for (int i = 0; i < titles.length; i++) {
			assertTrue(screen.getPreference(i + 1) instanceof LinkPreference);
			assertEquals(titles[i], screen.getPreference(i + 1).getTitle().toString());
		}
		assertNotNull(screen.getPreference(1).getIcon());
		assertEquals("otherFunnyApps", screen.getPreference(4).getKey());
		assertEquals("trademark", screen.getPreference(5).getKey());
	}

	@Test
	public void clicksOpenTheLinkAndTheDevelopersPage() {
		// Position 2 is the second link entry, Nebula Drift; position 4 is the other apps entry.
		screen.onItemClick(null, null, 2, 2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.org/apps/nebula-drift", intent.getDataString());

		screen.onItemClick(null, null, 4, 4);
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("store/apps/developer"));
	}

	@Test
	public void backClosesTheScreen() {
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
