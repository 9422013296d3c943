package tr.com.quavavan.scientificcalc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The field keeps its cursor and selection, where Logic inserts and deletes, while only the keypad
 * writes to it.
 */
public class CalculatorEditText extends EditText {

    public CalculatorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the keypad is the input: no soft keyboard
        setShowSoftInputOnFocus(false);
    }
}
