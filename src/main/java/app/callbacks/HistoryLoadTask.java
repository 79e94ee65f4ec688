/*
 * Runs one step of loading or showing HistoryActivity's history lists, chosen by step. Steps 0 and
 * 2 read deliver or walk history into the activity's placeItems or walkHistoryItems and add each
 * favorite's history id to the shared selected set. The other steps build a list view from those
 * fields, so they need a load step (or SearchHistoryTask) to have filled them first. Each display
 * step first checks that searchMode matches its kind of data; if searchMode has moved to the other
 * kind, the step changes nothing.
 */
package app.callbacks;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.favorites.DeliverFavorite;
import app.favorites.WalkFavorite;
import app.ui.history.DeliverHistoryAdapter;
import app.ui.history.WalkHistoryAdapter;

import com.dalnetro.anygoapp.R;
import com.dalnetro.anygoapp.activity.HistoryActivity;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HistoryLoadTask implements Function0 {
    public final int step;
    public final HistoryActivity activity;
    /**
     * History ids of favorites, shared with the adapters built here. It is cast back to
     * LinkedHashSet for them, which holds because the constructor only accepts that type.
     */
    public final Set selected;

    public HistoryLoadTask(HistoryActivity activity, LinkedHashSet linkedHashSet, int i) {
        this.step = i;
        this.activity = activity;
        this.selected = linkedHashSet;
    }

    @Override
    public final Object invoke() {
        switch (this.step) {
            case 0:
                HistoryActivity historyActivity = this.activity;
                Set linkedHashSet = this.selected;
                // The list is replaced wholesale, but ids are only ever added to the set here, so
                // ids already in it stay.
                historyActivity.placeItems = historyActivity.getDatabase().deliverHistoryDao().loadDeliverHistory();
                Iterator it = historyActivity.getDatabase().deliverFavoriteDao().getFavorites().iterator();
                while (it.hasNext()) {
                    DeliverFavorite deliverFavorite = (DeliverFavorite) it.next();
                    linkedHashSet.add(Long.valueOf(deliverFavorite.historyId));
                }
                return Unit.INSTANCE;
            case 1:
                // Step 1 shows deliver rows, so it only acts while the activity is in PLACE mode.
                if (this.activity.searchMode != HistoryMode.PLACE) {
                    return Unit.INSTANCE;
                }
                // On an empty result, historyAdapter and the adapter are left as they were, so a
                // "select all" still reaches the old adapter; the list itself is hidden.
                if (this.activity.placeItems.isEmpty()) {
                    this.activity.getBinding().contentLayout.setVisibility(View.GONE);
                    this.activity.getBinding().emptyLayout.setVisibility(View.VISIBLE);
                    this.activity.getBinding().emptyText.setText(this.activity.getString(R.string.db_no_items));
                } else {
                    // Each rebuild installs a fresh layout manager and a new adapter wired with
                    // the activity's callbacks. The adapter is stored in historyAdapter before
                    // being attached, so HistoryCheckedListener's select-all reaches the list that
                    // is now shown.
                    this.activity.getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
                    this.activity.historyAdapter = new DeliverHistoryAdapter(this.activity.placeItems, (LinkedHashSet) this.selected, new HistoryActionLambda(this.activity, 2), new BaseActionLambda(this.activity, 1), new HistoryValueLambda(this.activity, 1));
                    this.activity.getBinding().recyclerView.setAdapter(this.activity.historyAdapter);
                    // A newly built list starts out of edit mode.
                    this.activity.setEditMode(false);
                    this.activity.getBinding().contentLayout.setVisibility(View.VISIBLE);
                    this.activity.getBinding().emptyLayout.setVisibility(View.GONE);
                }
                return Unit.INSTANCE;
            case 2:
                HistoryActivity walkHistoryActivity = this.activity;
                Set walkFavoriteIds = this.selected;
                // Walk counterpart of step 0: rows go into walkHistoryItems, and walk favorite ids
                // go into the same set.
                walkHistoryActivity.walkHistoryItems = walkHistoryActivity.getDatabase().walkHistoryDao().queryWalkHistory();
                for (WalkFavorite walkFavorite : walkHistoryActivity.getDatabase().walkFavoriteDao().getFavorites()) {
                    walkFavoriteIds.add(Long.valueOf(walkFavorite.historyId));
                }
                return Unit.INSTANCE;
            case 3:
                if (this.activity.searchMode != HistoryMode.ROUTE) {
                    return Unit.INSTANCE;
                }
                // Same empty handling as step 1, but for ROUTE mode and with the db_no_records
                // text.
                if (this.activity.walkHistoryItems.isEmpty()) {
                    this.activity.getBinding().contentLayout.setVisibility(View.GONE);
                    this.activity.getBinding().emptyLayout.setVisibility(View.VISIBLE);
                    this.activity.getBinding().emptyText.setText(this.activity.getString(R.string.db_no_records));
                } else {
                    this.activity.getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
                    this.activity.historyAdapter = new WalkHistoryAdapter(this.activity.walkHistoryItems, (LinkedHashSet) this.selected, new HistoryActionLambda(this.activity, 1), new BaseActionLambda(this.activity, 0), new HistoryValueLambda(this.activity, 0));
                    this.activity.getBinding().recyclerView.setAdapter(this.activity.historyAdapter);
                    this.activity.setEditMode(false);
                    this.activity.getBinding().contentLayout.setVisibility(View.VISIBLE);
                    this.activity.getBinding().emptyLayout.setVisibility(View.GONE);
                }
                return Unit.INSTANCE;
            case 4:
                if (this.activity.searchMode != HistoryMode.PLACE) {
                    return Unit.INSTANCE;
                }
                // Steps 4 and default only show or hide noResultLayout. They leave contentLayout
                // and emptyLayout as they are, unlike steps 1 and 3.
                if (this.activity.placeItems.isEmpty()) {
                    this.activity.getBinding().noResultLayout.setVisibility(View.VISIBLE);
                } else {
                    this.activity.getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
                    // Same adapter type and data as step 1, but built with a different set of
                    // callback variants.
                    this.activity.historyAdapter = new DeliverHistoryAdapter(this.activity.placeItems, (LinkedHashSet) this.selected, new HistoryActionLambda(this.activity, 12), new BaseActionLambda(this.activity, 2), new HistoryValueLambda(this.activity, 6));
                    this.activity.getBinding().recyclerView.setAdapter(this.activity.historyAdapter);
                    this.activity.setEditMode(false);
                    this.activity.getBinding().noResultLayout.setVisibility(View.GONE);
                }
                return Unit.INSTANCE;
            default:
                if (this.activity.searchMode != HistoryMode.ROUTE) {
                    return Unit.INSTANCE;
                }
                // ROUTE-mode counterpart of step 4, building a WalkHistoryAdapter with its own
                // callback variants.
                if (this.activity.walkHistoryItems.isEmpty()) {
                    this.activity.getBinding().noResultLayout.setVisibility(View.VISIBLE);
                } else {
                    this.activity.getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
                    this.activity.historyAdapter = new WalkHistoryAdapter(this.activity.walkHistoryItems, (LinkedHashSet) this.selected, new HistoryActionLambda(this.activity, 13), new BaseActionLambda(this.activity, 3), new HistoryValueLambda(this.activity, 5));
                    this.activity.getBinding().recyclerView.setAdapter(this.activity.historyAdapter);
                    this.activity.setEditMode(false);
                    this.activity.getBinding().noResultLayout.setVisibility(View.GONE);
                }
                return Unit.INSTANCE;
        }
    }
}
