/*
 * Lists the settings entries of the stored cross promo set and opens a row's url in a viewer when
 * that row is clicked.
 */
package pl.oblevia.fireclock.free.crosspromo;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import pl.oblevia.fireclock.R;

/**
 * Lists the stored cross promo set's settings entries.
 */
public class CrossPromoActivity extends ListActivity {
	private List<CrossPromoItem> rowItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getCrossPromoSet gives null when nothing is stored, so a set must be saved first; one
		// list backs both the adapter and the click lookup, so positions match.
		rowItems = CrossPromoLogic.getInstance().getCrossPromoSet().settings;
		setListAdapter(new CrossPromoListViewAdapter(this, R.layout.custom_list_item, rowItems));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Rows with a null or empty url ignore clicks.
		String url = rowItems.get(position).url;
		if (url != null && url.length() > 0) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
