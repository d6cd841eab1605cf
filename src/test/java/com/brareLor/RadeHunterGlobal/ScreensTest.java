/*
 * Robolectric tests for the web screens the game starts, a WebviewLauncher banner and the CSCenter
 * portal. Each test passes a comma-separated argument string to a game method and takes the
 * started screen through openScreen from GameTestBase. It then checks the URL the screen's WebView
 * last loaded, where outside links go and how JavaScript dialogs and back presses end. Through
 * handResult and sent it also checks what reaches the game once a screen closes.
 */
package com.brareLor.RadeHunterGlobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.util.Locale;

import org.YD.AD.ydadview.CSCenter;
import org.YD.AD.ydadview.WebviewLauncher;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ScreensTest extends GameTestBase {
    /**
     * Nine fields, and %s takes the type number; app01 and mail reappear as user_app_id and
     * user_mail in portal URLs, and the info page test appends a tenth field.
     */
    private static final String CS = "rhg,%s,app01,mail,name,phone,google,s1,nick";

    /**
     * Both events go out because Activity's default back handling starts tracking on the down
     * event and acts on the up.
     */
    private static void pressBack(Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Picks csWeb for a CSCenter and YdBanner for anything else, so any other screen type fails
     * the cast.
     */
    private static String loaded(Activity screen) {
        return shadowOf(screen instanceof CSCenter ? ((CSCenter) screen).csWeb : ((WebviewLauncher) screen).YdBanner)
                .getLastLoadedUrl();
    }

    /** Shows a JavaScript confirm and dismisses it as back does; true when the page's script got its answer. */
    private static boolean confirmAnsweredWhenDismissed(WebView web) {
        JsResult result = new JsResult(null);
        shadowOf(web).getWebChromeClient().onJsConfirm(web, "", "Leave?", result);
        ShadowDialog.getLatestDialog().cancel();
        // Dialog.cancel posts its cancel message to the main looper, so the looper is idled before
        // the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(result).wasCancelled();
    }

    @Test
    public void closeEventsFollowTheScreensResultCode() {
        // With request 1004, result codes 1004 and 1006 each send one OnCloseEvent; the split's
        // piece count minus one counts them in the accumulated text from sent().
        game.onActivityResult(1004, 1004, null);
        game.onActivityResult(1004, 1006, null);
        assertEquals(2, sent().split("OnCloseEvent").length - 1);
        // Result 1005 and a cancelled request 0 add none, so the count stays at 2.
        game.onActivityResult(1004, 1005, null);
        game.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertEquals(2, sent().split("OnCloseEvent").length - 1);
        assertFalse(game.isFinishing());
        // Of these results, only 2000 finishes the game activity.
        game.onActivityResult(1004, 2000, null);
        assertTrue(game.isFinishing());
    }

    @Test
    public void webBannerLoadsItsTypeAndBackClosesIt() throws Exception {
        game.ShowYDBanner("rhg,type2,google");
        WebviewLauncher banner = (WebviewLauncher) openScreen();
        // The plain banner keeps the game id as given, rhg, while the full-size one adds en and
        // /fullview/y.
        assertEquals("https://mpromotion.adserver.example/type2/index/gameid/rhg/market/google", loaded(banner));
        // a link that only names the ad host in its path is an outside page
        shadowOf(banner.YdBanner).getWebViewClient().shouldOverrideUrlLoading(banner.YdBanner, "https://other.example/adserver.example");
        // The outside link goes to a started activity carrying the URL as data, and the banner
        // keeps its ad page.
        assertEquals("https://other.example/adserver.example", shadowOf(banner).getNextStartedActivity().getDataString());
        assertTrue(loaded(banner).startsWith("https://mpromotion.adserver.example/"));
        assertTrue(confirmAnsweredWhenDismissed(banner.YdBanner));
        // Back closes the banner, and once its result reaches the game, CLOSED is sent.
        pressBack(banner);
        handResult(banner);
        assertTrue(sent().contains(CLOSED));
    }

    @Test
    public void fullSizeBannerCheckedForTodayEndsAtOnceOnTheSecondCall() throws Exception {
        game.ShowYDBannerFullSize("rhg,type1,google");
        WebviewLauncher banner = (WebviewLauncher) openScreen();
        assertEquals("https://mpromotion.adserver.example/type1/index/gameid/rhgen/market/google/fullview/y", loaded(banner));
        assertTrue(confirmAnsweredWhenDismissed(banner.YdBanner));
        // Checking the box before the exit button is what makes the next full-size call for this
        // banner end at once.
        banner.dayopenCheckBox.performClick();
        banner.exBtn.performClick();
        handResult(banner);
        assertTrue(sent().contains(CLOSED));

        game.ShowYDBannerFullSize("rhg,type1,google");
        // Nothing is clicked on this second screen before its result is handed back.
        handResult(openScreen());
    }

    @Test
    public void fullSizeBannerUncheckedComesBackAndTheTestGameUsesTheTestHost() throws Exception {
        game.ShowYDBannerFullSize("dmb,type2,google");
        WebviewLauncher banner = (WebviewLauncher) openScreen();
        // The game id dmb selects the t-mpromotion host instead of mpromotion.
        assertEquals("https://t-mpromotion.adserver.example/type2/index/gameid/dmben/market/google/fullview/y", loaded(banner));
        // Two clicks leave the box unchecked, so the next call opens a screen that stays open.
        banner.dayopenCheckBox.performClick();
        banner.dayopenCheckBox.performClick();
        banner.exBtn.performClick();
        game.ShowYDBannerFullSize("dmb,type2,google");
        assertFalse(openScreen().isFinishing());
    }

    @Test
    public void csCenterLoadsThePortalPageOfEachType() throws Exception {
        String[] pages = {"intro/game/?", "cs/report/?", "faq/list/?", "event/list/?", "notice/list/?"};
        // Type n loads pages[n-1]; type 3, for example, gives faq/list/?.
        for (int type = 1; type <= 5; type++) {
            game.ShowCSCenter(String.format(CS, type));
            String url = loaded(openScreen());
            // The rhgen host is expected under the locale the run starts with, before the switch
            // below.
            assertTrue(url, url.startsWith("https://rhgen.csportal.example/csportal3/" + pages[type - 1] + "user_app_id=app01&user_mail=mail"));
        }
        Locale.setDefault(Locale.KOREA);
        game.ShowCSCenter(String.format(CS, 1).replace("rhg", "dmb"));
        // Under the Korean locale dmb still gets the t-m host, while rhg switches to rhgkr.
        assertTrue(loaded(openScreen()).startsWith("https://t-m.csportal.example/csportal3/intro/game/?"));
        game.ShowCSCenter(String.format(CS, 1));
        assertTrue(loaded(openScreen()).startsWith("https://rhgkr.csportal.example/"));
    }

    @Test
    public void csCenterShowsJavaScriptAlertsAndConfirmsAndBackEndsIt() throws Exception {
        game.ShowCSCenter(String.format(CS, 3));
        CSCenter center = (CSCenter) openScreen();
        JsResult result = new JsResult(null);
        shadowOf(center.csWeb).getWebChromeClient().onJsAlert(center.csWeb, "", "Saved", result);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The same JsResult serves the alert and the confirm, and the confirm dialog shows the
        // script's message with a Cancel negative button.
        shadowOf(center.csWeb).getWebChromeClient().onJsConfirm(center.csWeb, "", "Delete?", result);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete?", shadowOf(confirm).getMessage().toString());
        assertEquals("Cancel", confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertTrue(confirmAnsweredWhenDismissed(center.csWeb));
        // a link that only names the portal in its path is an outside page
        shadowOf(center.csWeb).getWebViewClient().shouldOverrideUrlLoading(center.csWeb, "https://other.example/csportal");
        assertEquals("https://other.example/csportal", shadowOf(center).getNextStartedActivity().getDataString());

        pressBack(center);
        handResult(center);
        assertTrue(sent().contains(CLOSED));
    }

    @Test
    public void aCameraUploadIsAnsweredWhenTheCropReturnsNoData() throws Exception {
        game.ShowYDBanner("rhg,type1,google");
        WebviewLauncher banner = (WebviewLauncher) openScreen();
        WebChromeClient chrome = shadowOf(banner.YdBanner).getWebChromeClient();
        // openFileChooser(ValueCallback) is not in WebChromeClient's public API, so it is looked
        // up on the client's own class and made accessible in case that class is not public.
        Method chooser = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
        chooser.setAccessible(true);
        // A one-slot array, because the lambda can only write through an effectively final holder.
        Uri[] answer = {null};
        chooser.invoke(chrome, (ValueCallback<Uri>) uri -> answer[0] = uri);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(banner).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera returns OK without data, then the crop screen it leads to does the same; the
        // callback is still answered, with the camera's EXTRA_OUTPUT URI.
        shadowOf(banner).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(banner).receiveResult(shadowOf(banner).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), answer[0]);
    }

    @Test
    public void infoPageLoadsTheEventOrNoticeOfItsSeqno() throws Exception {
        // The tenth field is the seqno; type 4 opens event/view and type 5 opens notice/view.
        game.WebViewInfoPage(String.format(CS, 4) + ",77");
        assertTrue(loaded(openScreen()).startsWith("https://rhgen.csportal.example/csportal3/event/view/seqno/77/user_app_id/app01/"));
        game.WebViewInfoPage(String.format(CS, 5) + ",78");
        assertTrue(loaded(openScreen()).startsWith("https://rhgen.csportal.example/csportal3/notice/view/seqno/78/"));
    }

    @Test
    public void tooFewFieldsStartNoScreen() {
        for (String call : new String[] {"ShowYDBanner", "ShowCSCenter", "WebViewInfoPage"}) {
            try {
                // The argument ends after the type, so the call runs short of fields.
                // Method.invoke wraps the IndexOutOfBoundsException in an
                // InvocationTargetException, hence getCause, and fail throws an AssertionError,
                // which the catch of Exception lets through.
                game.getClass().getMethod(call, String.class).invoke(game, "rhg,type1,");
                fail(call);
            } catch (Exception e) {
                assertTrue(e.getCause() instanceof IndexOutOfBoundsException);
            }
        }
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void otherCallersStartTheSameScreens() throws Exception {
        // WebviewLauncherCallback gives the plain banner URL, and WebviewLauncherCall with y gives
        // the full-size one with en added.
        new WebviewLauncher().WebviewLauncherCallback(game, "rhg", "google", "type1");
        assertEquals("https://mpromotion.adserver.example/type1/index/gameid/rhg/market/google", loaded(openScreen()));
        new WebviewLauncher().WebviewLauncherCall(game, "rhg", "google", "type2", "y");
        assertTrue(loaded(openScreen()).endsWith("/type2/index/gameid/rhgen/market/google/fullview/y"));
        // UrlCall loads the given URL as it is; UrlCallback starts the screen for a result with
        // request code 1004, the code the close-event test feeds back.
        new CSCenter().UrlCall(game, "https://help.example/page");
        assertEquals("https://help.example/page", loaded(openScreen()));
        new CSCenter().UrlCallback(game, "https://help.example/other");
        assertEquals(1004, shadowOf(game).getNextStartedActivityForResult().requestCode);
    }
}
