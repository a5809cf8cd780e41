/*
 * Two maps keyed by SKU, filled only by IabHelper through the package-private adders. Callers read
 * them through the getters, which return null for a SKU that is not present.
 */
package com.quavovo.hsing.pay.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * What an inventory query found: the products' details and the purchases the user owns.
 */
public class Inventory {
    private final Map<String, SkuDetails> skuMap = new HashMap<>();
    private final Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    /**
     * A new list each time: changing it does not touch the inventory, and its order is the
     * HashMap's, not the order of purchase.
     */
    public ArrayList<String> getPurchasedSkus() {
        return new ArrayList<>(purchaseMap.keySet());
    }

    void addSkuDetails(SkuDetails d) {
        skuMap.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        // A second purchase with the same SKU replaces the first, so one purchase is kept per
        // product.
        purchaseMap.put(p.getSku(), p);
    }
}
