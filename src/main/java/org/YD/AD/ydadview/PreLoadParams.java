package org.YD.AD.ydadview;

import android.content.Context;

/** What WebviewPreLoad fetches: the game's banners of one type. */
public class PreLoadParams {
	public Context context;
	public String gameid;
	public String type;

	public PreLoadParams(Context context) {
		this.context = context;
	}

	public void update(String gameid, String type) {
		this.gameid = gameid;
		this.type = type;
	}
}
