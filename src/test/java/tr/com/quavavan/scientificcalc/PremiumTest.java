/*
 * Checks the premium and rating side of the calculator under Robolectric, with the billing library
 * classes taken from the stubs folder. Each start is built and closed through StartedCalculator,
 * and launch counts starts so that the rate dialog can be checked on given starts. Purchases reach
 * the app in two ways: through the stub's owned list, which is static and so is emptied after
 * every test, or by calling Premium.onPurchasesUpdated directly. Results are read back from
 * toasts, started intents, view visibility and the ISPREMIUM flag in the SETTINGS preferences.
 */
package tr.com.quavavan.scientificcalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    private static final String STORE_PAGE = "market://details?id=tr.com.quavavan.scientificcalc";

    /**
     * The owned list in the billing stub is a static field, so it outlives a test; emptying it
     * here makes the next test start unpaid.
     */
    @After
    public void unpaid() {
        BillingClient.setOwnedPurchasesForTest(Collections.emptyList());
    }

    /**
     * Builds one purchase of the product "premium" whose purchaseState of 1 equals
     * Purchase.PurchaseState.PURCHASED in the stub.
     */
    private static List<Purchase> bought() throws JSONException {
        return Collections.singletonList(new Purchase("{\"productId\":\"premium\",\"purchaseState\":1}", ""));
    }

    /** Starts the app that many times; the rate dialog of the last start, if it showed one. */
    private static Dialog launch(int times) {
        for (int i = 0; i < times; i++) {
            // Resetting before each start means getLatestDialog afterwards can only return a
            // dialog opened by the last start.
            ShadowDialog.reset();
            new StartedCalculator().close();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The brate button tells the rate dialog apart from other dialogs, such as the ad-free
        // alert, which count as no prompt.
        return dialog != null && dialog.findViewById(R.id.brate) != null ? dialog : null;
    }

    @Test
    public void ratePromptComesBackAfterLaterAndEndsWithNoThanks() {
        // The prompt first shows on the fifth start. After Later, it stays away for four starts
        // and shows again on the fifth. After No thanks, five more starts show none.
        assertNull(launch(4));
        Dialog prompt = launch(1);
        prompt.findViewById(R.id.blater).performClick();
        assertFalse(prompt.isShowing());
        assertNull(launch(4));
        launch(1).findViewById(R.id.bnothanks).performClick();
        assertNull(launch(5));
    }

    @Test
    public void rateOpensTheStorePageForGood() {
        StartedCalculator calc = new StartedCalculator();
        // Building calc counts as the first start, so launch(4) makes five starts in all and
        // returns the rate dialog.
        launch(4).findViewById(R.id.brate).performClick();
        // The intent is read from the application rather than from calc's activity, because it was
        // started from the dialog of the last launch.
        Intent intent = shadowOf(calc.activity.getApplication()).getNextStartedActivity();
        assertEquals(STORE_PAGE, intent.getDataString());
        assertNull(launch(5));
    }

    @Test
    public void longPressOnDivideOpensTheStorePage() {
        StartedCalculator calc = new StartedCalculator();
        calc.key("÷").performLongClick();
        Intent intent = shadowOf(calc.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE_PAGE, intent.getDataString());
    }

    @Test
    public void premiumOkEndsInErrorWhileUnpaid() {
        StartedCalculator calc = new StartedCalculator();
        // A long press on - while unpaid starts the Premium activity. With the stub, buying then
        // ends in ITEM_UNAVAILABLE, so OK gives the error toast and leaves ISPREMIUM false.
        calc.key("-").performLongClick();
        Intent intent = shadowOf(calc.activity).getNextStartedActivity();
        assertEquals(Premium.class.getName(), intent.getComponent().getClassName());
        Premium premium = Robolectric.buildActivity(Premium.class, intent).setup().get();
        premium.findViewById(R.id.bok).performClick();
        assertEquals(premium.getString(R.string.strErrorInPurchase), ShadowToast.getTextOfLatestToast());
        assertFalse(premium.getSharedPreferences("SETTINGS", 0).getBoolean("ISPREMIUM", false));
        premium.findViewById(R.id.bcancel).performClick();
        assertTrue(premium.isFinishing());
    }

    @Test
    public void aPurchaseOrAnOwnedProductMakesThePremiumVersion() throws JSONException {
        Premium premium = Robolectric.setupActivity(Premium.class);
        // OK with the bought purchase gives the success toast and sets ISPREMIUM.
        premium.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought());
        assertEquals(premium.getString(R.string.strPurchaseSuccess), ShadowToast.getTextOfLatestToast());
        assertTrue(premium.getSharedPreferences("SETTINGS", 0).getBoolean("ISPREMIUM", false));

        premium.getSharedPreferences("SETTINGS", 0).edit().clear().commit();
        // With ITEM_ALREADY_OWNED, the purchase list is null, yet the flag is set again once the
        // preferences have been cleared.
        premium.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertEquals(premium.getString(R.string.strAlreadyPurchased), ShadowToast.getTextOfLatestToast());
        assertTrue(premium.getSharedPreferences("SETTINGS", 0).getBoolean("ISPREMIUM", false));
    }

    @Test
    public void purchaseFoundAtFirstLaunchHidesTheAds() throws JSONException {
        // The stub answers queryPurchasesAsync at once, so the owned purchase is already found
        // during the first start. That start shows the ad-free alert, and the next start has no
        // ad, no premium label, and no Premium activity on a long press of -.
        BillingClient.setOwnedPurchasesForTest(bought());
        StartedCalculator first = new StartedCalculator();
        assertEquals(first.activity.getString(R.string.adfree_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        first.close();

        StartedCalculator next = new StartedCalculator();
        assertEquals(View.GONE, next.activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.INVISIBLE, next.activity.findViewById(R.id.tvpremium).getVisibility());
        next.key("-").performLongClick();
        assertNull(shadowOf(next.activity).getNextStartedActivity());
    }
}
