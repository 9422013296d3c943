/*
 * Offers the premium in-app product and records a purchase. OK starts buy, which connects a
 * billing client, queries the product whose id is in the resources and launches the purchase
 * screen. Failures along the way are passed to onPurchasesUpdated with no purchases, which ends in
 * the error toast. A bought or already owned product sets the ISPREMIUM flag in the SETTINGS
 * preferences and closes the activity.
 */
package tr.com.quavavan.scientificcalc;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Purchase.PurchaseState;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.Collections;
import java.util.List;

public class Premium extends Activity implements PurchasesUpdatedListener {
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);
        ((TextView) findViewById(R.id.tvheading)).setText(R.string.premium_dialog_heading);
        ((TextView) findViewById(R.id.tvcontent)).setText(R.string.premium_dialog_content);
        findViewById(R.id.bok).setOnClickListener(v -> buy());
        findViewById(R.id.bcancel).setOnClickListener(v -> finish());
    }

    private void buy() {
        // A new client is built on each press, and this activity receives its purchase results.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                    // A failed connection is reported like a failed purchase; with null purchases
                    // it ends in the error toast unless the code says the item is already owned.
                    onPurchasesUpdated(billingResult, null);
                    return;
                }
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(Collections.singletonList(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(getString(R.string.in_app_purchase_id))
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()))
                        .build();
                billingClient.queryProductDetailsAsync(params, (billingRes, productDetailsList) -> {
                    // An empty list means the store returned no details for the product id, which
                    // also ends in the error toast.
                    if (billingRes.getResponseCode() == BillingResponseCode.OK && !productDetailsList.isEmpty()) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetailsList.get(0))
                                        .build()))
                                .build();
                        // The outcome arrives later through onPurchasesUpdated.
                        billingClient.launchBillingFlow(Premium.this, flowParams);
                    } else {
                        onPurchasesUpdated(billingRes, null);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Already owned counts as success, so a user who bought before gets premium back.
        if (billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED) {
            savePremium(R.string.strAlreadyPurchased);
            return;
        }
        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Only a completed purchase counts; a pending one, which enablePendingPurchases
                // allows, falls through to the error toast.
                if (purchase.getPurchaseState() == PurchaseState.PURCHASED) {
                    savePremium(R.string.strPurchaseSuccess);
                    return;
                }
            }
        }
        // Billing callbacks may run off the main thread, so the toasts and finish go through
        // runOnUiThread.
        runOnUiThread(() -> Toast.makeText(this, R.string.strErrorInPurchase, Toast.LENGTH_SHORT).show());
    }

    private void savePremium(int message) {
        getSharedPreferences(("SETTINGS"), 0).edit().putBoolean("ISPREMIUM", true).apply();
        runOnUiThread(() -> {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
