/*
 * Tests the banner preload and the WebviewLauncher screen against an ad server object that serves
 * files from a temporary folder. The yd.adserver property points WebviewPreLoad at it, and async
 * tasks run on the calling thread, so a preload is done when the call returns. The two images are
 * 10 and 20 pixels wide, so the shown bitmap's width tells which banner is on screen. Tests open
 * the screen the way the game starts it, click its controls and read the stored rows back.
 */
package com.brareLor.RadeHunterGlobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import adserver.AdServerStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.YD.AD.ydadview.WebviewLauncher;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class ImageBannerTest extends GameTestBase {
    /**
     * Same yyyy-MM-dd form as the stored dismissed day, so it can be compared with getDate.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(new Date());
    private File folder;
    private AdServerStandIn adServer;

    /** The ad server's files: a banner list for game rhg and one image a banner, 10 and 20 pixels wide. */
    @Before
    public void startAdServer() throws Exception {
        folder = Files.createTempDirectory("adserver").toFile();
        // Matches WebviewPreLoad's list path, server/type/index/gameid/gameid, for type type3 and
        // game rhg.
        new File(folder, "type3/index/gameid").mkdirs();
        new File(folder, "img").mkdirs();
        // Image paths start with "/", so they resolve against the server root rather than the
        // list's folder.
        writeList("[{\"img\":\"/img/a.png\",\"link\":\"https://event.example/a?x=1\"},"
                + "{\"img\":\"/img/b.png\",\"link\":\"https://event.example/b\"}]");
        for (int width : new int[] {10, 20}) {
            FileOutputStream out = new FileOutputStream(new File(folder, "img/" + (width == 10 ? "a" : "b") + ".png"));
            Bitmap.createBitmap(width, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        adServer = new AdServerStandIn(folder);
        System.setProperty("yd.adserver", adServer.getUrl());
        // AsyncTask work runs on the calling thread, so doInBackground finishes before the looper
        // is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopAdServer() {
        adServer.stop();
        // Cleared so later tests fall back to the default server.
        System.clearProperty("yd.adserver");
    }

    private void writeList(String json) throws Exception {
        Files.write(new File(folder, "type3/index/gameid/rhg").toPath(), json.getBytes());
    }

    private void preload() {
        // Game ID and banner type, comma-separated, matching the list path written above.
        game.PreLoadYDBannerType3("rhg,type3");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WebviewLauncher show(String type) throws Exception {
        game.ShowYDBannerType3("rhg," + type + ",google");
        return (WebviewLauncher) openScreen();
    }

    private static int shownWidth(WebviewLauncher banner) {
        return ((BitmapDrawable) banner.YdBanner3.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void preloadStoresTheListedBannersAndTheirImages() throws Exception {
        preload();
        WebviewLauncher storage = show("type3");
        assertEquals(2, storage.getDataCount());
        // Row 1 holds the second banner's file name, the last segment of its image URL's path.
        assertEquals("b.png", storage.getItem("1"));
        assertEquals("https://event.example/b", android.net.Uri.decode(storage.getItemLink("1")));
        // A newly inserted row starts at 0000-00-00, not dismissed.
        assertEquals("0000-00-00", storage.getDate("1"));
        assertTrue(new File(game.getFilesDir(), "a.png").isFile());
    }

    @Test
    public void closeShowsTheNextImageAndEndsAfterTheLast() throws Exception {
        preload();
        WebviewLauncher banner = show("type3");
        assertEquals(10, shownWidth(banner));
        banner.closeBtn.performClick();
        assertEquals(20, shownWidth(banner));
        // After one close the second image shows and the screen stays open; closing the last one
        // finishes it.
        assertFalse(banner.isFinishing());
        banner.closeBtn.performClick();
        handResult(banner);
        assertTrue(sent().contains(CLOSED));
    }

    @Test
    public void checkedImagesStayHiddenTodayUntilViewAll() throws Exception {
        preload();
        WebviewLauncher banner = show("type3");
        banner.dayopenCheckBox.setChecked(true);
        banner.closeBtn.performClick();
        // Checking the box before closing stores today's date for banner 0.
        assertEquals(TODAY, banner.getDate("0"));

        banner = show("type3");
        // Banner 0 is hidden today, so the 20-pixel banner shows first; View All brings banner 0
        // back and resets its date.
        assertEquals(20, shownWidth(banner));
        banner.AllBtn.performClick();
        assertEquals(10, shownWidth(banner));
        assertEquals("0000-00-00", banner.getDate("0"));

        // Dismissing both banners for today leaves nothing to show, so the next screen ends at
        // once.
        for (int i = 0; i < 2; i++) {
            banner.dayopenCheckBox.setChecked(true);
            banner.closeBtn.performClick();
        }
        handResult(show("type3"));
    }

    @Test
    public void aTapOpensTheImagesLink() throws Exception {
        preload();
        WebviewLauncher banner = show("type3");
        banner.YdBanner3.performClick();
        Intent opened = shadowOf(banner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://event.example/a?x=1", opened.getDataString());
    }

    @Test
    public void type4LoadsTheLinkInItsWebViewAndCloseHidesIt() throws Exception {
        preload();
        WebviewLauncher banner = show("type4");
        banner.YdBanner3.performClick();
        // type4 loads the link in its own WebView instead of starting an activity.
        assertEquals("https://event.example/a?x=1", shadowOf(banner.YdBanner).getLastLoadedUrl());
        // the page's outside links open outside the app
        shadowOf(banner.YdBanner).getWebViewClient().shouldOverrideUrlLoading(banner.YdBanner, "https://event.example/more");
        assertEquals("https://event.example/more", shadowOf(banner).getNextStartedActivity().getDataString());
        assertEquals("https://event.example/a?x=1", shadowOf(banner.YdBanner).getLastLoadedUrl());
        // Made visible by hand so the effect of close on visibility can be seen.
        banner.YdBanner.setVisibility(View.VISIBLE);
        banner.closeBtn.performClick();
        assertEquals(View.INVISIBLE, banner.YdBanner.getVisibility());
        // Besides hiding the WebView, close moves on to the second image.
        assertEquals(20, shownWidth(banner));
    }

    @Test
    public void withNothingStoredTheBannerEndsAtOnce() throws Exception {
        handResult(show("type3"));
        assertTrue(sent().contains(CLOSED));
    }

    @Test
    public void aFailedFetchKeepsTheRowsAndARepeatedPreloadKeepsTheDismissedDay() throws Exception {
        preload();
        WebviewLauncher banner = show("type3");
        banner.setDate("0", TODAY);
        // With b.png gone its fetch fails; every image is fetched before any row is written, so
        // the stored rows stay as they were.
        new File(folder, "img/b.png").delete();
        preload();
        assertEquals(2, banner.getDataCount());

        // A one-banner list updates row 0's link but keeps its dismissed date, because an update
        // leaves _date alone; row 1 is deleted since its index is not below the list length.
        writeList("[{\"img\":\"/img/a.png\",\"link\":\"https://event.example/new\"}]");
        preload();
        assertEquals(1, banner.getDataCount());
        assertEquals(TODAY, banner.getDate("0"));
        assertEquals("https://event.example/new", android.net.Uri.decode(banner.getItemLink("0")));
    }

    @Test
    public void storageCallsReadAndWriteTheBannerRows() {
        // Built without setup, so only its storage methods are used.
        WebviewLauncher storage = Robolectric.buildActivity(WebviewLauncher.class).get();
        storage.setItem("0", "x.png");
        // Setting a date on a missing row creates it, which brings the count to 2.
        storage.setDate("1", TODAY);
        assertEquals("x.png", storage.getItem("0"));
        assertEquals("0000-00-00", storage.getDate("0"));
        assertEquals(TODAY, storage.getDate("1"));
        assertEquals(2, storage.getDataCount());
        storage.setItem("0", "y.png");
        assertEquals("y.png", storage.getItem("0"));
        storage.removeItem("1");
        // A removed row reads as null.
        assertEquals(null, storage.getDate("1"));
        storage.clear();
        assertEquals(0, storage.getDataCount());
    }
}
