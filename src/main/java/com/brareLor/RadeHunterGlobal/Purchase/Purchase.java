/*
 * Parses one purchase record from Play's JSON into fields, keeping the raw JSON text and its
 * signature alongside them. Every key is read with an opt method, so a missing key gives an empty
 * string or zero rather than an error; only text that is not a JSON object throws JSONException.
 */
package com.brareLor.RadeHunterGlobal.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as Play reports it: its JSON data and the signature of that data. */
public class Purchase {
    String mItemType;
    String mOrderId;
    String mPackageName;
    String mSku;
    long mPurchaseTime;
    int mPurchaseState;
    String mToken;
    String mOriginalJson;
    String mSignature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        // The unparsed text is kept as received, because the signature is checked against this
        // exact string and re-serialized JSON could differ.
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mPurchaseState = o.optInt("purchaseState");
        // Reads "token" first and falls back to "purchaseToken"; with neither key the token is the
        // empty string.
        mToken = o.optString("token", o.optString("purchaseToken"));
        mSignature = signature;
    }

    public String getOrderId() { return mOrderId; }
    public String getPackageName() { return mPackageName; }
    public String getSku() { return mSku; }
    public long getPurchaseTime() { return mPurchaseTime; }
    public int getPurchaseState() { return mPurchaseState; }
    public String getToken() { return mToken; }
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }

    @Override
    public String toString() { return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson; }
}
