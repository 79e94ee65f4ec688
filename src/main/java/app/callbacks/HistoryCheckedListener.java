/*
 * Checkbox listener that passes a "select all" toggle to the history adapter the activity holds,
 * so every row is selected or cleared together. The adapter is read from the activity on each
 * toggle rather than captured at construction, so it follows whichever list HistoryLoadTask last
 * installed.
 */
package app.callbacks;

import android.widget.CompoundButton;

import app.ui.history.BaseHistoryAdapter;

import com.dalnetro.anygoapp.activity.HistoryActivity;

public final class HistoryCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int filterMode;
    public final HistoryActivity activity;

    public HistoryCheckedListener(HistoryActivity activity, int filterMode) {
        this.filterMode = filterMode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Every mode does the same thing. historyAdapter stays null until HistoryLoadTask shows a
        // non-empty list, so a toggle before that is ignored.
        switch (this.filterMode) {
            case 0:
                BaseHistoryAdapter historyAdapter = this.activity.historyAdapter;
                if (historyAdapter != null) {
                    // isChecked is passed straight through: true selects every row and false
                    // clears the selection.
                    historyAdapter.selectAll(isChecked);
                }
                break;
            case 1:
                BaseHistoryAdapter routeTabAdapter = this.activity.historyAdapter;
                if (routeTabAdapter != null) {
                    routeTabAdapter.selectAll(isChecked);
                }
                break;
            default:
                BaseHistoryAdapter shownListAdapter = this.activity.historyAdapter;
                if (shownListAdapter != null) {
                    shownListAdapter.selectAll(isChecked);
                }
                break;
        }
    }
}
