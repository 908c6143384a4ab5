/*
 * Turns cross promo entries into list rows, inflating the layout it was given and filling in each
 * row's title and icon views.
 */
package pl.oblevia.fireclock.free.crosspromo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import pl.oblevia.fireclock.R;

/**
 * Fills each row of the given layout with an entry's icon and title.
 */
public class CrossPromoListViewAdapter extends ArrayAdapter<CrossPromoItem> {
	private final int resource;

	public CrossPromoListViewAdapter(Context context, int resource, List<CrossPromoItem> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row handed back for reuse is refilled rather than inflated again, and both views are
		// set on every call, so no earlier entry's data stays in it.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		CrossPromoItem item = getItem(position);
		((TextView) convertView.findViewById(R.id.title)).setText(item.title);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		// A nonzero local drawable wins; otherwise the downloaded icon is used, and a null from
		// getIcon leaves the image empty.
		if (item.ico_local != 0) {
			icon.setImageResource(item.ico_local);
		} else {
			icon.setImageDrawable(CrossPromoLogic.getInstance().getIcon(item.ico_url));
		}
		return convertView;
	}
}
