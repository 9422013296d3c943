package tr.com.quavavan.scientificcalc;

import android.widget.BaseAdapter;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The calculation history. clearHIst empties the last instance built.
 */
public class History {
    private static History sHistory;

    /** Expression and result of each calculation, the oldest first. */
    private final ArrayList<String[]> mEntries = new ArrayList<>();
    /** The entry that Up and Down have reached; size() stands for the line being typed. */
    private int mPos;
    private BaseAdapter mObserver;

    History() {
        sHistory = this;
    }

    History(DataInput in) throws IOException {
        this();
        // Same layout as write: a count, then the expression and result of each entry.
        for (int count = in.readInt(); count > 0; count--) {
            mEntries.add(new String[]{in.readUTF(), in.readUTF()});
        }
        // Starts past the newest entry, as for a fresh line.
        mPos = mEntries.size();
    }

    void write(DataOutput out) throws IOException {
        out.writeInt(mEntries.size());
        for (String[] entry : mEntries) {
            out.writeUTF(entry[0]);
            out.writeUTF(entry[1]);
        }
    }

    public void setObserver(BaseAdapter observer) {
        mObserver = observer;
    }

    private void notifyChanged() {
        // Any change sends Up and Down back to the line being typed.
        mPos = mEntries.size();
        if (mObserver != null) {
            mObserver.notifyDataSetChanged();
        }
    }

    void enter(String expression, String result) {
        mEntries.add(new String[]{expression, result});
        notifyChanged();
    }

    public static void clearHIst() {
        if (sHistory != null) {
            sHistory.mEntries.clear();
            sHistory.notifyChanged();
        }
    }

    int size() {
        return mEntries.size();
    }

    String[] get(int position) {
        return mEntries.get(position);
    }

    /** The expression before the one reached, or null at the oldest. */
    String moveUp() {
        // With two entries and mPos at 2, Up gives entry 1, then entry 0, then null. Down from 0
        // gives entry 1, then "" at 2, then null.
        return mPos > 0 ? mEntries.get(--mPos)[0] : null;
    }

    /** The expression after the one reached, an empty line past the newest, or null there. */
    String moveDown() {
        if (mPos >= mEntries.size()) {
            return null;
        }
        return ++mPos < mEntries.size() ? mEntries.get(mPos)[0] : "";
    }
}
