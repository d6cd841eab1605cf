/*
 * Tests the device helpers of the game activity and Util against Robolectric's shadowed system
 * services: clipboard, memory, settings, build and locale, telephony IDs, the signing certificate
 * and toasts. Each test sets values through a shadow first, then compares what the helper derives
 * from them.
 */
package com.brareLor.RadeHunterGlobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

public class DeviceTest extends GameTestBase {

    @Test
    public void copyClipBoardPutsTheTextOnTheClipboard() {
        game.CopyClipBoard("gift code 42");
        // Runs pending main-thread work so any posted copy has happened before the clipboard is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("gift code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void memInfoIsTheAvailableMemoryInWholeMegabytes() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 1610612736 bytes is 1536 MiB; adding 1048575, one byte short of another MiB, checks that
        // the result is cut down to whole megabytes, not rounded up to 1537.
        info.availMem = 1610612736L + 1048575L;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals(1536, game.getMemInfo());
    }

    @Test
    public void goSettingSystemOpensTheApplicationList() {
        game.goSettingSystem();
        assertEquals(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void deviceInfoIsReadFromTheDevice() {
        ShadowBuild.setModel("Pixel 9");
        // Locale.JAPAN gives country JP, currency JPY and language ja.
        Locale.setDefault(Locale.JAPAN);
        assertEquals("Pixel 9", Util.getDeviceModel());
        assertEquals("JP", Util.getCountryCode());
        assertEquals("JPY", Util.getCurrencyCode());
        assertEquals("ja", Util.getLanguage());
        assertEquals(Build.VERSION.RELEASE, Util.getOsVer());

        // Taken before any telephony ID is set, so setting the device ID must change the result.
        String first = Util.getUniqueID();
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setDeviceId("356938035643809");
        assertNotEquals(first, Util.getUniqueID());
        // a SIM serial whose hash is negative keeps the device ID's half of the bits
        telephony.setSimSerialNumber("89014103211118510720");
        // The low 64 bits of the ID hold the device ID's hash in the top 32 and the SIM serial's
        // hash in the bottom 32; the 0xffffffffL mask stops a negative int hash from
        // sign-extending into the top half.
        assertEquals(((long) "356938035643809".hashCode() << 32) | ("89014103211118510720".hashCode() & 0xffffffffL),
                UUID.fromString(Util.getUniqueID()).getLeastSignificantBits());
    }

    @Test
    public void appKeyHashIsBase64OfTheSigningCertificatesDigest() throws Exception {
        byte[] certificate = {1, 2, 3, 4, 5};
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures =
                new Signature[] {new Signature(certificate)};
        // "SHA" is SHA-1; the expected hash is the Base64 of this digest followed by a newline.
        byte[] digest = MessageDigest.getInstance("SHA").digest(certificate);
        assertEquals(Base64.getEncoder().encodeToString(digest) + "\n", Util.getAppKeyHash());
    }

    @Test
    public void showToastShowsAShortToast() {
        Util.showToast("Welcome back");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Welcome back", ShadowToast.getTextOfLatestToast());
        // Checks the duration too, since a long toast would show the same text.
        assertEquals(android.widget.Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }
}
