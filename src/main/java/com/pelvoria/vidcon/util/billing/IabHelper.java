package com.pelvoria.vidcon.util.billing;

import android.content.Context;
import android.os.Bundle;

import com.android.vending.billing.BillingStore;

import org.json.JSONException;

/**
 * Buys in-app products from the store and describes its response codes.
 */
public class IabHelper {
    /**
     * Indexed by response code, so the order must follow codes 0 to 8.
     */
    private static final String[] RESPONSE_DESCRIPTIONS = {
            "OK", "User Canceled", "Service Unavailable", "Billing Unavailable", "Item Unavailable",
            "Developer Error", "Error", "Item Already Owned", "Item Not Owned"
    };
    /**
     * Used when the store succeeded but its purchase data could not be read; in the table above
     * this is "Error".
     */
    private static final int RESPONSE_ERROR = 6;

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, PurchaseInfo purchase);
    }

    private final Context context;

    public IabHelper(Context context) {
        this.context = context;
    }

    /**
     * The listener gets a success result with the purchase only when the store completed it.
     */
    public void launchPurchaseFlow(String sku, OnIabPurchaseFinishedListener listener) {
        // The listener is called on this thread before launchPurchaseFlow returns.
        Bundle response = BillingStore.buy(context.getPackageName(), sku);
        int code = response.getInt(BillingStore.RESPONSE_CODE);
        if (code != BillingStore.RESULT_OK) {
            // purchase is null on every failure result.
            listener.onIabPurchaseFinished(new IabResult(code, "Unable to buy item"), null);
            return;
        }
        try {
            PurchaseInfo purchase = new PurchaseInfo(response.getString(BillingStore.INAPP_PURCHASE_DATA));
            listener.onIabPurchaseFinished(new IabResult(code, "Success"), purchase);
        } catch (JSONException e) {
            // Data that is not JSON, or that has no productId, ends as an error result, not a
            // success.
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_ERROR, "Bad purchase data"), null);
        }
    }

    /** For example 1 gives "1:User Canceled"; a code it doesn't know gives "<code>:Unknown". */
    public static String getResponseDesc(int code) {
        if (code >= 0 && code < RESPONSE_DESCRIPTIONS.length) {
            return code + ":" + RESPONSE_DESCRIPTIONS[code];
        }
        return code + ":Unknown";
    }
}
