/*
 * Holds typed references to a card's views: an action button, an icon, top and bottom sections and
 * four text views. The constructor only stores what it is given, so the caller finds each view
 * beforehand. getRoot returns the outer ConstraintLayout.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CardBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final Button btnAction;
    @NonNull
    public final ConstraintLayout bottomSection;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final TextView tvFooter;
    @NonNull
    public final TextView tvSubtitle;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final ConstraintLayout topSection;
    @NonNull
    public final TextView tvValue;

    /**
     * The parameter order differs from the field order. topSection and bottomSection share a type,
     * as do the four TextViews, so swapping two of them compiles but binds the wrong view.
     */
    public CardBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAction, @NonNull ImageView ivIcon,
                        @NonNull ConstraintLayout topSection, @NonNull ConstraintLayout bottomSection,
                        @NonNull TextView tvTitle, @NonNull TextView tvSubtitle, @NonNull TextView tvValue,
                        @NonNull TextView tvFooter) {
        this.rootView = rootView;
        this.btnAction = btnAction;
        this.ivIcon = ivIcon;
        this.topSection = topSection;
        this.bottomSection = bottomSection;
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvSubtitle;
        this.tvValue = tvValue;
        this.tvFooter = tvFooter;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
