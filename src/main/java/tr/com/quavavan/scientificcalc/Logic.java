/*
 * Edits the expression line and turns it into results. Keys arrive through insert, onDelete and
 * onClear; onEnter closes open brackets, translates the key symbols for exp4j, formats the value
 * and records it in History. The delete mode links the steps: after a successful = it is the clear
 * mode, in which the next key replaces the line or, for an operator, goes on from the answer.
 * setLineLength must come before format, since a MathContext precision of zero means unlimited
 * digits.
 */
package tr.com.quavavan.scientificcalc;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.function.Function;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Arrays;
import java.util.function.DoubleUnaryOperator;

class Logic {
    static final int DELETE_MODE_BACKSPACE = 0;
    static final int DELETE_MODE_CLEAR = 1;

    /** Keys that go on from a result instead of starting a new expression. */
    private static final String OPERATORS = "+-×÷^²³%⁻E";

    interface Listener {
        void onDeleteModeChange();
    }

    private final Context mContext;
    private final History mHistory;
    private final CalculatorDisplay mDisplay;
    private final String mErrorString;
    private Listener mListener;
    private int mDeleteMode = DELETE_MODE_BACKSPACE;
    private int mLineLength;
    /**
     * The last successful result as formatted text, so Ans and follow-on operators use the rounded
     * value; "0" until the first result.
     */
    private String mAnswer = "0";

    Logic(Context context, History history, CalculatorDisplay display) {
        mContext = context;
        mHistory = history;
        mDisplay = display;
        mErrorString = context.getString(R.string.error);
        if (context instanceof Listener) {
            mListener = (Listener) context;
        }
    }

    void setDeleteMode(int mode) {
        if (mDeleteMode != mode) {
            mDeleteMode = mode;
            if (mListener != null) {
                mListener.onDeleteModeChange();
            }
        }
    }

    int getDeleteMode() {
        return mDeleteMode;
    }

    /** The number of significant digits that results keep. */
    void setLineLength(int lineLength) {
        mLineLength = lineLength;
    }

    /** Writes a key's text at the cursor; after a result an operator goes on from it, anything else starts anew. */
    void insert(String delta) {
        if (mDeleteMode == DELETE_MODE_CLEAR) {
            // Example: after 7×6= the answer is "42"; "+" makes the line "42+", while "5" makes it
            // "5". Only the first character is tested, so "⁻¹" also goes on from the answer.
            mDisplay.setText(OPERATORS.indexOf(delta.charAt(0)) >= 0 ? mAnswer + delta : delta, CalculatorDisplay.Scroll.NONE);
            setDeleteMode(DELETE_MODE_BACKSPACE);
            return;
        }
        EditText input = mDisplay.getInput();
        // Min and max order a selection that may run backward; with no selection both are the
        // cursor and the text goes in there.
        int start = Math.min(input.getSelectionStart(), input.getSelectionEnd());
        int end = Math.max(input.getSelectionStart(), input.getSelectionEnd());
        input.getText().replace(start, end, delta);
        input.setSelection(start + delta.length());
    }

    void onDelete() {
        if (mDeleteMode == DELETE_MODE_CLEAR) {
            mDisplay.setText("", CalculatorDisplay.Scroll.NONE);
            setDeleteMode(DELETE_MODE_BACKSPACE);
            return;
        }
        EditText input = mDisplay.getInput();
        int start = Math.min(input.getSelectionStart(), input.getSelectionEnd());
        int end = Math.max(input.getSelectionStart(), input.getSelectionEnd());
        // Without a selection the one character before the cursor goes; at position 0 the range
        // stays empty and nothing is deleted.
        if (start == end && start > 0) {
            start--;
        }
        input.getText().delete(start, end);
    }

    void onClear() {
        mDisplay.setText("", CalculatorDisplay.Scroll.NONE);
        mDisplay.setResult("");
        setDeleteMode(DELETE_MODE_BACKSPACE);
    }

    void onEnter() {
        Editable text = mDisplay.getInput().getText();
        if (text.length() == 0) {
            return;
        }
        // Unclosed brackets are closed: "√(16" has one more "(" and becomes "√(16)"; a line with
        // more ")" than "(" gets none added.
        long open = text.chars().filter(c -> c == '(').count() - text.chars().filter(c -> c == ')').count();
        String expression = text + ")".repeat((int) Math.max(0, open));
        mDisplay.setText(expression, CalculatorDisplay.Scroll.NONE);
        try {
            String result = format(evaluate(expression));
            mDisplay.setResult(result);
            // An error leaves the answer, the history and the delete mode unchanged, so the line
            // can be corrected and entered again.
            mAnswer = result;
            mHistory.enter(expression, result);
            setDeleteMode(DELETE_MODE_CLEAR);
        } catch (RuntimeException e) {
            mDisplay.setResult(mErrorString);
        }
    }

    void onUp() {
        String expression = mHistory.moveUp();
        if (expression != null) {
            mDisplay.setText(expression, CalculatorDisplay.Scroll.UP);
            setDeleteMode(DELETE_MODE_BACKSPACE);
        }
    }

    void onDown() {
        String expression = mHistory.moveDown();
        if (expression != null) {
            mDisplay.setText(expression, CalculatorDisplay.Scroll.DOWN);
            setDeleteMode(DELETE_MODE_BACKSPACE);
        }
    }

    /** The value on the display: the result after =, else the value of the expression line. */
    double getValue() {
        return evaluate(mDeleteMode == DELETE_MODE_CLEAR ? mAnswer : mDisplay.getInput().getText().toString());
    }

    /** Evaluates an expression as the keys write it; throws on one that has no value. */
    double evaluate(String expression) {
        // Trigonometric arguments are multiplied by the unit and inverse results divided by it: in
        // degrees sin(30) is sin(π/6) = 0.5, and asin(0.5) gives 30.
        double unit = "DEG".equals(PreferenceClass.getprefDeg(mContext)) ? Math.PI / 180 : 1;
        // Order matters: "log" becomes "log10" before "ln" becomes "log", or ln would end as
        // log10; "Ans" goes first, bracketed so "Ans²" squares the whole answer. The pattern turns
        // an inverse name into its a-prefixed form, so "sinh⁻¹(" becomes "asinh(", and any other
        // "⁻¹" becomes a power: "4⁻¹" is 4^(-1) = 0.25. "50%" becomes 50/100.
        String translated = expression.replace("Ans", "(" + mAnswer + ")")
                .replace("×", "*").replace("÷", "/").replace("√", "sqrt").replace("∛", "cbrt")
                .replace("²", "^2").replace("³", "^3").replace("%", "/100")
                .replace("log", "log10").replace("ln", "log")
                .replaceAll("([a-z]+)⁻¹", "a$1").replace("⁻¹", "^(-1)");
        // The sine, cosine and tangent functions here are registered under exp4j's own names so
        // that these versions, which apply the angle unit, are used.
        double value = new ExpressionBuilder(translated).functions(Arrays.asList(
                function("sin", x -> Math.sin(x * unit)),
                function("cos", x -> Math.cos(x * unit)),
                function("tan", x -> Math.tan(x * unit)),
                function("asin", x -> Math.asin(x) / unit),
                function("acos", x -> Math.acos(x) / unit),
                function("atan", x -> Math.atan(x) / unit),
                function("asinh", x -> Math.log(x + Math.sqrt(x * x + 1))),
                function("acosh", x -> Math.log(x + Math.sqrt(x * x - 1))),
                function("atanh", x -> 0.5 * Math.log((1 + x) / (1 - x)))))
                .build().evaluate();
        // Infinite or undefined values, such as ln(0), count as errors just like a parse failure.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            throw new ArithmeticException(expression);
        }
        return value;
    }

    private static Function function(String name, DoubleUnaryOperator operator) {
        return new Function(name) {
            @Override
            public double apply(double... args) {
                return operator.applyAsDouble(args[0]);
            }
        };
    }

    /** The value with at most mLineLength significant digits and no trailing zeros. */
    String format(double value) {
        // With a length of 13, 1/3 rounds to 0.3333333333333: precision 13, scale 13, exponent -1,
        // so it prints plain. 1E20 strips to unscaled 1 with scale -20, giving exponent 20, which
        // is not below 13, so it prints as "1E+20".
        BigDecimal rounded = new BigDecimal(value).round(new MathContext(mLineLength)).stripTrailingZeros();
        int exponent = rounded.precision() - rounded.scale() - 1;
        return Math.abs(exponent) < mLineLength ? rounded.toPlainString() : rounded.toString();
    }
}
