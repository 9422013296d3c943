/*
 * Turns the calculator's key presses into edits of the expression through a Logic handler, which
 * must be set with setHandler before any key arrives. Shift and hyp are toggled by their keys and
 * choose the text a function key writes, and their state is shown in the activity's indicator
 * views. The memory is static, so every listener shares it and it outlives the activity for as
 * long as the process lives. Hardware arrow keys walk the history and Enter evaluates.
 */
package tr.com.quavavan.scientificcalc;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

class EventListener implements View.OnClickListener, View.OnLongClickListener, View.OnKeyListener {
    /**
     * Null means empty, and MR then shows a toast instead of inserting.
     */
    private static Double sMemory;

    private Logic mHandler;
    private boolean mShift, mHyp;

    void setHandler(Logic handler) {
        mHandler = handler;
        // Attaching a handler also clears both modes and their indicators.
        setShift(false);
        setHyp(false);
    }

    static void clearMem() {
        sMemory = null;
    }

    private void setShift(boolean shift) {
        mShift = shift;
        ScientificActivity.txtvShift.setText(shift ? "SHIFT" : "");
    }

    private void setHyp(boolean hyp) {
        mHyp = hyp;
        ScientificActivity.txtvHyp.setText(hyp ? "HYP" : "");
    }

    /** A function key: its shifted function, hyp and shift released after it while shiftSlected. */
    private void function(String text, String shiftText) {
        // Example: with shift on, the root key writes "∛(" instead of "√(".
        mHandler.insert(mShift ? shiftText : text);
        // When shiftSlected is false, shift and hyp stay on after the key, so the following
        // function keys keep their shifted or hyperbolic form.
        if (ScientificActivity.shiftSlected) {
            setShift(false);
            setHyp(false);
        }
    }

    private void trigonometric(String name) {
        // The two modes combine: hyp and shift on tan give "tanh⁻¹(", which Logic.evaluate turns
        // into atanh.
        String hyp = mHyp ? name + "h" : name;
        function(hyp + "(", hyp + "⁻¹(");
    }

    private void toast(int message) {
        Toast.makeText(ScientificActivity.ctx, message, Toast.LENGTH_SHORT).show();
    }

    private void memory(boolean add) {
        try {
            // getValue throws when the line has no value, for example "5+"; the catch turns that
            // into the memory-error toast and leaves the memory unchanged.
            double value = mHandler.getValue();
            // M+ on an empty memory stores the value as MS would; 42 in memory plus 8 gives 50.
            sMemory = add && sMemory != null ? sMemory + value : value;
            toast(add ? R.string.strmemoryadded : R.string.strMemorySaved);
        } catch (RuntimeException e) {
            toast(R.string.strMemoryError);
        }
    }

    private void switchAngleMode() {
        // The indicator shows the current mode and the button shows the mode it switches to, so
        // both flip together, and the new mode is stored for the next start.
        String mode = ScientificActivity.txtvDeg.getText().toString().contentEquals("DEG") ? "RAD" : "DEG";
        PreferenceClass.setprefDeg(ScientificActivity.ctx, mode);
        ScientificActivity.txtvDeg.setText(mode);
        ScientificActivity.btnDeg.setText(mode.equals("DEG") ? "RAD" : "DEG");
    }

    @Override
    public void onClick(View view) {
        // Set before every key so that results formatted by = or MR follow the current digit
        // count.
        mHandler.setLineLength(ScientificActivity.getMaxDigits());
        switch (view.getId()) {
            case R.id.ButtonEqual:
                mHandler.onEnter();
                break;
            case R.id.buttonDel:
                mHandler.onDelete();
                break;
            case R.id.buttonAC:
                mHandler.onClear();
                break;
            case R.id.ButtonAns:
                mHandler.insert("Ans");
                break;
            case R.id.ButtonExp:
                mHandler.insert("E");
                break;
            case R.id.buttonRaise:
                mHandler.insert("^");
                break;
            case R.id.buttonRoot:
                function("√(", "∛(");
                break;
            case R.id.buttonPerc:
                function("%", "⁻¹");
                break;
            case R.id.buttonPow:
                function("²", "³");
                break;
            case R.id.buttonLn:
                function("ln(", "e^(");
                break;
            case R.id.buttonLog:
                function("log(", "10^(");
                break;
            case R.id.buttonSin:
                trigonometric("sin");
                break;
            case R.id.buttonCos:
                trigonometric("cos");
                break;
            case R.id.buttonTan:
                trigonometric("tan");
                break;
            case R.id.buttonShift:
                setShift(!mShift);
                break;
            case R.id.buttonHyp:
                setHyp(!mHyp);
                break;
            case R.id.buttonDeg:
                switchAngleMode();
                break;
            case R.id.buttonMS:
                memory(false);
                break;
            case R.id.buttonMp:
                memory(true);
                break;
            case R.id.buttonMR:
                if (sMemory == null) {
                    toast(R.string.strMemoryIsEmpty);
                } else {
                    // The stored double is formatted like a result, so it goes in as digits the
                    // expression parser reads.
                    mHandler.insert(mHandler.format(sMemory));
                }
                break;
            default:
                // digits, the dot, the four operations and the brackets write their label
                mHandler.insert(((Button) view).getText().toString());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // A long press acts exactly like a click, and returning true consumes it.
        onClick(view);
        return true;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Acting only on key-up while returning true for both down and up keeps these keys from
        // the edit field's own handling, such as moving the cursor.
        boolean up = keyEvent.getAction() == KeyEvent.ACTION_UP;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (up) {
                    mHandler.onUp();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (up) {
                    mHandler.onDown();
                }
                return true;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_EQUALS:
                if (up) {
                    mHandler.setLineLength(ScientificActivity.getMaxDigits());
                    mHandler.onEnter();
                }
                return true;
        }
        // Other keys go to the edit field as usual.
        return false;
    }
}
