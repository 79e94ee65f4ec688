/*
 * Typed holder for the statistics dialog's views. It neither inflates nor looks anything up: the
 * dialog code that finds the views passes them to the constructor in parameter order. getRoot
 * returns the LinearLayout to attach.
 */
package app.binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the expired-user statistics dialog (StatsDialog, layout dialog_stats): close icon,
 * action button, the two row icons, the content and empty-state blocks and the two row texts.
 */
public final class StatsDialogBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final Button actionButton;
    @NonNull
    public final ImageView firstIcon;
    @NonNull
    public final ImageView secondIcon;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final ConstraintLayout emptyLayout;
    @NonNull
    public final TextView firstText;
    @NonNull
    public final TextView secondText;

    /**
     * Arguments are stored as given. contentLayout and emptyLayout share a type, as do the two
     * icons and the two texts, so swapping either pair compiles but binds the wrong view.
     */
    public StatsDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeButton,
            @NonNull Button actionButton, @NonNull ImageView firstIcon, @NonNull ImageView secondIcon,
            @NonNull ConstraintLayout contentLayout, @NonNull ConstraintLayout emptyLayout,
            @NonNull TextView firstText, @NonNull TextView secondText) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.actionButton = actionButton;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.contentLayout = contentLayout;
        this.emptyLayout = emptyLayout;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
