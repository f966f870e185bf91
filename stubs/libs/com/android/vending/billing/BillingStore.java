// Stand-in for the Play Store's in-app billing service: no purchase is completed (the buyer cancels)
// unless a test's own call sets the store to pay.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public final class BillingStore {
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    private static boolean paying;

    private BillingStore() {
    }

    /** Only a test calls this: later purchases complete as if paid. */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    /** Buys one product: the response code, and the purchase's data when it was completed. */
    public static Bundle buy(String packageName, String sku) {
        Bundle response = new Bundle();
        if (!paying) {
            response.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
            return response;
        }
        try {
            JSONObject purchase = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseToken", UUID.randomUUID().toString());
            response.putInt(RESPONSE_CODE, RESULT_OK);
            response.putString(INAPP_PURCHASE_DATA, purchase.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return response;
    }
}
