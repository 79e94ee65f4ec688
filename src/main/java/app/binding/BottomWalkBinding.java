/*
 * Holds the fifteen views of the walk panel exactly as passed to its constructor. It finds no
 * views itself and adds no behavior, so each view's role is set by whoever reads these fields.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.dalnetro.anygoapp.view.ArcTextView;

/**
 * View binding of the walk panel (R.layout.bottom_walk_layout): speed controls, ride info and the start/stop button.
 */
public final class BottomWalkBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ImageView speedIncreaseImage;
    @NonNull
    public final ImageView speedResetImage;
    @NonNull
    public final Button favButton;
    @NonNull
    public final ImageView speedDecreaseImage;
    @NonNull
    public final TextView hintText;
    /**
     * controlButton is declared as a TextView, so without a cast only TextView methods can be
     * called on it.
     */
    @NonNull
    public final TextView controlButton;
    @NonNull
    public final CheckBox speedVariableCheckBox;
    @NonNull
    public final ImageView speedIcon;
    @NonNull
    public final SeekBar speedSeekBar;
    /**
     * ArcTextView is a custom view, and this field is typed to it so its own methods can be called
     * without a cast.
     */
    @NonNull
    public final ArcTextView speedArcText;
    @NonNull
    public final TextView distanceText;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final TextView durationText;
    @NonNull
    public final TextView titleText;

    /**
     * Fields are set in argument order. Four ImageViews and six TextViews are among the
     * parameters, so a swapped pair of the same type compiles but wires the wrong view.
     */
    public BottomWalkBinding(@NonNull ConstraintLayout root, @NonNull ImageView speedIncreaseImage, @NonNull ImageView speedResetImage, @NonNull Button favButton, @NonNull ImageView speedDecreaseImage, @NonNull TextView hintText, @NonNull TextView controlButton, @NonNull CheckBox speedVariableCheckBox, @NonNull ImageView speedIcon, @NonNull SeekBar speedSeekBar, @NonNull ArcTextView speedArcText, @NonNull TextView distanceText, @NonNull TextView labelText, @NonNull TextView durationText, @NonNull TextView titleText) {
        this.root = root;
        this.speedIncreaseImage = speedIncreaseImage;
        this.speedResetImage = speedResetImage;
        this.favButton = favButton;
        this.speedDecreaseImage = speedDecreaseImage;
        this.hintText = hintText;
        this.controlButton = controlButton;
        this.speedVariableCheckBox = speedVariableCheckBox;
        this.speedIcon = speedIcon;
        this.speedSeekBar = speedSeekBar;
        this.speedArcText = speedArcText;
        this.distanceText = distanceText;
        this.labelText = labelText;
        this.durationText = durationText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
