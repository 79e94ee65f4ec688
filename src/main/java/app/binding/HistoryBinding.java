/*
 * Holds the views of one list screen, passed to its constructor already found. The class looks up,
 * checks and changes nothing.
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
 * View binding of the history screen (layout activity_history): tabs, search, edit bar and list.
 */
public final class HistoryBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ImageView btnDelete;
    @NonNull
    public final TextView editButton;
    /**
     * tvSelectAll is declared as a CheckBox and noResultLayout as an ImageView. The declared
     * types, not the names, decide which methods each one supports.
     */
    @NonNull
    public final CheckBox tvSelectAll;
    @NonNull
    public final EditText searchEt;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final ConstraintLayout editBar;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final ConstraintLayout emptyLayout;
    /**
     * Nothing here sets this list's adapter or layout manager.
     */
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ImageView noResultLayout;
    @NonNull
    public final TextView tvPlace;
    @NonNull
    public final TextView tvPath;

    /**
     * Fields are assigned in argument order. Four TextViews, three ConstraintLayouts after
     * rootView, and two ImageViews sit among the parameters, so a swapped pair of the same type
     * compiles but binds the wrong view.
     */
    public HistoryBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnDelete, @NonNull TextView editButton, @NonNull CheckBox tvSelectAll, @NonNull EditText searchEt, @NonNull TextView emptyText, @NonNull ConstraintLayout editBar, @NonNull ConstraintLayout contentLayout, @NonNull ConstraintLayout emptyLayout, @NonNull RecyclerView recyclerView, @NonNull ImageView noResultLayout, @NonNull TextView tvPlace, @NonNull TextView tvPath) {
        this.rootView = rootView;
        this.btnDelete = btnDelete;
        this.editButton = editButton;
        this.tvSelectAll = tvSelectAll;
        this.searchEt = searchEt;
        this.emptyText = emptyText;
        this.editBar = editBar;
        this.contentLayout = contentLayout;
        this.emptyLayout = emptyLayout;
        this.recyclerView = recyclerView;
        this.noResultLayout = noResultLayout;
        this.tvPlace = tvPlace;
        this.tvPath = tvPath;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
