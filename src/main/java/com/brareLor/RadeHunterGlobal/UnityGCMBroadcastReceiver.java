/*
 * Tells the GCM receiver library which intent service should handle incoming broadcasts, by
 * returning a fixed, fully qualified class name from the override it calls.
 */
package com.brareLor.RadeHunterGlobal;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class UnityGCMBroadcastReceiver extends GCMBroadcastReceiver {

    private static final String SERVICE_NAME = "com.brareLor.RadeHunterGlobal.UnityGCMIntentService";

    private static final String TAG = UnityGCMBroadcastReceiver.class.getSimpleName();

    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return SERVICE_NAME;
    }
}
