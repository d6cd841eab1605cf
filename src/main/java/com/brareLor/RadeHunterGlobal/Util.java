/*
 * Static helpers that link a Unity game to the Android platform. They pass strings back to the
 * Unity object named GCMReceiver, read the app's signing key hash, show toasts on the UI thread,
 * build a device ID from hardware identifiers, and report model, locale, currency and OS details.
 * getAppKeyHash, showToast and getUniqueID read UnityPlayer.currentActivity, so they need a
 * running Unity activity.
 */
package com.brareLor.RadeHunterGlobal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.util.Currency;
import java.util.Locale;
import java.util.UUID;

public class Util {
    private final static String RECEIVER_NAME = "GCMReceiver";
    public static boolean notificationsEnabled = true;

    /**
     * Sends a string to the named method on the Unity object GCMReceiver. A null or empty message
     * goes out as an empty string, because TextUtils.isEmpty covers both cases.
     */
    public static void sendMessage(String methodName, String message) {
        try {
            if (TextUtils.isEmpty(message)) {
                UnityPlayer.UnitySendMessage(RECEIVER_NAME, methodName, "");
            } else {
                UnityPlayer.UnitySendMessage(RECEIVER_NAME, methodName, message);
            }
        } catch (UnsatisfiedLinkError e) {
            // If Unity's native library is not loaded, the call throws UnsatisfiedLinkError. The
            // trace is printed and the message is dropped.
            e.printStackTrace();
        }
    }
	/**
	 * Returns the Base64 SHA digest of a signing certificate. With several signatures the last one
	 * wins. The result is null when there are no signatures or when any exception occurs.
	 */
	public static String getAppKeyHash() {
		String key = null;
		try {
			PackageInfo info = UnityPlayer.currentActivity.getPackageManager().getPackageInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// Base64.DEFAULT ends the result with a line break.
				key = new String(Base64.encode(md.digest(), Base64.DEFAULT));
			}
		} catch (Exception e) {
			Log.e("name not found", e.toString());
		}
		return key;
	}

	/**
	 * Toasts must be shown on the UI thread, so the call is posted there and returns at once.
	 */
	public static void showToast(final String text) {
        UnityPlayer.currentActivity.runOnUiThread(
        	new Runnable() {
	            @Override
	            public void run() {
	            	Toast.makeText(UnityPlayer.currentActivity, text, Toast.LENGTH_SHORT).show();
	            }
            }
        );
    }

	public static String getUniqueID() {

        //Notice : [READ_PHONE_STATE] permission required!!!!
        final TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity
                .getSystemService(Context.TELEPHONY_SERVICE);
        final WifiManager wm = (WifiManager) UnityPlayer.currentActivity
                .getSystemService(Context.WIFI_SERVICE);

        final String tmDevice,
                tmSerial, androidId, wifiMac;

        // Prefixing "" turns a null result into the text "null", so the hashCode calls below never
        // see null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + Build.SERIAL;
        wifiMac = "" + wm.getConnectionInfo().getMacAddress();
    
        // Each hash fills its own 32 bits, masked so that a negative one doesn't spill into the others.
        UUID deviceUuid = new UUID(((long) wifiMac.hashCode() << 32) | (androidId.hashCode() & 0xffffffffL),
             ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));

        // The same four identifiers always give the same ID.
        return deviceUuid.toString();
    }

    public static String getDeviceModel(){
    	return Build.MODEL;
    }
    
    public static String getCountryCode(){   	
    	// Returns an empty string when the default locale has no country.
    	return Locale.getDefault().getCountry();
    }
    
    public static String getCurrencyCode(){   	
    	// Currency.getInstance throws IllegalArgumentException when the default locale has no
    	// country, such as a language-only locale.
    	return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
    }

    public static String getOsVer(){
    	return Build.VERSION.RELEASE;
    }
    
    public static String getLanguage() {
    	return Locale.getDefault().getLanguage();
    }

}
