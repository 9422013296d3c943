/*
 * Runs the real activity under Robolectric, presses the given keys and prints the expression and
 * result lines, so key sequences can be tried from the command line.
 */
package tr.com.quavavan.scientificcalc;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the calculator and presses the keys named in -Dkeys, e.g. -Dkeys="button7 buttonMultiply button6 ButtonEqual". */
@RunWith(RobolectricTestRunner.class)
public class CalculatorLauncher {
    @Test
    public void start() {
        ScientificActivity activity = Robolectric.setupActivity(ScientificActivity.class);
        // Key names are view id names resolved at run time; an unset property splits into one
        // empty name, which is skipped.
        for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
            if (!key.isEmpty()) {
                activity.findViewById(activity.getResources().getIdentifier(key, "id", activity.getPackageName())).performClick();
            }
        }
        System.out.println("input:  " + ((TextView) activity.findViewById(R.id.txtInput)).getText());
        System.out.println("result: " + ((TextView) activity.findViewById(R.id.txtOutput)).getText());
    }
}
