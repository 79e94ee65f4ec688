/*
 * Holds the views of one list screen, passed in already found. Nothing here looks views up, checks
 * them or changes them.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the favourites screen (layout activity_favorite): tabs, search, edit bar and list.
 */
public final class FavoriteBinding implements ViewBinding {
    /**
     * rootView is the same view that getRoot returns.
     */
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ImageView btnDelete;
    @NonNull
    public final TextView btnEdit;
    @NonNull
    public final CheckBox cbSelectAll;
    @NonNull
    public final EditText etSearch;
    @NonNull
    public final ConstraintLayout layDeletePanel;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final ConstraintLayout emptyPlaceView;
    @NonNull
    public final ConstraintLayout emptyRouteView;
    /**
     * Nothing here sets this list's adapter or layout manager.
     */
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ImageView emptyView;
    @NonNull
    public final TextView tvDeliver;
    @NonNull
    public final TextView tvWalk;

    /**
     * Fields are assigned in argument order. Four ConstraintLayouts follow the search field, and
     * there are three TextViews and two ImageViews, so a swapped pair of the same type compiles
     * but wires the wrong view.
     */
    public FavoriteBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnDelete, @NonNull TextView btnEdit, @NonNull CheckBox cbSelectAll, @NonNull EditText etSearch, @NonNull ConstraintLayout layDeletePanel, @NonNull ConstraintLayout contentLayout, @NonNull ConstraintLayout emptyPlaceView, @NonNull ConstraintLayout emptyRouteView, @NonNull RecyclerView recyclerView, @NonNull ImageView emptyView, @NonNull TextView tvDeliver, @NonNull TextView tvWalk) {
        this.rootView = rootView;
        this.btnDelete = btnDelete;
        this.btnEdit = btnEdit;
        this.cbSelectAll = cbSelectAll;
        this.etSearch = etSearch;
        this.layDeletePanel = layDeletePanel;
        this.contentLayout = contentLayout;
        this.emptyPlaceView = emptyPlaceView;
        this.emptyRouteView = emptyRouteView;
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
        this.tvDeliver = tvDeliver;
        this.tvWalk = tvWalk;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
