/*
 * Groups the joystick speed sheet's views under typed fields so its owner can wire the preset
 * icons, the variable-speed box, the seek bar and the arc readout. Nothing here inflates or looks
 * up views. Whoever builds the sheet finds the children and passes them to the constructor, and
 * getRoot returns the ConstraintLayout to attach.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.dalnetro.anygoapp.view.ArcTextView;

/**
 * View binding of the joystick speed sheet (R.layout.joystick_sheet): speed presets, variable-speed box, seek bar and arc readout.
 */
public final class JoystickSheetBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ImageView speedMedium;
    @NonNull
    public final ImageView speedFast;
    @NonNull
    public final ImageView speedSlow;
    @NonNull
    public final CheckBox speedVariableCheck;
    @NonNull
    public final ImageView speedDial;
    @NonNull
    public final SeekBar speedSeekBar;
    @NonNull
    public final ArcTextView speedArcText;

    public JoystickSheetBinding(@NonNull ConstraintLayout root, @NonNull ImageView speedMedium, @NonNull ImageView speedFast, @NonNull ImageView speedSlow, @NonNull CheckBox speedVariableCheck, @NonNull ImageView speedDial, @NonNull SeekBar speedSeekBar, @NonNull ArcTextView speedArcText) {
        this.root = root;
        this.speedMedium = speedMedium;
        this.speedFast = speedFast;
        this.speedSlow = speedSlow;
        this.speedVariableCheck = speedVariableCheck;
        this.speedDial = speedDial;
        this.speedSeekBar = speedSeekBar;
        this.speedArcText = speedArcText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
