/*
 * Robolectric tests for ExtendedUnityPlayerActivity that write entries into the application's
 * meta-data before building the activity. One test checks the debug flag read from
 * android_debuggable, and the other registers proxy classes by class name with the value
 * ActivityProxyObject and reads the calls they received from a static list.
 */
package com.brareLor.RadeHunterGlobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LifecycleTest extends GameTestBase {
    /**
     * Static because the activity, not the test, creates the proxies; the list outlives each test,
     * so the test that reads it clears it first.
     */
    static final List<String> calls = new ArrayList<String>();

    public static class RecordingProxy {
        public RecordingProxy(Activity activity) { calls.add("new " + activity.getClass().getSimpleName()); }
        public void onCreate(Bundle savedInstanceState) { calls.add("onCreate"); }
        public void onResume() { calls.add("onResume"); }
        public void onSaveInstanceState(Bundle outState) { calls.add("onSaveInstanceState"); }
        public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult " + requestCode); }
    }

    /**
     * Has no onCreate, onSaveInstanceState or onActivityResult, and throws from onResume; the test
     * expects neither to stop RecordingProxy nor to finish the activity.
     */
    public static class ThrowingProxy {
        public ThrowingProxy(Activity activity) { }
        public void onResume() { throw new IllegalStateException("proxy failed"); }
    }

    /**
     * The entry goes in before setup(), which runs create, start and resume, so the new activity
     * meets it from its first call.
     */
    private ActivityController<ExtendedUnityPlayerActivity> startWithMetaData(String key, String value) {
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString(key, value);
        return Robolectric.buildActivity(ExtendedUnityPlayerActivity.class).setup();
    }

    @Test
    public void debugMetaDataTurnsDebugLogsOnAndOnlyItsExactValueDoes() {
        assertTrue(game.isDebugOn);
        // debug_false is not the value that turns debug on, so this activity's flag stays false.
        assertFalse(startWithMetaData("android_debuggable", "debug_false").get().isDebugOn);
    }

    @Test
    public void lifecycleCallsReachTheProxiesTheManifestNames() {
        calls.clear();
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString(ThrowingProxy.class.getName(), "ActivityProxyObject");
        ActivityController<ExtendedUnityPlayerActivity> controller =
                startWithMetaData(RecordingProxy.class.getName(), "ActivityProxyObject");
        controller.saveInstanceState(new Bundle());
        controller.get().onActivityResult(7, Activity.RESULT_OK, null);

        // Constructor first, then the three lifecycle calls, then the forwarded request code 7.
        assertEquals(Arrays.asList("new ExtendedUnityPlayerActivity", "onCreate", "onResume",
                "onSaveInstanceState", "onActivityResult 7"), calls);
        assertFalse(controller.get().isFinishing());
    }
}
