package org.YD.AD.ydadview;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The stored image banners: one row a banner, keyed by its index (_idx, as text), with its image
 * file's name and its link (both URI-encoded) and the day it was dismissed (_date, yyyy-MM-dd,
 * 0000-00-00 when not).
 */
public class WebviewStorage extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "webview_storage.db";
	private static final int DATABASE_VERSION = 1;
	private static WebviewStorage instance;

	public static synchronized WebviewStorage getInstance(Context context) {
		if (instance == null) {
			instance = new WebviewStorage(context.getApplicationContext());
		}
		return instance;
	}

	private WebviewStorage(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE webview_storage_table (_idx TEXT PRIMARY KEY, _imgurl TEXT, _link TEXT, _date TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
