/*
 * The start: plays the Unity game's part, and the Android system's part that Robolectric leaves to
 * its caller, for the calls file named by -Dcalls. One call a line:
 *   Method text        calls that public method of ExtendedUnityPlayerActivity (Util.method: the static one);
 *                      a method of several parameters takes the text's comma-separated fields
 *   back               presses back on the top screen
 *   product key=value,...  adds a product (sku, price, title, currency, description) to the Play
 *                      billing stand-in, which the first such line binds as the Play Store
 *   push key=value,... delivers a GCM broadcast: REGISTRATION with registration_id, unregistered
 *                      or error, else RECEIVE
 *   device availMem=<bytes>,certificate=<hex>  gives the device that available memory and the
 *                      installed package that signing certificate; either may be left out
 * Run it with: mvn -q test -Dtest=UnityGameHost -Dcalls=example/calls.txt
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import adserver.AdServerStandIn;
import com.android.vending.billing.PlayBillingStandIn;
import com.brareLor.RadeHunterGlobal.ExtendedUnityPlayerActivity;
import com.brareLor.RadeHunterGlobal.UnityGCMIntentService;
import com.brareLor.RadeHunterGlobal.Util;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.YD.AD.ydadview.WebviewLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric runs run() as one test, and the fields below carry what one line of the calls file
 * leaves behind into the next lines.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameHost {
    private Application app;
    /**
     * The activity that every reflective call, including static Util calls, is invoked on, and the
     * one that every screen's result is handed back to.
     */
    private ExtendedUnityPlayerActivity game;
    /**
     * Activities the game started that are still open, newest at the head, so that peek and pop in
     * back() reach the screen on top.
     */
    private final Deque<Activity> screens = new ArrayDeque<Activity>();
    /**
     * The request code each open screen was started for, or -1 when it was started without a
     * result; close() removes the entry and uses it.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<Activity, Integer>();
    private PlayBillingStandIn playStore;
    /**
     * The purchase request already answered, compared by identity, so that a request is answered
     * only once across the lines that follow it.
     */
    private ShadowActivity.IntentSenderRequest purchaseScreen;
    /**
     * The last toast, clipboard text and notification count already printed, so showWhatStarted
     * prints only what changed since the previous line.
     */
    private Toast toast;
    private String clipboard;
    private int notifications;

    @Test
    public void run() throws Exception {
        // The ad server's URL is published as the yd.adserver property before the game activity is
        // built, so that it is already set while the activity sets itself up.
        AdServerStandIn adServer = new AdServerStandIn(new File("example/adserver"));
        System.setProperty("yd.adserver", adServer.getUrl());
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the banner preload ends before the next line
        // setup() takes the game activity through creation to a resumed, visible state before the
        // first line is read.
        game = Robolectric.buildActivity(ExtendedUnityPlayerActivity.class).setup().get();
        // Lines run in file order; blank lines and lines starting with # are skipped, and every
        // other line is echoed with "> ".
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // The split happens only at the first space, so "push message=a b" gives the command
            // "push" and the text "message=a b"; a line with no space gets a null text.
            String[] words = line.split(" ", 2);
            String text = words.length > 1 ? words[1] : null;
            if (words[0].equals("back")) back();
            else if (words[0].equals("product")) product(fields(text));
            else if (words[0].equals("push")) push(fields(text));
            else if (words[0].equals("device")) device(fields(text));
            else call(words[0], text);
            // Each command is followed by draining the main looper and then reporting every
            // screen, purchase request, toast, clipboard change and notification it produced.
            drain();
            showWhatStarted();
        }
        adServer.stop();
    }

    private void call(String name, String text) throws Exception {
        Class<?> target = name.startsWith("Util.") ? Util.class : ExtendedUnityPlayerActivity.class;
        // The name after the first dot is used, so "Util.x" calls x; a name with no dot gives
        // indexOf -1, and substring(0) keeps the whole name.
        String methodName = name.substring(name.indexOf('.') + 1);
        Method method = null;
        // When several public methods share the name, the last one in getMethods' order is kept.
        for (Method m : target.getMethods()) if (m.getName().equals(methodName)) method = m;
        // a method of several String parameters takes the text split at its first commas
        int parameters = method.getParameterTypes().length;
        // The limit puts every comma past the first parameters-1 into the last argument: for two
        // parameters, "a,b,c" gives "a" and "b,c". A null text becomes "", so a one-parameter
        // method receives "".
        Object[] args = parameters == 0 ? new Object[0] : (text == null ? "" : text).split(",", parameters);
        try {
            // For a static Util method, invoke ignores the game receiver.
            Object result = method.invoke(game, args);
            if (method.getReturnType() != void.class) System.out.println(methodName + " returned " + result);
        } catch (InvocationTargetException e) {
            // Unity logs what a plug-in call throws, and the game goes on
            System.out.println(methodName + " threw " + e.getCause());
        }
    }

    /** The device as Android would have it: its available memory and the package's signing certificate. */
    private void device(Map<String, String> f) throws Exception {
        if (f.containsKey("availMem")) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            // availMem is read as a long in bytes; text that is not a number throws
            // NumberFormatException out of run().
            info.availMem = Long.parseLong(f.get("availMem"));
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        }
        if (f.containsKey("certificate")) {
            // The certificate text goes to Signature(String), and the result replaces the
            // signatures of the package info the shadow package manager hands out for this app.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[] {new Signature(f.get("certificate"))};
        }
    }

    /** Back as a user presses it: the key goes down and up on the top screen. */
    private void back() throws Exception {
        // With no screen open, back does nothing; the game activity itself is never on the stack.
        Activity top = screens.peek();
        if (top == null) return;
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Draining lets the back handling finish; only a screen that is finishing by then is
        // popped and hands its result to the game.
        drain();
        if (top.isFinishing()) close(screens.pop());
    }

    private void product(Map<String, String> f) throws Exception {
        // The first product line creates the billing object and registers it for the same bind
        // action and package that IabHelper.startSetup uses; later lines only add products to it.
        if (playStore == null) {
            playStore = new PlayBillingStandIn(app);
            Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new ComponentName("com.android.vending", "PlayBillingStandIn"), playStore);
        }
        // A key left out of the line passes null for that product field.
        playStore.addProduct(f.get("sku"), f.get("price"), f.get("title"), f.get("currency"), f.get("description"));
    }

    /** A GCM broadcast as Google's servers send it; then the intent service it starts runs. */
    private void push(Map<String, String> f) throws Exception {
        // Any of the three keys makes a REGISTRATION broadcast: "push unregistered" sends
        // REGISTRATION with the extra unregistered="", while "push message=hi" sends RECEIVE with
        // message="hi".
        boolean registration = f.containsKey("registration_id") || f.containsKey("unregistered") || f.containsKey("error");
        Intent intent = new Intent("com.google.android.c2dm.intent." + (registration ? "REGISTRATION" : "RECEIVE"));
        intent.setPackage(app.getPackageName()).addCategory(app.getPackageName());
        for (Map.Entry<String, String> e : f.entrySet()) intent.putExtra(e.getKey(), e.getValue());
        // The broadcast is delivered on the main looper, so drain() lets the receiver run and
        // record the service start it requests.
        app.sendBroadcast(intent);
        drain();
        Intent started;
        // Each service start the receiver requested is built with its intent, created and started
        // with flags 0 and start id 1; the loop then polls every 20 ms until the service has
        // called stopSelf.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            ShadowService service = shadowOf(Robolectric.buildService(UnityGCMIntentService.class, started)
                    .create().startCommand(0, 1).get());
            while (!service.isStoppedBySelf()) Thread.sleep(20);
        }
    }

    private void showWhatStarted() throws Exception {
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName component = started.getComponent();
            // Intents with no component, for another package, or for the game activity itself are
            // only printed, never built.
            if (component == null || !component.getPackageName().equals(app.getPackageName())
                    || component.getClassName().equals(ExtendedUnityPlayerActivity.class.getName())) {
                System.out.println("starts " + started);
                continue;
            }
            // The next for-result record on the game is taken in the same order as the started
            // intents; when there is none, the screen is stored with -1 and close() hands back no
            // result.
            ShadowActivity.IntentForResult forResult = shadowOf(game).getNextStartedActivityForResult();
            Activity screen = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), started)
                    .setup().get();
            requestCodes.put(screen, forResult != null ? forResult.requestCode : -1);
            drain();
            // A screen that finishes during setup is closed at once and never pushed, so back()
            // can't reach it.
            if (screen.isFinishing()) {
                System.out.println(screen.getClass().getSimpleName() + " ended at once");
                close(screen);
                continue;
            }
            screens.push(screen);
            describe(screen);
        }
        // Each new purchase request is answered with RESULT_CANCELED and no data, so no purchase
        // ever completes here.
        ShadowActivity.IntentSenderRequest request = shadowOf(game).getLastIntentSenderRequest();
        if (request != null && request != purchaseScreen) {
            purchaseScreen = request;
            System.out.println("purchase screen opened; answered unpaid (RESULT_CANCELED)");
            onActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        ClipData clip = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // Only the first clip item is read; String.valueOf turns a null text into "null".
        String text = clip == null ? null : String.valueOf(clip.getItemAt(0).getText());
        // The assignment inside the print stores the new text, so the same text is not printed
        // again.
        if (!Objects.equals(text, clipboard)) System.out.println("clipboard: " + (clipboard = text));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With 5 notifications now and 3 already printed, subList(0, 2) prints the first two
        // entries that getAllNotifications returns.
        for (Notification n : shadowOf(manager).getAllNotifications().subList(0, shadowOf(manager).size() - notifications)) {
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        notifications = shadowOf(manager).size();
    }

    private void describe(Activity screen) {
        // matches needs the whole string, so only "type3" and "type4" take the image branch.
        if (screen instanceof WebviewLauncher && ((WebviewLauncher) screen).type.matches("type[34]")) {
            WebviewLauncher launcher = (WebviewLauncher) screen;
            // The image index comes from the screen's imgNow preference (0 when unset), turned
            // into the key for getItem; the item is printed URL-decoded.
            String key = String.valueOf(launcher.checkprefimg.getInt("imgNow", 0));
            System.out.println("WebviewLauncher shows image " + Uri.decode(launcher.getItem(key)));
            return;
        }
        WebView web = findWebView(screen.getWindow().getDecorView());
        System.out.println(screen.getClass().getSimpleName() + " loads " + shadowOf(web).getLastLoadedUrl());
    }

    /**
     * A depth-first search in child order that returns the first WebView found, or null when the
     * tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** A screen that ended hands its result to the game activity, as Android would. */
    private void close(Activity screen) throws Exception {
        // The stored code is removed and unboxed; -1 marks a screen started without a result, so
        // nothing is handed back.
        int requestCode = requestCodes.remove(screen);
        if (requestCode >= 0) {
            onActivityResult(requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        }
    }

    private void onActivityResult(int requestCode, int resultCode, Intent data) throws Exception {
        // getDeclaredMethod finds onActivityResult only when ExtendedUnityPlayerActivity declares
        // it itself, and setAccessible allows calling it even when it is protected.
        Method method = ExtendedUnityPlayerActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        method.setAccessible(true);
        method.invoke(game, requestCode, resultCode, data);
        drain();
    }

    /** Runs the main looper until the background work that the calls started has reported. */
    private static void drain() throws InterruptedException {
        // Twenty rounds of idling and 25 ms sleeps give other threads about half a second to post
        // back; the last idle runs whatever arrived during the final sleep.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * "sku=gold, price=1" gives sku to "gold" and price to "1": keys are trimmed but values are
     * not, a pair without "=" maps to "", and a repeated key keeps its last value.
     */
    private static Map<String, String> fields(String text) {
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : text.split(",")) {
            String[] kv = pair.split("=", 2);
            fields.put(kv[0].trim(), kv.length > 1 ? kv[1] : "");
        }
        return fields;
    }
}
