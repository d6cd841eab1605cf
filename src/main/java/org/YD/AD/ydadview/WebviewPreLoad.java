package org.YD.AD.ydadview;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;

/**
 * Fetches a game's image banners from the ad server and stores them for WebviewLauncher: each
 * image in the files dir, and row i of WebviewStorage for the i-th banner of the list. The list is
 * a JSON array of {"img": image URL (absolute or relative to the list), "link": link URL}. The
 * system property yd.adserver points at another ad server.
 */
public class WebviewPreLoad extends AsyncTask<PreLoadParams, Void, Void> {
	private static final String TAG = "WebviewPreLoad";
	private final Context context;

	public WebviewPreLoad(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	protected Void doInBackground(PreLoadParams... params) {
		String server = System.getProperty("yd.adserver", "https://mpromotion.adserver.example");
		String listUrl = server + "/" + params[0].type + "/index/gameid/" + params[0].gameid;
		try {
			JSONArray banners = new JSONArray(new String(fetch(new URL(listUrl)), "UTF-8"));
			String[] names = new String[banners.length()];
			byte[][] images = new byte[banners.length()][];
			for (int i = 0; i < banners.length(); i++) {
				URL imgUrl = new URL(new URL(listUrl), banners.getJSONObject(i).getString("img"));
				names[i] = new File(imgUrl.getPath()).getName();
				images[i] = fetch(imgUrl);
			}
			SQLiteDatabase database = WebviewStorage.getInstance(context).getWritableDatabase();
			for (int i = 0; i < banners.length(); i++) {
				FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), names[i]));
				out.write(images[i]);
				out.close();
				ContentValues values = new ContentValues();
				values.put("_idx", String.valueOf(i));
				values.put("_imgurl", Uri.encode(names[i]));
				values.put("_link", Uri.encode(banners.getJSONObject(i).optString("link")));
				if (database.update("webview_storage_table", values, "_idx = ?", new String[]{String.valueOf(i)}) == 0) {
					values.put("_date", "0000-00-00");
					database.insert("webview_storage_table", null, values);
				}
			}
			database.delete("webview_storage_table", "CAST(_idx AS INTEGER) >= ?", new String[]{String.valueOf(banners.length())});
		} catch (Exception e) {
			Log.e(TAG, "Banner preload failed: " + listUrl, e);
		}
		return null;
	}

	private static byte[] fetch(URL url) throws java.io.IOException {
		InputStream in = url.openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
