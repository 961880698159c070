/*
 * Maps each SKU to one purchase; adding another purchase with the same SKU replaces the earlier
 * one.
 */
package com.renlalia.gemknights.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The items a user owns, by SKU.
 */
public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
