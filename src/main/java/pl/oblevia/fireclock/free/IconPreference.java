/*
 * Wraps Preference so an icon can be set from a Drawable through setIconPref, which only forwards
 * it to setIcon; both constructors only forward too.
 */
package pl.oblevia.fireclock.free;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A preference that shows a drawable as its icon.
 */
public class IconPreference extends Preference {
	public IconPreference(Context context) {
		super(context);
	}

	public IconPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIconPref(Drawable icon) {
		setIcon(icon);
	}
}
