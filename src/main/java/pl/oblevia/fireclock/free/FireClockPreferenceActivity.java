/*
 * Builds the wallpaper's settings screen. It loads the XML preferences, then appends one link row
 * per cross-promotion settings item, a row that opens a store developer page, and a trademark
 * caption, and finally starts ads. Each lifecycle callback is forwarded to AdsWrapper. Back does
 * not call super, so the activity closes only when the interstitial's EndAdListener reports a
 * click.
 */
package pl.oblevia.fireclock.free;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;

import com.camocode.android.ads.AdsWrapper;
import com.camocode.android.ads.EndAdListener;

import java.util.List;

import pl.oblevia.fireclock.R;
import pl.oblevia.fireclock.free.cosmicmobile.lw.helpers.AdHelper;
import pl.oblevia.fireclock.free.crosspromo.CrossPromoItem;
import pl.oblevia.fireclock.free.crosspromo.CrossPromoLogic;
import pl.oblevia.fireclock.free.crosspromo.CrossPromoSet;

public class FireClockPreferenceActivity extends PreferenceActivity
{     
   	private IconPreference __iconPreference;
   	
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {    
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        
        // The cast expects the "recommendedApps" entry in R.xml.preferences to be an
        // IconPreference, and the lookup only finds it because addPreferencesFromResource has
        // already run.
        __iconPreference = (IconPreference)findPreference("recommendedApps");
        __iconPreference.setIconPref(getResources().getDrawable(R.drawable.en_generic_rgb_wo_60));
        
        /* cross promo */
		String appId = "wp-fireclock";
		CrossPromoLogic crossPromoLogic = CrossPromoLogic.getInstance();
		// The singleton is initialized with this app id and activity before any other call to it
		// in this method.
		crossPromoLogic.initialize(appId, this);
		// On a first run no set is stored, so an initial set built from the app id is saved before
		// its settings list is read below.
		if (crossPromoLogic.getCrossPromoSet() == null) {
			crossPromoLogic.saveCrossPromoSet(CrossPromoSet.initial(appId));
		}
		if (crossPromoLogic.ifDownloadNewData()) {
			crossPromoLogic.downloadData();
		}

		// The rows are built from the set as getCrossPromoSet returns it at this moment, right
		// after the optional download call.
		List<CrossPromoItem> items = crossPromoLogic.getCrossPromoSet().settings;
		// Adds one LinkPreference per item, after the XML preferences and in list order. An empty
		// list adds no rows.
		for (CrossPromoItem cpi : items) {
			LinkPreference lp = new LinkPreference(this);
			lp.setIconId(cpi.ico_local);
			lp.setIconUrl(cpi.ico_url);
			lp.setLabel(cpi.title);
			lp.setUrl(cpi.url);
			getPreferenceScreen().addPreference(lp);
		}
		/* cross promo end */
		
		/* view other apps clickable preference begin */
		IconPreference otherFunnyScreen = new IconPreference(getApplicationContext());
		otherFunnyScreen.setSummary(R.string.download_for_free);
		otherFunnyScreen.setTitle(R.string.view_other_apps);
		// The key lets this row be found later with findPreference. The row's click goes to
		// otherFunnyClick, declared at the bottom of the class.
		otherFunnyScreen.setKey("otherFunnyApps");
		otherFunnyScreen.setIconPref(getResources().getDrawable(R.drawable.en_generic_rgb_wo_60));
		otherFunnyScreen.setOnPreferenceClickListener(otherFunnyClick);
		getPreferenceScreen().addPreference(otherFunnyScreen);
		/* view other apps clickable preference end */
		
		/* caption with trade mark information begin */
		PreferenceCategory trademark = new PreferenceCategory(getApplicationContext());
		trademark.setKey("trademark");
		trademark.setLayoutResource(R.layout.textview_preferencecategory);
		trademark.setTitle(R.string.trade_mark);
		getPreferenceScreen().addPreference(trademark);
		/*caption with trade mark information end */
		
		AdHelper.initAds(FireClockPreferenceActivity.this);
		AdsWrapper.loadInterstitial(FireClockPreferenceActivity.this);
    }
    
    @Override
	public void onBackPressed() {
		AdsWrapper.loadInterstitialEnd(this, new EndAdListener() {
			@Override
			public void onClick() {
				FireClockPreferenceActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onStop() {
		// The ad wrapper is notified before super in onStop, onPause and onDestroy, and after
		// super in onStart and onResume.
		AdsWrapper.onStop(this);
		
		super.onStop();
	}

	@Override
	protected void onPause() {
		AdsWrapper.onPause(this);
		
		super.onPause();
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		
		AdsWrapper.onResume(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		AdsWrapper.onStart(this);
	}
	
	@Override
	protected void onDestroy() {
		AdsWrapper.onDestroy(this);
		
		super.onDestroy();
	}
	
	private Preference.OnPreferenceClickListener otherFunnyClick = new Preference.OnPreferenceClickListener() {  
        @Override  
        public boolean onPreferenceClick(Preference preference) {
        	String link = "https://play.google.com/store/apps/developer?id=Sample+Studio";
			// The store link opens in whatever app handles ACTION_VIEW for it.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			startActivity(browserIntent);
            // Returning true marks the click as handled.
            return true;  
        }  
    };
}
