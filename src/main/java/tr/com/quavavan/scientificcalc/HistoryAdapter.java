/*
 * Shows the history as a list whose count and rows are read from History each time, so after
 * History.enter calls notifyDataSetChanged the list shows the new entry without keeping a copy.
 */
package tr.com.quavavan.scientificcalc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class HistoryAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final History mHistory;

    HistoryAdapter(Context context, History history, Logic logic) {
        mInflater = LayoutInflater.from(context);
        mHistory = history;
    }

    @Override
    public int getCount() {
        return mHistory.size();
    }

    @Override
    public Object getItem(int position) {
        return mHistory.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids; entries are only appended, or all cleared at once.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; both of its text views are overwritten below, so no
        // old content stays.
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.history_item, parent, false);
        String[] entry = mHistory.get(position);
        ((TextView) view.findViewById(R.id.historyExpr)).setText(entry[0]);
        ((TextView) view.findViewById(R.id.historyResult)).setText(entry[1]);
        return view;
    }
}
