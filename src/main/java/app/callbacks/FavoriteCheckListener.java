/*
 * Ties a select-all checkbox to the favorites list: each checked-state change is passed, as the
 * new checked value, to selectAll on the activity's adapter.
 */
package app.callbacks;

import android.widget.CompoundButton;

import com.dalnetro.anygoapp.activity.FavoriteActivity;

import app.ui.history.BaseHistoryAdapter;

public final class FavoriteCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int index;

    public final FavoriteActivity activity;

    public FavoriteCheckListener(FavoriteActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (index) {
            case 0: {
                // The adapter field is read on every change rather than captured, so an adapter
                // set after this listener was created is used; while it is null the change is
                // dropped and no selection happens.
                BaseHistoryAdapter adapter = activity.adapter;
                if (adapter != null) {
                    adapter.selectAll(z);
                }
                return;
            }
            case 1: {
                BaseHistoryAdapter adapter = activity.adapter;
                if (adapter != null) {
                    adapter.selectAll(z);
                }
                return;
            }
            default: {
                BaseHistoryAdapter adapter = activity.adapter;
                if (adapter != null) {
                    adapter.selectAll(z);
                }
                return;
            }
        }
    }
}
