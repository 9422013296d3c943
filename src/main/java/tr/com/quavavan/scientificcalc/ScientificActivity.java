/*
 * Hosts the calculator screen. On creation it reads display preferences and checks a stored
 * premium flag, starting a billing query that may update that flag. It then binds the views and
 * wires a persisted history and a Logic engine to one shared EventListener, which every button in
 * two table layouts reports to. Preferences written by UserSettingActivity are re-applied when
 * that activity returns with request code 1. Long presses on the divide, equals and subtract
 * buttons open the store page, a popup menu (clear history or memory, about, settings) and the
 * premium screen. The delete mode is saved on pause, and ads load only when the premium flag is
 * false.
 */
package tr.com.quavavan.scientificcalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Purchase.PurchaseState;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class ScientificActivity extends Activity implements Logic.Listener {
    /**
     * Set to the current activity in onCreate and used by dialogs, toasts and the billing
     * callback, so it points at the most recently created instance.
     */
    static Context ctx;

    CalculatorDisplay mDisplay;
    private Persist mPersist;
    private History mHistory;
    private Logic mLogic;
    /**
     * Static, so it outlives any one activity; onCreate points its handler at the new Logic and
     * registers it on the display and on every table button.
     */
    static EventListener mListener = new EventListener();

    Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn0, btnDel, btnAc, btnRaise, btnRoot, btnPerc, btnPow;
    public static Button btnDeg;

    /**
     * Loaded from the key_shift preference, default true, in applySelectedDisplaySettings.
     */
    public static boolean shiftSlected = true;
    /**
     * Codes passed to clear_dialog to choose what its OK button clears; any other value shows a
     * not-set toast instead.
     */
    private final static int MEMORY_CLEAN = 2, HISTORY_CLEAN = 1;
    DisplayMetrics metrics;

    @Override
    public void onDeleteModeChange() {
    }

    public static int maxDigits = 13;

    public static int getMaxDigits() {

        return maxDigits;
    }

    public static void setMaxDigits(int maxDigits) {

        ScientificActivity.maxDigits = maxDigits;
    }

    static InputMethodManager imm;
    SharedPreferences sharedPref;

    private String myString = "";
    CalculatorEditText txtInput, txtOutput;


    private static final boolean APP_PURCHASE_REQUIRED = true;
    /**
     * Mirrors the ISPREMIUM boolean in the SETTINGS preferences file; being static, it keeps its
     * value for the life of the process.
     */
    private static boolean ISPREMIUM;

    /**
     * The billing check starts only when the flag is still false and AppRater reports a first
     * launch. The check completes asynchronously, so the read below does not wait for it, and
     * onCreate decides about ads from the value read here.
     */
    private void checkPremium() {
        if (!ISPREMIUM & AppRater.IsAppLaunchedFirstTime(ctx)) {
            if (APP_PURCHASE_REQUIRED) {
                checkGooglePlayMarket();

            }
        }

        // Read from the private SETTINGS file, which is separate from the default preferences that
        // hold the display settings.
        SharedPreferences settings = getSharedPreferences(("SETTINGS"), 0);
        ISPREMIUM = settings.getBoolean("ISPREMIUM", false);

    }


    private void checkGooglePlayMarket() {
        // The purchases-updated listener discards its result; only the query started after setup
        // reads purchases.
        final BillingClient billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener((billingResult, list) -> billingResult.getResponseCode()).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Runs once the connection is set up, without checking the setup result code, and
                // asks only for one-time in-app products.
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
                billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingRes, List<Purchase> list) {
                        if (billingRes.getResponseCode() == BillingResponseCode.OK) {
                            // Each purchase overwrites the stored flag, so with several purchases
                            // the last one in the list decides it; an empty list leaves the flag
                            // as it was.
                            for (Purchase prch : list) {
                                prch.getProducts();
                                int state = prch.getPurchaseState();
                                prch.getSignature();

                                if (state == PurchaseState.PURCHASED) {
                                    SharedPreferences.Editor editor = ctx.getSharedPreferences(("SETTINGS"), 0).edit();
                                    editor.putBoolean("ISPREMIUM", true);
                                    editor.apply();
                                    ISPREMIUM = true;
                                    // The confirmation dialog is posted through runOnUiThread so
                                    // that it is built and shown on the main thread.
                                    runOnUiThread(() -> {
                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
                                        alertDialog.setMessage(R.string.adfree_message)
                                                .setCancelable(false)
                                                .setPositiveButton("OK", (dialog, id) -> {
                                                });
                                        final AlertDialog alert = alertDialog.create();
                                        alert.show();
                                    });
                                } else {
                                    // Any state other than PURCHASED, such as PENDING, clears both
                                    // the stored and the static flag.
                                    SharedPreferences.Editor editor = ctx.getSharedPreferences(("SETTINGS"), 0).edit();
                                    editor.putBoolean("ISPREMIUM", false);
                                    editor.apply();
                                    ISPREMIUM = false;
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }


    private AdView adView;


    /**
     * Sized in onCreate as 60% of screen height and 80% of width; a 1920 by 1080 pixel screen
     * gives 1152 and 864.
     */
    static int inDispheight, inDispwidth;

    private void clearHist() {
        History.clearHIst();
        Toast.makeText(ctx, R.string.str_history_deleted, Toast.LENGTH_SHORT).show();
    }

    private void clearMem() {
        EventListener.clearMem();
        Toast.makeText(ctx, R.string.str_memory_deleted, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs at startup and again after the settings screen returns. Keep-screen-on follows
     * prefScreen, and the window leaves fullscreen only when prefNoti is true.
     */
    private void applySelectedDisplaySettings() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (sp.getBoolean("prefScreen", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (sp.getBoolean("prefNoti", false)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        shiftSlected = sp.getBoolean("key_shift", true);
        // Uses the string 13 when the key is unset; a stored value that is not an integer makes
        // parseInt throw NumberFormatException.
        maxDigits = Integer.parseInt(sp.getString("max_digits", "13"));
    }

    private void about_dialog() {
        final Dialog mDialog = new Dialog(ctx);
        mDialog.setContentView(R.layout.about_dialog);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Button bok = mDialog.findViewById(R.id.bok);

        bok.setOnClickListener(v -> mDialog.dismiss());
        mDialog.show();
    }

    /**
     * OK clears memory or history depending on toClean and then dismisses; any other code shows a
     * toast, and the final dismiss still closes the dialog.
     */
    private void clear_dialog(String msg_head, String msg_st, final int toClean) {
        final Dialog mDialog = new Dialog(ctx);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog);
        TextView tvheading = mDialog.findViewById(R.id.tvheading);
        TextView tvcontent = mDialog.findViewById(R.id.tvcontent);
        Button bcancel, bok;
        bok = mDialog.findViewById(R.id.bok);
        bcancel = mDialog.findViewById(R.id.bcancel);

        tvheading.setText(msg_head);
        tvcontent.setText(msg_st);
        bok.setOnClickListener(v -> {
            if (toClean == MEMORY_CLEAN) {
                clearMem();
                mDialog.dismiss();
            } else if (toClean == HISTORY_CLEAN) {
                clearHist();
                mDialog.dismiss();
            } else {
                Toast.makeText(ctx, R.string.str_feature_not_set_yet, Toast.LENGTH_SHORT).show();
            }

            mDialog.dismiss();
        });

        bcancel.setOnClickListener(v -> mDialog.dismiss());
        mDialog.show();
    }


    TextView txtvPerc, txtvRoot, txtvPow, txtvLn, txtvLog,
            txtvSin, txtvCos, txtvTan;
    public static TextView txtvDeg, txtvFSE, txtvShift, txtvHyp;


    /**
     * Must run after setContentView because every lookup resolves against the inflated layout. The
     * Html labels render superscripts and the radical sign, which plain text cannot show.
     */
    public void initialize() {

        btnRaise = findViewById(R.id.buttonRaise);
        btnRoot = findViewById(R.id.buttonRoot);
        btnPerc = findViewById(R.id.buttonPerc);
        btnPow = findViewById(R.id.buttonPow);
        btnDeg = findViewById(R.id.buttonDeg);

        btnRaise.setText(Html.fromHtml("<i>Y</i><sup><i>x</i></sup>"));
        btnRoot.setText(Html.fromHtml("&radic"));
        btnPow.setText(Html.fromHtml("<i>x</i><sup><small>2</small></sup>"));

        txtInput = findViewById(R.id.txtInput);
        txtOutput = findViewById(R.id.txtOutput);

        txtvDeg = findViewById(R.id.textViewDRG);
        txtvShift = findViewById(R.id.textViewShift);
        txtvFSE = findViewById(R.id.textViewFSE);
        txtvHyp = findViewById(R.id.textViewNumHyp);
        txtvRoot = findViewById(R.id.txtvRoot);
        txtvPerc = findViewById(R.id.txtvBy);
        txtvPow = findViewById(R.id.txtvPow);
        txtvLn = findViewById(R.id.txtvLnIn);    // e
        txtvLog = findViewById(R.id.txtvLogIn);    // 10
        txtvSin = findViewById(R.id.txtvSinin);
        txtvCos = findViewById(R.id.txtvCosin);
        txtvTan = findViewById(R.id.txtvTanIn);

        txtvRoot.setText(Html.fromHtml("<small>3</small>&radic"));

        txtvPerc.setText(Html.fromHtml("<small>1</small>/x"));
        txtvPow.setText(Html.fromHtml("x<sup><small>3</small></sup>"));
        txtvLn.setText(Html.fromHtml("e<sup><small>x</small></sup>"));
        txtvLog.setText(Html.fromHtml("10<sup><small>x</small></sup>"));
    }

    /**
     * Request code 1 is the code used when opening UserSettingActivity from the popup menu.
     * Returning from settings therefore re-applies window flags, shift and digit limit; the result
     * code is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            applySelectedDisplaySettings();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scientific);

        // Cleared here, but applySelectedDisplaySettings below adds it back when prefNoti is
        // false.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ctx = this;

        // Must run before the ad decision at the end of onCreate, which reads ISPREMIUM.
        checkPremium();

        applySelectedDisplaySettings();

        initialize();

        AppRater.app_launched(this);

        Button button;
        mDisplay = findViewById(R.id.display);
        imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        inDispheight = (int) (metrics.heightPixels * 0.6f);
        inDispwidth = (int) (metrics.widthPixels * 0.80f);

        // Saved state loads first because Logic is built from the loaded history and delete mode.
        mPersist = new Persist(ctx);
        mPersist.load();
        mHistory = mPersist.history;
        mLogic = new Logic(ctx, mHistory, mDisplay);
        mLogic.setDeleteMode(mPersist.getDeleteMode());
        mLogic.setLineLength(mDisplay.getMaxDigits());
        HistoryAdapter mHistoryAdapter = new HistoryAdapter(ctx, mHistory, mLogic);

        mHistory.setObserver(mHistoryAdapter);

        // The handler has to be set before the listener is attached to the display and buttons,
        // since it forwards their key and click events to this Logic.
        mListener.setHandler(mLogic);

        mDisplay.setOnKeyListener(mListener);

        TableLayout mTableLayout = findViewById(R.id.tableLayout1);
        // Only Button cells get the shared click and long-click listener, and non-TableRow
        // children are skipped. Button is tested first because a Button is also a TextView, so the
        // else branch reaches only plain TextViews.
        int countTableRows = mTableLayout.getChildCount();
        for (int i = 0; i < countTableRows; i++) {
            View innerView = mTableLayout.getChildAt(i);
            if (!(innerView instanceof TableRow)) continue;
            TableRow mTableRow = (TableRow) innerView;
            int countTableCells = mTableRow.getChildCount();
            for (int j = 0; j < countTableCells; j++) {
                innerView = mTableRow.getChildAt(j);

                if (innerView instanceof Button) {
                    button = (Button) innerView;
                    button.setOnClickListener(mListener);
                    button.setOnLongClickListener(mListener);
                } else if (innerView instanceof TextView) {
                    innerView.setOnClickListener(null);
                }
            }
        }

        // The row count taken here drives the second loop, which wires this table the same way as
        // the first.
        TableLayout mTableLayout2 = findViewById(R.id.tableLayout2);
        countTableRows = mTableLayout2.getChildCount();


        mDisplay.setText(myString, null);
        txtvFSE.setText(PreferenceClass.getModePref(ctx));
        txtvDeg.setText(PreferenceClass.getprefDeg(ctx));
        // btnDeg is labelled with the other unit than the one shown in txtvDeg: RAD gives DEG, and
        // anything else gives RAD.
        if (txtvDeg.getText().toString().contentEquals("RAD")) {
            btnDeg.setText("DEG");
        } else {
            btnDeg.setText("RAD");
        }

        for (int i = 0; i < countTableRows; i++) {
            View innerView = mTableLayout2.getChildAt(i);
            if (!(innerView instanceof TableRow)) continue;
            TableRow mTableRow = (TableRow) innerView;
            int countTableCells = mTableRow.getChildCount();
            for (int j = 0; j < countTableCells; j++) {
                innerView = mTableRow.getChildAt(j);
                if (innerView instanceof Button) {
                    button = (Button) innerView;
                    button.setOnClickListener(mListener);
                    button.setOnLongClickListener(mListener);
                } else if (innerView instanceof TextView) {
                    innerView.setOnClickListener(null);
                }
            }
        }
        // Registered after both loops, so on these three buttons they replace any long-click
        // listener the loops set.
        handleLongClicks();
        // Premium hides both the ad view and the premium label; otherwise an ad request is built
        // and loaded.
        if (ISPREMIUM) {
            adView = (AdView) findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
            TextView tvPremium = (TextView) findViewById(R.id.tvpremium);
            tvPremium.setVisibility(View.INVISIBLE);
        } else {
            loadAds();
        }
    }

    private void loadAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);
    }

    private void handleLongClicks() {
        // Opens the store page for this package through the market scheme and falls back to the
        // web URL when no app handles it. Returning false leaves the long press unconsumed.
        findViewById(R.id.buttonDivide).setOnLongClickListener(v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
            return false;
        });

        // The popup inflates the same sci_menu resource as the options menu and is themed through
        // a ContextThemeWrapper.
        findViewById(R.id.ButtonEqual).setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Context wrapper = new ContextThemeWrapper(ScientificActivity.this, R.style.AppPopupMenuStyle);
                PopupMenu popup = new PopupMenu(wrapper, v, Gravity.BOTTOM);

                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.sci_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(item -> {
                    switch (item.getItemId()) {
                        case R.id.Menu_clrs_list:
                            clear_dialog(getString(R.string.str_clear_history), getString(R.string.str_clear_history_question), HISTORY_CLEAN);
                            return true;
                        case R.id.menu_about:
                            about_dialog();
                            return true;
                        case R.id.menu_clrs_mem:
                            clear_dialog(getString(R.string.str_clear_memory), getString(R.string.str_clear_memory_question), MEMORY_CLEAN);
                            return true;
                        case R.id.menu_settings:
                            // Request code 1 is what onActivityResult checks to re-apply settings
                            // on return.
                            startActivityForResult(new Intent(ScientificActivity.this, UserSettingActivity.class), 1);
                            return true;
                    }
                    // Items that match no case are also reported as handled.
                    return true;
                });
                popup.show();
                return false;
            }
        });
        findViewById(R.id.buttonSubtract).setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // Opens the premium screen only while the flag is false.
                if (!ISPREMIUM) {
                    startActivity(new Intent(ctx, Premium.class));
                }
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sci_menu, menu);
        return true;
    }

    public void openMenu() {
        openOptionsMenu();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Copies the delete mode from Logic into Persist before saving, so the next onCreate can
        // restore it.
        mPersist.setDeleteMode(mLogic.getDeleteMode());
        mPersist.save();
    }

    @Override
    protected void onDestroy() {
        // The check covers an activity destroyed before onCreate reached the ad code, when adView
        // is still null.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    static void log(String s) {
    }

}
