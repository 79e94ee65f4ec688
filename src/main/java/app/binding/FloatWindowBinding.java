/*
 * Holds a root, five image views and an int kind, all fixed at construction.
 */
package app.binding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of a layout with five image views: the rating stars of ReviewView
 * (R.layout.view_review, kind 1, stars in order), or the floating walk window's buttons (kind 0).
 */
public final class FloatWindowBinding implements ViewBinding {
    /**
     * kind is not read in this class. Code that treats the fields as stars must check kind first,
     * because with kind 0 the same fields hold other buttons.
     */
    public final int kind;
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ImageView star1;
    @NonNull
    public final ImageView star2;
    @NonNull
    public final ImageView star3;
    @NonNull
    public final ImageView star4;
    @NonNull
    public final ImageView star5;

    /**
     * kind is the last argument. The five views are stored in the order passed, so star1 to star5
     * follow the caller's argument order.
     */
    public FloatWindowBinding(@NonNull ConstraintLayout root, @NonNull ImageView star1,
            @NonNull ImageView star2, @NonNull ImageView star3, @NonNull ImageView star4,
            @NonNull ImageView star5, int kind) {
        this.kind = kind;
        this.root = root;
        this.star1 = star1;
        this.star2 = star2;
        this.star3 = star3;
        this.star4 = star4;
        this.star5 = star5;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
