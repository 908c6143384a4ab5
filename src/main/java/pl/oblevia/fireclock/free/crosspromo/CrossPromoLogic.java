package pl.oblevia.fireclock.free.crosspromo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.oblevia.fireclock.R;

/**
 * Keeps the cross promo set of an app id in shared preferences and downloads it anew from the
 * cross promo server.
 */
public class CrossPromoLogic {
	private static final CrossPromoLogic instance = new CrossPromoLogic();
	private static final long DOWNLOAD_INTERVAL = 24 * 60 * 60 * 1000L;

	private String appId;
	private Context context;

	public static CrossPromoLogic getInstance() {
		return instance;
	}

	private CrossPromoLogic() {
	}

	/**
	 * The context is the one whose refreshData is called after a download, when it is a
	 * CrossPromoRefreshable.
	 */
	public void initialize(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	private SharedPreferences preferences() {
		return context.getSharedPreferences("crosspromo", Context.MODE_PRIVATE);
	}

	/**
	 * The stored set of the app id, or null when none is stored.
	 */
	public CrossPromoSet getCrossPromoSet() {
		String json = preferences().getString(appId, null);
		try {
			return json == null ? null : CrossPromoSet.fromJson(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void saveCrossPromoSet(CrossPromoSet set) {
		try {
			preferences().edit().putString(set.appId, set.toJson()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when the stored set was never downloaded or was downloaded over a day ago.
	 */
	public boolean ifDownloadNewData() {
		CrossPromoSet set = getCrossPromoSet();
		return set == null || System.currentTimeMillis() - set.downloadTime > DOWNLOAD_INTERVAL;
	}

	/**
	 * Downloads the set and its icons off the main thread and stores them. On failure the stored
	 * set stays as it was.
	 */
	public void downloadData() {
		final String appId = this.appId;
		final Context context = this.context;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String url = context.getString(R.string.crosspromo_url, appId);
					CrossPromoSet set = CrossPromoSet.fromJson(new String(fetch(url), "UTF-8"));
					set.appId = appId;
					saveIcons(set);
					set.downloadTime = System.currentTimeMillis();
					saveCrossPromoSet(set);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							if (context instanceof CrossPromoRefreshable) {
								((CrossPromoRefreshable) context).refreshData();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "crosspromo-download").start();
	}

	/**
	 * The downloaded icon of ico_url, or null when there is none.
	 */
	public Drawable getIcon(String icoUrl) {
		if (icoUrl == null || icoUrl.length() == 0) return null;
		File file = iconFile(icoUrl);
		return file.exists() ? Drawable.createFromPath(file.getPath()) : null;
	}

	/**
	 * Icons are kept in the cache folder: the files folder is emptied by the wallpaper's first run.
	 */
	private File iconFile(String icoUrl) {
		return new File(context.getCacheDir(), "crosspromo_" + Integer.toHexString(icoUrl.hashCode()));
	}

	private void saveIcons(CrossPromoSet set) throws IOException {
		for (CrossPromoItem item : set.settings) saveIcon(item.ico_url);
		for (CrossPromoItem item : set.launcher) saveIcon(item.ico_url);
	}

	private void saveIcon(String icoUrl) throws IOException {
		if (icoUrl == null || icoUrl.length() == 0) return;
		FileOutputStream out = new FileOutputStream(iconFile(icoUrl));
		try {
			out.write(fetch(icoUrl));
		} finally {
			out.close();
		}
	}

	private static byte[] fetch(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(url + " answered " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) bytes.write(buffer, 0, n);
			in.close();
			return bytes.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
