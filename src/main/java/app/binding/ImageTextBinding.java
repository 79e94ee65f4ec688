/*
 * Holds an icon and two text views under a ConstraintLayout root. The constructor stores them as
 * given, and getRoot returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ImageTextBinding implements ViewBinding {
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView tvSubtitle;
    @NonNull
    public final TextView tvTitle;

    /**
     * tvTitle comes before tvSubtitle. Both are TextViews, so passing them in reverse compiles and
     * swaps the two texts.
     */
    public ImageTextBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivIcon,
                             @NonNull TextView tvTitle, @NonNull TextView tvSubtitle) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvSubtitle;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
