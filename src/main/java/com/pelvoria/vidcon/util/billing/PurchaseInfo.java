package com.pelvoria.vidcon.util.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A completed purchase, read from the store's purchase data.
 */
public class PurchaseInfo {
    private final String sku;

    public PurchaseInfo(String json) throws JSONException {
        // Throws JSONException when the data is not JSON or has no productId; IabHelper turns that
        // into an error result.
        sku = new JSONObject(json).getString("productId");
    }

    public String getSku() {
        return sku;
    }
}
