package pl.oblevia.fireclock.free.crosspromo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The promoted apps of one app id: the entries of the settings screen and of the launcher. The
 * server and the store use the same JSON form.
 */
public class CrossPromoSet {
	public String appId;
	/**
	 * When the set was downloaded, in milliseconds; 0 when it never was.
	 */
	public long downloadTime = 0;
	public List<CrossPromoItem> settings = new ArrayList<CrossPromoItem>();
	public List<CrossPromoItem> launcher = new ArrayList<CrossPromoItem>();

	public static CrossPromoSet initial(String appId) {
		CrossPromoSet set = new CrossPromoSet();
		set.appId = appId;
		return set;
	}

	static CrossPromoSet fromJson(String text) throws JSONException {
		JSONObject json = new JSONObject(text);
		CrossPromoSet set = new CrossPromoSet();
		set.appId = json.optString("appId");
		set.downloadTime = json.optLong("downloadTime");
		set.settings = itemsFromJson(json.getJSONArray("settings"));
		set.launcher = itemsFromJson(json.getJSONArray("launcher"));
		return set;
	}

	String toJson() throws JSONException {
		return new JSONObject().put("appId", appId).put("downloadTime", downloadTime)
				.put("settings", itemsToJson(settings)).put("launcher", itemsToJson(launcher))
				.toString();
	}

	private static List<CrossPromoItem> itemsFromJson(JSONArray array) throws JSONException {
		List<CrossPromoItem> items = new ArrayList<CrossPromoItem>();
		for (int i = 0; i < array.length(); ++i) {
			items.add(CrossPromoItem.fromJson(array.getJSONObject(i)));
		}
		return items;
	}

	private static JSONArray itemsToJson(List<CrossPromoItem> items) throws JSONException {
		JSONArray array = new JSONArray();
		for (CrossPromoItem item : items) {
			array.put(item.toJson());
		}
		return array;
	}
}
