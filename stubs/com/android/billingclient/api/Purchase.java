// Stand-in for the Google Play Billing Library (see BillingClient): only the members that the app calls.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final JSONObject purchaseInfo;
    private final String signature;

    /** A purchase as the store describes it, e.g. {"productId":"premium","purchaseState":1}. */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.purchaseInfo = new JSONObject(jsonPurchaseInfo);
        this.signature = signature;
    }

    public List<String> getProducts() {
        return Collections.singletonList(purchaseInfo.optString("productId"));
    }

    public int getPurchaseState() {
        return purchaseInfo.optInt("purchaseState");
    }

    public String getSignature() {
        return signature;
    }
}
