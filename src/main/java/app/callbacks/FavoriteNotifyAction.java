/*
 * A deferred list refresh: invoking it asks the favorites screen's current RecyclerView adapter to
 * rebind the row at the stored position, then returns Unit.
 */
package app.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnetro.anygoapp.activity.FavoriteActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FavoriteNotifyAction implements Function0 {
    public final int index;

    public final FavoriteActivity activity;

    public final int position;

    public FavoriteNotifyAction(FavoriteActivity activity, int position, int index) {
        this.index = index;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final Object invoke() {
        FavoriteActivity favoriteActivity = this.activity;
        // All four branches do the same thing under different local names, each reading the same
        // adapter field, so the index does not change the outcome.
        switch (index) {
            case 0:
                // The adapter is read at invoke time and skipped when null, so a run before the
                // list is set up does nothing; the position is fixed at construction, so after
                // rows are inserted or removed it may name a different row.
                RecyclerView.Adapter adapter = favoriteActivity.adapter;
                if (adapter != null) {
                    adapter.notifyItemChanged(this.position);
                }
                return Unit.INSTANCE;
            case 1:
                RecyclerView.Adapter routeListAdapter = favoriteActivity.adapter;
                if (routeListAdapter != null) {
                    routeListAdapter.notifyItemChanged(this.position);
                }
                return Unit.INSTANCE;
            case 2:
                RecyclerView.Adapter placeResultAdapter = favoriteActivity.adapter;
                if (placeResultAdapter != null) {
                    placeResultAdapter.notifyItemChanged(this.position);
                }
                return Unit.INSTANCE;
            default:
                RecyclerView.Adapter routeResultAdapter = favoriteActivity.adapter;
                if (routeResultAdapter != null) {
                    routeResultAdapter.notifyItemChanged(this.position);
                }
                return Unit.INSTANCE;
        }
    }
}
