/*
 * One binding type serves three small layouts, told apart by kind. The first constructor suits
 * layouts whose children are never read, so icClose and loadText stay null. The second fixes kind
 * at 2 and carries both views.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of a sheet or dialog with at most a close icon and one text: the loading dialog
 * (kind 0), the multi-walk start sheet (kind 1), and the remind sheet (icon and text).
 */
public final class LoadingLayoutBinding implements ViewBinding {
    /**
     * Callers branch on this: it is whatever the first constructor was given, and always 2 from
     * the second.
     */
    public final int kind;
    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * Null unless the three-argument constructor built this binding, so check kind or null before
     * use.
     */
    @Nullable
    public final ImageView icClose;
    @Nullable
    public final TextView loadText;

    public LoadingLayoutBinding(@NonNull ConstraintLayout rootLayout, int kind) {
        this.kind = kind;
        this.rootLayout = rootLayout;
        this.icClose = null;
        this.loadText = null;
    }

    public LoadingLayoutBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView icClose,
            @NonNull TextView loadText) {
        this.kind = 2;
        this.rootLayout = rootLayout;
        this.icClose = icClose;
        this.loadText = loadText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
