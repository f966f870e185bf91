package com.pelvoria.vidcon.util.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a block of information about in-app items available for purchase.
 */
public class ProductInventory {
    Map<String, PurchaseInfo> purchases = new HashMap<String, PurchaseInfo>();
    /**
     * Listing details keyed by product ID. A later entry with the same ID replaces the earlier
     * one.
     */
    Map<String, Purchase> skuDetails = new HashMap<String, Purchase>();

    ProductInventory() { }

    /**
     * Returns the listing details for an in-app product.
     */
    public Purchase getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public List<String> getAllSkus() {
        // Returns a copy, so changing the list does not touch the inventory. HashMap order is
        // unspecified.
        return new ArrayList<String>(skuDetails.keySet());
    }

    /** Returns a list of the listed product IDs of a given type */
    List<String> getSkusByType(String itemType) {
        List<String> result = new ArrayList<String>();
        for (Purchase p : skuDetails.values()) {
            // Every listed item must have a non-null item type, or this call throws.
            if (p.getItemType().equals(itemType)) {
                result.add(p.getSku());
            }
        }
        return result;
    }

    void addPurchase(PurchaseInfo p) {
        // Keyed by product ID, so a second purchase of the same ID replaces the first.
        purchases.put(p.getSku(), p);
    }

    void addSkuDetails(Purchase su) {
        skuDetails.put(su.getSku(), su);
    }
}
