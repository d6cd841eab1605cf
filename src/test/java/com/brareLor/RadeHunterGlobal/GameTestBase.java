package com.brareLor.RadeHunterGlobal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.YD.AD.ydadview.WebviewStorage;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the game activity as Unity does and records what the plug-in sends to the game. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    private PrintStream stdout;
    protected ExtendedUnityPlayerActivity game;

    @Before
    public void startGame() throws Exception {
        Field storage = WebviewStorage.class.getDeclaredField("instance");
        storage.setAccessible(true);
        storage.set(null, null);
        stdout = System.out;
        System.setOut(new PrintStream(sent, true));
        game = Robolectric.buildActivity(ExtendedUnityPlayerActivity.class).setup().get();
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    /** The messages the game has received so far. */
    protected String sent() {
        return sent.toString();
    }

    /** Runs the main looper until the game has received text, or fails after five seconds. */
    protected void awaitSent(String text) throws InterruptedException {
        for (int i = 0; i < 250 && !sent().contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(sent(), sent().contains(text));
    }

    /** Creates the screen that the game started last, as Android would. */
    protected Activity openScreen() throws Exception {
        Intent intent = shadowOf(game).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Hands an ended screen's result to the game, as Android would. */
    protected void handResult(Activity screen) {
        assertTrue(screen.isFinishing());
        game.onActivityResult(ExtendedUnityPlayerActivity.YD_SDK_ACTICITY_CLOSE,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    protected static final String CLOSED = "UnitySendMessage PlugInManager.OnCloseEvent(close!)";
}
