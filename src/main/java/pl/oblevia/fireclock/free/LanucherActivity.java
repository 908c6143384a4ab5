/*
 * Shows a launcher screen listing the launcher items of the stored cross-promotion set. Two
 * buttons open the system live wallpaper chooser or CrossPromoActivity. As a
 * CrossPromoRefreshable, refreshData rebuilds the list from the set then stored. After an
 * interstitial reports its action, a banner is loaded into the root layout, and every lifecycle
 * callback is forwarded to AdsWrapper.
 */
package pl.oblevia.fireclock.free;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.camocode.android.ads.ActionAdListener;
import com.camocode.android.ads.AdsWrapper;
import com.camocode.android.ads.BannerAdListener;
import com.camocode.android.ads.banner.BannerPosition;

import java.util.List;

import pl.oblevia.fireclock.R;
import pl.oblevia.fireclock.free.crosspromo.CrossPromoActivity;
import pl.oblevia.fireclock.free.crosspromo.CrossPromoItem;
import pl.oblevia.fireclock.free.crosspromo.CrossPromoListViewAdapter;
import pl.oblevia.fireclock.free.crosspromo.CrossPromoLogic;
import pl.oblevia.fireclock.free.crosspromo.CrossPromoRefreshable;
import pl.oblevia.fireclock.free.crosspromo.CrossPromoSet;

/**
 * It is a launcher activity that shows the list of other apps.
 * 
 */
public class LanucherActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener, CrossPromoRefreshable {
	private List<CrossPromoItem> rowItems;
	private ListView listView;
	private Button btnSetWallpaper;
	private Button btnViewMyOtherApps;
	private RelativeLayout rlLauncher;
	private CrossPromoLogic crossPromoLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher_activity);

		// Show list view
		listView = (ListView) findViewById(R.id.list);

		btnSetWallpaper = (Button) findViewById(R.id.btnSetWallpaper);
		btnViewMyOtherApps = (Button) findViewById(R.id.btnViewMyOtherApps);

		/* Cross promo section which download content from online */
		String appId = "wp-fireclock";
		crossPromoLogic = CrossPromoLogic.getInstance();
		// Uses the same app id as the settings screen, so both screens share one stored set.
		crossPromoLogic.initialize(appId, this);

		// When nothing is stored yet, an initial set is saved first so that the launcher list
		// below is read from a saved set.
		if (crossPromoLogic.getCrossPromoSet() == null) {
			crossPromoLogic.saveCrossPromoSet(CrossPromoSet.initial(appId));
		}

		if (crossPromoLogic.ifDownloadNewData()) {

			crossPromoLogic.downloadData();
		}

		// Kept as a field because onItemClick looks items up by position, which stays in step with
		// the adapter because refreshData replaces both together.
		rowItems = crossPromoLogic.getCrossPromoSet().launcher;
		CrossPromoListViewAdapter adapter = new CrossPromoListViewAdapter(this,
				R.layout.custom_list_item, rowItems);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
		btnSetWallpaper.setOnClickListener(this);
		btnViewMyOtherApps.setOnClickListener(this);

		// rlLauncher must be assigned before the ad call below, because the banner is attached to
		// it.
		rlLauncher = (RelativeLayout) findViewById(R.id.rlLauncher);
		
		// The banner is requested only from startAction, after the interstitial step reports its
		// action.
		AdsWrapper.loadInterstitialWithAction(LanucherActivity.this, new ActionAdListener() {
			
			@Override
			public void startAction() {
				AdsWrapper.loadBanner(LanucherActivity.this, rlLauncher, BannerPosition.BANNER_TOP, new BannerAdListener() {
					
					@Override
					public void onAdLoaded() {
					}
				});
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows whose url is null or empty do nothing when tapped.
		if (rowItems.get(position).url != null
				&& rowItems.get(position).url.length() > 0) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(rowItems.get(position).url));
			startActivity(browserIntent);
		}
	}

	private void showLiveWallpapers() {
		Intent intent = new Intent();
		// Opens the system list of live wallpapers, where the user picks this one.
		intent
				.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		startActivity(intent);
	}

	private void viewMyOtherApps() {
		Intent crossPromoIntent = new Intent(this, CrossPromoActivity.class);
		startActivity(crossPromoIntent);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id are ignored.
		switch (v.getId()) {
		case R.id.btnSetWallpaper:
			showLiveWallpapers();
			break;
		case R.id.btnViewMyOtherApps:
			viewMyOtherApps();
			break;
		}
	}

	@Override
	public void refreshData() {
		// A new adapter is built from the latest set instead of updating the old one, so rowItems
		// and the list stay aligned.
		rowItems = crossPromoLogic.getCrossPromoSet().launcher;
		CrossPromoListViewAdapter adapter = new CrossPromoListViewAdapter(this,
				R.layout.custom_list_item, rowItems);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onStop() {
		// The ad wrapper is notified before super when stopping, pausing and destroying, and after
		// super when starting and resuming.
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
}
