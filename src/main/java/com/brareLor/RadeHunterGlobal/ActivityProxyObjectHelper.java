package com.brareLor.RadeHunterGlobal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the game activity's lifecycle on to the activity proxies of the game's other plug-ins.
 * A proxy is named in the application's manifest meta-data by an entry whose key is the class
 * name and whose value is "ActivityProxyObject"; it has a public constructor taking the Activity.
 */
public class ActivityProxyObjectHelper {
	private static final String TAG = "Prime31";
	private static final String PROXY_VALUE = "ActivityProxyObject";

	private final Activity activity;
	private final List<Object> proxies = new ArrayList<Object>();

	public ActivityProxyObjectHelper(Activity activity) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		try {
			Bundle metaData = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (metaData != null) {
				for (String key : metaData.keySet()) {
					if (!PROXY_VALUE.equals(metaData.get(key))) continue;
					try {
						proxies.add(Class.forName(key).getConstructor(Activity.class).newInstance(activity));
					} catch (Exception e) {
						Log.i(TAG, "Failed to create proxy " + key + ": " + e);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(TAG, "No application info: " + e.getMessage());
		}
		invoke("onCreate", new Class<?>[] {Bundle.class}, savedInstanceState);
	}

	public void invokeZeroParameterMethod(String methodName) {
		invoke(methodName, new Class<?>[0]);
	}

	public void onSaveInstanceState(Bundle outState) {
		invoke("onSaveInstanceState", new Class<?>[] {Bundle.class}, outState);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		invoke("onRestoreInstanceState", new Class<?>[] {Bundle.class}, savedInstanceState);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		invoke("onConfigurationChanged", new Class<?>[] {Configuration.class}, newConfig);
	}

	public void onNewIntent(Intent intent) {
		invoke("onNewIntent", new Class<?>[] {Intent.class}, intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		invoke("onActivityResult", new Class<?>[] {int.class, int.class, Intent.class}, requestCode, resultCode, data);
	}

	/** Calls the public method of that name and parameters on each proxy that has one. */
	private void invoke(String methodName, Class<?>[] parameterTypes, Object... args) {
		for (Object proxy : proxies) {
			try {
				proxy.getClass().getMethod(methodName, parameterTypes).invoke(proxy, args);
			} catch (NoSuchMethodException e) {
				// this proxy doesn't take the call
			} catch (Exception e) {
				Log.i(TAG, "Proxy " + proxy.getClass().getName() + " failed in " + methodName + ": " + e);
			}
		}
	}
}
