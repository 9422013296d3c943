/*
 * Saves the delete mode and the history to one private file and reads them back. The file holds an
 * int for the mode, then the history's count and its pairs of strings, and load reads them in the
 * order save writes them. A missing file leaves the defaults: backspace mode and an empty history.
 */
package tr.com.quavavan.scientificcalc;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Keeps the history and the delete mode in the app's private storage. */
class Persist {
    private static final String FILE_NAME = "calculator.data";

    private final Context mContext;
    History history = new History();
    private int mDeleteMode = Logic.DELETE_MODE_BACKSPACE;

    Persist(Context context) {
        mContext = context;
    }

    int getDeleteMode() {
        return mDeleteMode;
    }

    void setDeleteMode(int deleteMode) {
        mDeleteMode = deleteMode;
    }

    void load() {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(mContext.openFileInput(FILE_NAME)))) {
            mDeleteMode = in.readInt();
            // Each History constructor registers itself, so the loaded history replaces the empty
            // one as the one clearHIst empties.
            history = new History(in);
        } catch (IOException e) {
            ScientificActivity.log("nothing saved yet: " + e);
        }
    }

    void save() {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(mContext.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)))) {
            out.writeInt(mDeleteMode);
            history.write(out);
        } catch (IOException e) {
            ScientificActivity.log("history not saved: " + e);
        }
    }
}
