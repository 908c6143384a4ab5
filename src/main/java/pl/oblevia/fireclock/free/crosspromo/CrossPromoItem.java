package pl.oblevia.fireclock.free.crosspromo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One promoted app: its title, the url a click opens and its icon, either a local drawable
 * (ico_local, 0 when there is none) or one downloaded from ico_url.
 */
public class CrossPromoItem {
	public String title;
	public String url;
	public String ico_url;
	public int ico_local;

	static CrossPromoItem fromJson(JSONObject json) {
		CrossPromoItem item = new CrossPromoItem();
		item.title = json.optString("title");
		item.url = json.optString("url");
		item.ico_url = json.optString("ico_url");
		item.ico_local = json.optInt("ico_local");
		return item;
	}

	JSONObject toJson() throws JSONException {
		return new JSONObject().put("title", title).put("url", url).put("ico_url", ico_url)
				.put("ico_local", ico_local);
	}
}
