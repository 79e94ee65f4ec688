package app.callbacks;

import android.widget.CompoundButton;

import app.ui.history.BaseHistoryAdapter;

import com.dalnetro.anygoapp.activity.HistoryActivity;

/**
 * Forwards a "select all" checkbox change to whichever history list is currently shown.
 */
public final class HistoryCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int filterMode;
    public final HistoryActivity activity;

    public HistoryCheckedListener(HistoryActivity activity, int filterMode) {
        this.filterMode = filterMode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Every mode does the same thing. modeCallback stays null until HistoryLoadTask shows a
        // non-empty list, so a toggle before that is ignored.
        switch (this.filterMode) {
            case 0:
                BaseHistoryAdapter modeCallback = this.activity.modeCallback;
                if (modeCallback != null) {
                    modeCallback.selectAll(isChecked);
                }
                break;
            case 1:
                BaseHistoryAdapter modeCallback2 = this.activity.modeCallback;
                if (modeCallback2 != null) {
                    modeCallback2.selectAll(isChecked);
                }
                break;
            default:
                BaseHistoryAdapter modeCallback3 = this.activity.modeCallback;
                if (modeCallback3 != null) {
                    modeCallback3.selectAll(isChecked);
                }
                break;
        }
    }
}
