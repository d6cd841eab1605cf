/*
 * Parses one product's JSON into string fields. Every key is read with optString, so an absent key
 * gives an empty string, and only text that is not a JSON object throws JSONException.
 */
package com.brareLor.RadeHunterGlobal.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details, from the JSON that Play's getSkuDetails returns. */
public class SkuDetails {
    String mSku;
    String mType;
    String mPrice;
    String mPriceCurrencyCode;
    String mTitle;
    String mDescription;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        mPriceCurrencyCode = o.optString("price_currency_code");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
    }

    public String getSku() { return mSku; }
    public String getType() { return mType; }
    public String getPrice() { return mPrice; }
    /**
     * The getter keeps the underscore spelling of the JSON key it comes from.
     */
    public String getPrice_currency_code() { return mPriceCurrencyCode; }
    public String getTitle() { return mTitle; }
    public String getDescription() { return mDescription; }
}
