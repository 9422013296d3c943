/*
 * Drives the calculator's own screen under Robolectric through its keys, its long-press menu and
 * its settings. Each test gets a fresh StartedCalculator, presses labelled keys, and checks the
 * display texts, toasts, dialogs, window flags and started intents. The menu helper opens the
 * popup that a long press on = shows and picks an item by id. The settings test also builds
 * UserSettingActivity from the intent the calculator started, changes its preferences, and hands a
 * result back to the calculator.
 */
package tr.com.quavavan.scientificcalc;

import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScientificActivityTest {
    /**
     * JUnit builds a new instance for each test method, so every test starts from one freshly
     * set-up calculator.
     */
    private final StartedCalculator calc = new StartedCalculator();

    /** Picks an item of the menu that a long press on = opens; answers the dialog it shows. */
    private Dialog menu(int item) {
        calc.key("=").performLongClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
        // For an item that opens no dialog, such as settings, this returns whatever dialog was
        // shown last, possibly none.
        return ShadowDialog.getLatestDialog();
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsKeypadIndicatorsAndAd() {
        assertEquals("Shift", calc.key("Shift").getText().toString());
        assertEquals("DEG", calc.text(R.id.textViewDRG));
        assertEquals("RAD", calc.text(R.id.buttonDeg));
        assertEquals(calc.activity.getString(R.string.strFltpt), calc.text(R.id.textViewFSE));
        // The ad text "Ad" only appears once loadAd has run on the stub AdView.
        assertEquals("Ad", calc.text(R.id.adView));
        assertEquals(View.VISIBLE, calc.activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, calc.activity.findViewById(R.id.tvpremium).getVisibility());
    }

    @Test
    public void clearHistory() {
        calc.press("7 × 6 =");
        Dialog dialog = menu(R.id.Menu_clrs_list);
        assertEquals(calc.activity.getString(R.string.str_clear_history), text(dialog, R.id.tvheading));
        assertEquals(calc.activity.getString(R.string.str_clear_history_question), text(dialog, R.id.tvcontent));
        dialog.findViewById(R.id.bcancel).performClick();
        assertFalse(dialog.isShowing());
        // After Cancel, the history still holds the sum. AC followed by the up key recalls its
        // expression, written without spaces as "7×6".
        calc.press("AC").hardwareKey(KEYCODE_DPAD_UP);
        assertEquals("7×6", calc.input());

        menu(R.id.Menu_clrs_list).findViewById(R.id.bok).performClick();
        assertEquals(calc.activity.getString(R.string.str_history_deleted), ShadowToast.getTextOfLatestToast());
        calc.press("AC").hardwareKey(KEYCODE_DPAD_UP);
        assertEquals("", calc.input());
    }

    @Test
    public void clearMemory() {
        // MS stores the result 42. After the memory is cleared, MR only gives the empty-memory
        // toast.
        calc.press("7 × 6 = MS");
        Dialog dialog = menu(R.id.menu_clrs_mem);
        assertEquals(calc.activity.getString(R.string.str_clear_memory_question), text(dialog, R.id.tvcontent));
        dialog.findViewById(R.id.bok).performClick();
        assertEquals(calc.activity.getString(R.string.str_memory_deleted), ShadowToast.getTextOfLatestToast());
        calc.press("MR");
        assertEquals(calc.activity.getString(R.string.strMemoryIsEmpty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void about() {
        Dialog dialog = menu(R.id.menu_about);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsApplyBackOnTheCalculator() {
        menu(R.id.menu_settings);
        IntentForResult started = shadowOf(calc.activity).getNextStartedActivityForResult();
        // The settings screen is started for a result with request code 1, and the calculator
        // answers that code with receiveResult.
        assertEquals(1, started.requestCode);
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, started.intent).setup().get();
        // Before any change, the default for max_digits is "13".
        assertEquals("13", ((ListPreference) settings.findPreference("max_digits")).getValue());
        ((CheckBoxPreference) settings.findPreference("prefScreen")).setChecked(true);
        ((CheckBoxPreference) settings.findPreference("key_shift")).setChecked(false);
        ((ListPreference) settings.findPreference("max_digits")).setValue("8");

        // The result is RESULT_CANCELED, yet the calculator still applies the changed settings.
        shadowOf(calc.activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        int flags = calc.activity.getWindow().getAttributes().flags;
        assertNotEquals(0, flags & FLAG_KEEP_SCREEN_ON);
        assertNotEquals(0, flags & FLAG_FULLSCREEN);
        // With max_digits set to 8, 1 ÷ 3 shows eight threes after the point.
        assertEquals("0.33333333", calc.press("1 ÷ 3 =").output());
        // With key_shift turned off, pressing hyp and then cos still leaves HYP shown.
        assertEquals("HYP", calc.press("hyp cos").text(R.id.textViewNumHyp));
    }
}
