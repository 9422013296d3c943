/*
 * Counts app launches in shared preferences and, on every fifth launch, offers a dialog asking the
 * user to rate the app unless they have already rated it or declined. IsAppLaunchedFirstTime must
 * be called before app_launched, since the stored count is zero only until the first launch is
 * recorded.
 */
package tr.com.quavavan.scientificcalc;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRater {
    private final static int LAUNCHES_UNTIL_PROMPT = 5;
    private final static String PREFS = "apprater", LAUNCH_COUNT = "launch_count", DONT_SHOW_AGAIN = "dontshowagain";

    public static boolean IsAppLaunchedFirstTime(Context ctx) {
        return ctx.getSharedPreferences(PREFS, 0).getLong(LAUNCH_COUNT, 0) == 0;
    }

    public static void app_launched(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, 0);
        // The new count is stored before the dialog check, so it grows on every launch; launches
        // 5, 10, 15 and so on pass the modulo test.
        long launches = prefs.getLong(LAUNCH_COUNT, 0) + 1;
        prefs.edit().putLong(LAUNCH_COUNT, launches).apply();
        if (!prefs.getBoolean(DONT_SHOW_AGAIN, false) && launches % LAUNCHES_UNTIL_PROMPT == 0) {
            showRateDialog(ctx, prefs);
        }
    }

    private static void showRateDialog(final Context ctx, final SharedPreferences prefs) {
        final Dialog dialog = new Dialog(ctx);
        dialog.setTitle(R.string.rate_dialog_title);
        dialog.setContentView(R.layout.rate_dialog);
        // Rating sets the never-again flag before opening the store page, so the prompt does not
        // return.
        dialog.findViewById(R.id.brate).setOnClickListener(v -> {
            prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
            try {
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + ctx.getPackageName())));
            }
            dialog.dismiss();
        });
        // Later only closes the dialog, so the prompt comes back at the next multiple of five
        // launches.
        dialog.findViewById(R.id.blater).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.bnothanks).setOnClickListener(v -> {
            prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).apply();
            dialog.dismiss();
        });
        dialog.show();
    }
}
