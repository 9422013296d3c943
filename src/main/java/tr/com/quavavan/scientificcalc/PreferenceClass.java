/*
 * Reads and writes the app's settings in one private preferences file whose name comes from a
 * string resource; when unset, the angle mode defaults to "DEG" and the number mode to the
 * strFltpt string.
 */
package tr.com.quavavan.scientificcalc;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceClass {
    private static final String PREF_MODE = "mode", PREF_DEG = "deg";

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(ctx.getString(R.string.SharedPref), Context.MODE_PRIVATE);
    }

    public static String getModePref(Context ctx) {
        return prefs(ctx).getString(PREF_MODE, ctx.getString(R.string.strFltpt));
    }

    public static String getprefDeg(Context ctx) {
        return prefs(ctx).getString(PREF_DEG, "DEG");
    }

    public static void setprefDeg(Context ctx, String deg) {
        prefs(ctx).edit().putString(PREF_DEG, deg).apply();
    }
}
