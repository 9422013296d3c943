/*
 * Wraps a ScientificActivity set up by Robolectric and lets tests press its keys by label and read
 * its display, then close it.
 */
package tr.com.quavavan.scientificcalc;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** ScientificActivity started as the launcher starts it, its keys pressed by their labels. */
class StartedCalculator {
    /**
     * setup() runs the activity through create, start and resume, so its views exist as soon as
     * the object is built.
     */
    final ActivityController<ScientificActivity> controller = Robolectric.buildActivity(ScientificActivity.class).setup();
    final ScientificActivity activity = controller.get();

    Button key(String label) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the label, ignoring case, so an
        // exact comparison follows to pick the intended key.
        activity.getWindow().getDecorView().findViewsWithText(views, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
                return (Button) view;
            }
        }
        // An unknown label fails the test and names the label.
        throw new AssertionError("no key " + label);
    }

    /** Presses the keys, e.g. "7 × 6 =". */
    StartedCalculator press(String keys) {
        // The labels are split on single spaces, so a label cannot itself contain a space.
        for (String label : keys.split(" ")) {
            key(label).performClick();
        }
        return this;
    }

    /** A hardware key released on the display's expression line. */
    void hardwareKey(int keyCode) {
        // Only the key release is sent; no key-down event comes before it.
        activity.findViewById(R.id.txtInput).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    String input() {
        return text(R.id.txtInput);
    }

    String output() {
        return text(R.id.txtOutput);
    }

    /** Closes the app. */
    void close() {
        controller.pause().stop().destroy();
    }
}
