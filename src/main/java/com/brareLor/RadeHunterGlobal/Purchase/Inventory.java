/*
 * Holds what an inventory query found, in two maps keyed by product ID: product details and owned
 * purchases. The package-private add methods fill them and the public getters read them, so an ID
 * that was never added gives null.
 */
package com.brareLor.RadeHunterGlobal.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The owned purchases and the product details that a query returned. */
public class Inventory {
    Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }
    public Purchase getPurchase(String sku) { return mPurchaseMap.get(sku); }
    public List<String> getAllOwnedSkus() { return new ArrayList<String>(mPurchaseMap.keySet()); }

    void addSkuDetails(SkuDetails d) { mSkuMap.put(d.getSku(), d); }
    /**
     * A second purchase with the same product ID replaces the first, so each ID keeps one
     * purchase.
     */
    void addPurchase(Purchase p) { mPurchaseMap.put(p.getSku(), p); }
}
