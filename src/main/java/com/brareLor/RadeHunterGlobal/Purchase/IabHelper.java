/*
 * Wraps Play's billing service binder around one field, mService: startSetup binds the service and
 * sets it, and until then every other call reports billing unavailable (code 3). A purchase runs
 * in two steps: launchPurchaseFlow stores a request code and listener, and the activity has to
 * pass its results to handleActivityResult to hear the outcome. Inventory queries and consumption
 * call the binder directly; their async forms run them on a new thread and post each listener call
 * to the main looper through mHandler. Results carry Play's response code or one of the negative
 * codes below, and a purchase whose RSA signature fails makes queryInventory throw and
 * handleActivityResult report -1003.
 */
package com.brareLor.RadeHunterGlobal.Purchase;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API 3): setup, inventory and product details,
 * the purchase flow and consumption. Every purchase is checked against the app's public key.
 */
public class IabHelper {
    /**
     * Codes the billing service itself returns in its RESPONSE_CODE values and from
     * isBillingSupported and consumePurchase.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    /**
     * This class's own failure codes; they are negative, so they never collide with the service's
     * codes.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_MISSING_TOKEN = -1007;

    /**
     * Every service call passes this item type, so only in-app items are queried, bought or
     * consumed.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    static final int API_VERSION = 3;

    boolean mDebugLog = false;
    /**
     * The tag is also used by verifyPurchase's error log, which is written even when debug logging
     * is off.
     */
    String mDebugTag = "IabHelper";
    /**
     * Only the application context is kept; bindService, unbindService and the package name all go
     * through it.
     */
    Context mContext;
    String mSignatureBase64;
    /**
     * Null before the service connects, after a disconnect and after dispose(); the calls below
     * report "unavailable" while it is null.
     */
    IInAppBillingService mService;
    /**
     * Set only when bindService succeeded, so dispose() unbinds only a connection that was made.
     */
    ServiceConnection mServiceConn;
    /**
     * Bound to the main looper, so listeners of the async calls always run on the main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Request code and listener of the single pending purchase; a second launchPurchaseFlow
     * replaces them, and handleActivityResult clears the listener when it reports.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable, String tag) {
        mDebugLog = enable;
        mDebugTag = tag;
    }

    /**
     * Leaves the current tag unchanged.
     */
    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /** Binds Play's billing service; the listener hears whether in-app items can be sold. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        ServiceConnection connection = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                // The listener hears only once the connection arrives, not when startSetup
                // returns.
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null) {
                    listener.onIabSetupFinished(unavailable());
                    return;
                }
                try {
                    // The binder stays set even when the response is not OK: a response of 3
                    // reaches the listener as IabResult(3, ...) while mService remains usable for
                    // later calls.
                    int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    logDebug("In-app billing support: " + response);
                    listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Setup successful." : "Error checking for billing v3 support."));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                }
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // When the bind fails, the listener hears "unavailable" at once, before startSetup
        // returns, and mServiceConn stays null.
        if (mContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE)) {
            mServiceConn = connection;
        } else {
            listener.onIabSetupFinished(unavailable());
        }
    }

    /**
     * Afterwards every call reports unavailable, and a late purchase result makes
     * handleActivityResult return false because the listener is gone.
     */
    public void dispose() {
        if (mServiceConn != null) mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /** The owned purchases, and when asked the details of those and of moreSkus. */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        if (mService == null) throw new IabException(unavailable());
        Inventory inv = new Inventory();
        try {
            String pkg = mContext.getPackageName();
            Bundle owned = mService.getPurchases(API_VERSION, pkg, ITEM_TYPE_INAPP, null);
            // A bundle without RESPONSE_CODE counts as OK; see getResponseCode.
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(new IabResult(response, "Error refreshing inventory (querying owned items)."));
            }
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The two lists are paired by index; a single bad signature aborts the whole query
            // with -1003, so no partial inventory is returned.
            for (int i = 0; i < dataList.size(); i++) {
                if (!verifyPurchase(dataList.get(i), signatureList.get(i))) {
                    throw new IabException(new IabResult(IABHELPER_VERIFICATION_FAILED,
                            "Purchase signature verification failed: " + dataList.get(i)));
                }
                inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, dataList.get(i), signatureList.get(i)));
            }
            if (querySkuDetails) {
                // Owned skus come first, then each of moreSkus not already listed: owned [a] and
                // moreSkus [a, b] query [a, b].
                ArrayList<String> skus = new ArrayList<String>(inv.getAllOwnedSkus());
                if (moreSkus != null) {
                    for (String sku : moreSkus) if (!skus.contains(sku)) skus.add(sku);
                }
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST", skus);
                Bundle details = mService.getSkuDetails(API_VERSION, pkg, ITEM_TYPE_INAPP, query);
                response = getResponseCode(details);
                // An OK response that lacks DETAILS_LIST still fails, with -1002 in place of 0.
                if (response != BILLING_RESPONSE_RESULT_OK || !details.containsKey("DETAILS_LIST")) {
                    throw new IabException(new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response,
                            "Error refreshing inventory (querying prices of items)."));
                }
                for (String json : details.getStringArrayList("DETAILS_LIST")) inv.addSkuDetails(new SkuDetails(json));
            }
        } catch (RemoteException e) {
            throw new IabException(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory."));
        } catch (JSONException e) {
            throw new IabException(new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory."));
        }
        return inv;
    }

    /** queryInventory off the UI thread; the listener hears on the UI thread. */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
            final QueryInventoryFinishedListener listener) {
        // Each call starts its own thread; the result stays "successful" unless queryInventory
        // throws, in which case the listener gets that result and a null inventory.
        new Thread(new Runnable() {
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    inv = queryInventory(querySkuDetails, moreSkus);
                } catch (IabException ex) {
                    result = ex.getResult();
                }
                final IabResult finalResult = result;
                final Inventory finalInv = inv;
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, finalInv);
                    }
                });
            }
        }).start();
    }

    /**
     * Queries owned items together with their details, and no others.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(true, null, listener);
    }

    /** Starts Play's purchase screen for sku; handleActivityResult reports its outcome. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        // Without a connection, the listener hears synchronously, with a null purchase.
        if (mService == null) {
            listener.onIabPurchaseFinished(unavailable(), null);
            return;
        }
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            // Any non-zero code from getBuyIntent reaches the listener unchanged, and no screen is
            // started.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // The code and listener are stored before the screen starts, so a result arriving for
            // that code is matched in handleActivityResult.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // The listener is cleared, so a later result for the same code is not reported a
            // second time.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /** Returns false for a result that isn't the purchase screen's; else reports it to the purchase listener. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for another code, or with no purchase pending, are left to the caller; the
        // listener is cleared before any report, so each purchase is reported once.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;

        // A canceled screen reports -1005 whatever data came with it.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        int response = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // RESULT_OK with response 1 reports 1; a non-OK result code with response 0 reports -1002,
        // so the listener never sees a zero code for a failed purchase.
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response,
                    "Problem purchasing item."), null);
            return true;
        }
        if (purchaseData == null || dataSignature == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature"), null);
            return true;
        }
        Purchase purchase;
        try {
            // The data is parsed before the signature check, so a verification failure can still
            // hand the parsed purchase to the listener.
            purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData, dataSignature);
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            return true;
        }
        // On a failed check, the listener receives both -1003 and the unverified purchase.
        if (!verifyPurchase(purchaseData, dataSignature)) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                    "Signature verification failed for sku " + purchase.getSku()), purchase);
            return true;
        }
        logDebug("Purchase signature successfully verified.");
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        List<Purchase> purchases = new ArrayList<Purchase>();
        purchases.add(purchase);
        consumeAsyncInternal(purchases, listener, null);
    }

    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
        consumeAsyncInternal(purchases, null, listener);
    }

    /**
     * Purchases are consumed in order on one new thread, and results keep the same order; the
     * single listener gets only the first purchase and its result.
     */
    void consumeAsyncInternal(final List<Purchase> purchases, final OnConsumeFinishedListener singleListener,
            final OnConsumeMultiFinishedListener multiListener) {
        new Thread(new Runnable() {
            public void run() {
                final List<IabResult> results = new ArrayList<IabResult>();
                for (Purchase purchase : purchases) results.add(consume(purchase));
                mHandler.post(new Runnable() {
                    public void run() {
                        if (singleListener != null) singleListener.onConsumeFinished(purchases.get(0), results.get(0));
                        if (multiListener != null) multiListener.onConsumeMultiFinished(purchases, results);
                    }
                });
            }
        }).start();
    }

    IabResult consume(Purchase purchase) {
        // A null purchase reports 8 (item not owned), and a purchase with a missing or empty token
        // reports -1007, both without calling the service.
        if (purchase == null) return new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned.");
        if (mService == null) return unavailable();
        if (purchase.getToken() == null || purchase.getToken().length() == 0) {
            return new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
        }
        try {
            // The service is sent only the purchase's token; the sku is used just in the message.
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
            return new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku "
                    : "Error consuming sku ") + purchase.getSku());
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
        }
    }

    /** True when signature is the app's key's SHA1withRSA signature of signedData. */
    boolean verifyPurchase(String signedData, String signature) {
        // The key is decoded and parsed on every call; signedData is turned into bytes with the
        // platform's default charset before the SHA1withRSA check.
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // Any exception, such as bad base64, a bad key or a null signature, counts as a failed
            // verification.
            Log.e(mDebugTag, "Purchase verification failed: " + e);
            return false;
        }
    }

    /**
     * A missing bundle or a missing RESPONSE_CODE counts as OK (0); any Number, whether Integer or
     * Long, is narrowed to int, and any other type gives -1002.
     */
    static int getResponseCode(Bundle b) {
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        return o instanceof Number ? ((Number) o).intValue() : IABHELPER_BAD_RESPONSE;
    }

    /**
     * Code 3, the same code the service returns when billing is unsupported.
     */
    static IabResult unavailable() {
        return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
    }

    void logDebug(String msg) {
        if (mDebugLog) Log.d(mDebugTag, msg);
    }
}
