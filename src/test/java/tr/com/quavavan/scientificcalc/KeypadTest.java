/*
 * Drives the calculator under Robolectric through its real keys, named by their labels, and
 * through hardware keys. The tests then check the expression line, the result line, the
 * indicators, the toasts and what a later start still finds. Tests that start a second calculator
 * check what survives a restart.
 */
package tr.com.quavavan.scientificcalc;

import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_ENTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DataSetObserver;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KeypadTest {
    private final StartedCalculator calc = new StartedCalculator();

    /**
     * AC first, so each expression starts from an empty line in backspace mode.
     */
    private String result(String keys) {
        return calc.press("AC " + keys).output();
    }

    private void assertToast(int message) {
        assertEquals(calc.activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void calculates() {
        assertEquals("42", result("7 × 6 ="));
        // No AC here, so Ans still holds 42 and the sum is 43.
        assertEquals("43", calc.press("Ans + 1 =").output());
        assertEquals("9", result("( 1 + 2 ) × 3 ="));
        // One third is rounded to thirteen significant digits.
        assertEquals("0.3333333333333", result("1 ÷ 3 ="));
        assertEquals("1024", result("2 Yx 1 0 ="));
        assertEquals("1000", result("1 EXP 3 ="));
        // 1E20 has exponent 20, too large for plain form, so it prints in E notation.
        assertEquals("1E+20", result("1 EXP 2 0 ="));
        assertEquals("4", result("√ 1 6 ="));
        // The bracket the root key left open is closed by = in the expression line itself.
        assertEquals("√(16)", calc.input());
        assertEquals("81", result("9 x2 ="));
        assertEquals("0.5", result("5 0 % ="));
        assertEquals("3", result("log 1 0 0 0 ="));
        assertEquals("0", result("ln 1 ="));
        // The angle mode starts in degrees, so sin 30 is 0.5.
        assertEquals("0.5", result("sin 3 0 ="));
    }

    @Test
    public void badExpressionsShowErrorAndEnterNoHistory() {
        String error = calc.activity.getString(R.string.error);
        assertEquals(error, result("5 + ="));
        assertEquals(error, result("1 ÷ 0 ="));
        // Neither failed expression entered the history, so Up finds nothing and the line stays as
        // AC left it.
        calc.press("AC").hardwareKey(KEYCODE_DPAD_UP);
        assertEquals("", calc.input());
        // = on an empty line changes nothing
        assertEquals("42", calc.press("AC 7 × 6 = DEL =").output());
    }

    @Test
    public void deleteModeAndCursor() {
        calc.press("1 2 3");
        ((EditText) calc.activity.findViewById(R.id.txtInput)).setSelection(1);
        // With the cursor after "1", DEL removes the 1 and 4 goes in at the start.
        calc.press("DEL 4");
        assertEquals("423", calc.input());
        // After = the delete mode is clear, so DEL empties the whole line.
        calc.press("= DEL");
        assertEquals("", calc.input());
        // A digit after a result starts a new line.
        calc.press("7 × 6 = 5");
        assertEquals("5", calc.input());
        // "5" evaluates to 5, and "+" after it goes on from the answer, giving "5+1".
        calc.press("= + 1 =");
        assertEquals("5+1", calc.input());
        calc.press("AC");
        assertEquals("", calc.input() + calc.output());
    }

    @Test
    public void shiftGivesTheFunctionOverTheKeyOnce() {
        calc.press("Shift");
        // Shift stays on across AC, so the root key below writes "∛(" and 27 gives 3.
        assertEquals("SHIFT", calc.text(R.id.textViewShift));
        assertEquals("3", result("√ 2 7 ="));
        // The one function key used up the shift and turned it off.
        assertEquals("", calc.text(R.id.textViewShift));
        // Shift on % writes "⁻¹", so 4 becomes 1/4.
        assertEquals("0.25", result("4 Shift % ="));
        assertEquals("27", result("3 Shift x2 ="));
        assertEquals("2.718281828459", result("Shift ln 1 ="));
        assertEquals("1000", result("Shift log 3 ="));
        // The inverse sine answers in degrees: asin(0.5) is 30.
        assertEquals("30", result("Shift sin 0 . 5 ="));
        assertEquals("1", result("hyp cos 0 ="));
        assertEquals("", calc.text(R.id.textViewNumHyp));
        // Hyp and shift together make atanh(0.5).
        assertEquals("0.5493061443341", result("hyp Shift tan 0 . 5 ="));
    }

    @Test
    public void shiftAndHypStayWhileKeyShiftIsOff() {
        // With key_shift false in the default preferences, a freshly started calculator keeps hyp
        // on after a function key, so cos after AC writes cosh as well.
        PreferenceManager.getDefaultSharedPreferences(calc.activity).edit().putBoolean("key_shift", false).commit();
        StartedCalculator calc = new StartedCalculator();
        calc.press("hyp cos 0 = AC cos 0 =");
        assertEquals("HYP", calc.text(R.id.textViewNumHyp));
        assertEquals("cosh(0)", calc.input());
    }

    @Test
    public void angleModeSwitchesAndIsKeptForTheNextStart() {
        calc.press("RAD");
        assertEquals("RAD", calc.text(R.id.textViewDRG));
        assertEquals("DEG", calc.text(R.id.buttonDeg));
        // In radians sin(30) is about -0.988.
        assertEquals("-0.9880316240929", calc.press("sin 3 0 =").output());
        // The mode is stored as a preference, so the next start shows it again.
        calc.close();
        StartedCalculator next = new StartedCalculator();
        assertEquals("RAD", next.text(R.id.textViewDRG));
        assertEquals("DEG", next.text(R.id.buttonDeg));
    }

    @Test
    public void memory() {
        EventListener.clearMem(); // memory lives as long as the process
        calc.press("MR");
        assertToast(R.string.strMemoryIsEmpty);
        // After = getValue reads the answer, so MS stores 42; M+ then adds 8 for 50, and 1 + MR
        // gives 51.
        calc.press("7 × 6 = MS");
        assertToast(R.string.strMemorySaved);
        calc.press("AC 8 M+");
        assertToast(R.string.strmemoryadded);
        assertEquals("51", result("1 + MR ="));
        calc.press("AC 5 + MS");
        // "5+" has no value, so MS fails with the error toast.
        assertToast(R.string.strMemoryError);
    }

    @Test
    public void historyComesBackByArrowKeysAndAfterARestart() {
        calc.press("7 × 6 = AC 1 + 1");
        // The hardware Enter key evaluates like the = key.
        calc.hardwareKey(KEYCODE_ENTER);
        assertEquals("2", calc.output());
        calc.close();
        StartedCalculator next = new StartedCalculator();
        // Both entries come back after the restart: two Ups reach the oldest, and two Downs pass
        // the newest to an empty line.
        next.hardwareKey(KEYCODE_DPAD_UP);
        next.hardwareKey(KEYCODE_DPAD_UP);
        assertEquals("7×6", next.input());
        next.hardwareKey(KEYCODE_DPAD_DOWN);
        assertEquals("1+1", next.input());
        next.hardwareKey(KEYCODE_DPAD_DOWN);
        assertEquals("", next.input());

        // The activity's history holds the list adapter as its observer; reflection reaches it to
        // check notifications and rows.
        BaseAdapter adapter = ReflectionHelpers.getField(ReflectionHelpers.getField(next.activity, "mHistory"), "mObserver");
        boolean[] heard = {false};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                heard[0] = true;
            }
        });
        next.press("9 x2 =");
        assertTrue(heard[0]);
        // Position 2 is the third entry, after the two from the earlier run.
        View row = adapter.getView(2, null, null);
        assertEquals("9²", ((TextView) row.findViewById(R.id.historyExpr)).getText().toString());
        assertEquals("81", ((TextView) row.findViewById(R.id.historyResult)).getText().toString());

        Persist persist = new Persist(next.activity);
        persist.load();
        // The delete mode in the saved file is the clear mode left by the last =.
        assertEquals(Logic.DELETE_MODE_CLEAR, persist.getDeleteMode());
    }
}
