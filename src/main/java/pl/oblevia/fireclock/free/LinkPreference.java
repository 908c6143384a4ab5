package pl.oblevia.fireclock.free;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import pl.oblevia.fireclock.free.crosspromo.CrossPromoLogic;

/**
 * A cross promo entry on the settings screen: a click opens its url.
 */
public class LinkPreference extends Preference {
	private int iconId = 0;

	public LinkPreference(Context context) {
		super(context);
	}

	public void setLabel(String label) {
		setTitle(label);
	}

	/**
	 * An empty url leaves the preference without an intent, so a click does nothing.
	 */
	public void setUrl(String url) {
		if (url != null && url.length() > 0) {
			setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
		if (iconId != 0) {
			setIcon(iconId);
		}
	}

	/**
	 * The downloaded icon is used only when there is no local one.
	 */
	public void setIconUrl(String iconUrl) {
		if (iconId == 0) {
			setIcon(CrossPromoLogic.getInstance().getIcon(iconUrl));
		}
	}
}
