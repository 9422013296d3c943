/*
 * Joins the expression line and the result line into one view; the logic writes the expression
 * through setText and the result through setResult.
 */
package tr.com.quavavan.scientificcalc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalculatorDisplay extends LinearLayout {
    enum Scroll {UP, DOWN, NONE}

    private CalculatorEditText mInput, mOutput;

    public CalculatorDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The children exist only once inflation has finished, so before this the two fields are
        // null.
        super.onFinishInflate();
        mInput = findViewById(R.id.txtInput);
        mOutput = findViewById(R.id.txtOutput);
    }

    public int getMaxDigits() {
        return ScientificActivity.getMaxDigits();
    }

    /** Sets the expression line, the cursor at its end. */
    public void setText(CharSequence text, Scroll scroll) {
        mInput.setText(text);
        mInput.setSelection(mInput.length());
    }

    public CalculatorEditText getInput() {
        return mInput;
    }

    public void setResult(CharSequence result) {
        mOutput.setText(result);
    }

    @Override
    public void setOnKeyListener(OnKeyListener l) {
        // Handing the listener to both lines means arrow and Enter keys reach it whichever line
        // has focus.
        mInput.setOnKeyListener(l);
        mOutput.setOnKeyListener(l);
    }
}
