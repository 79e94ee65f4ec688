/*
 * Holds a dialog root and its two buttons, plus an int kind given at construction.
 */
package app.binding;

import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of a two-button dialog (AppDialog types 4 and 12): refreshBtn is the first button
 * (it dismisses unless a caller set its own action), secondButton the second.
 */
public final class ButtonLayoutBinding implements ViewBinding {
    /**
     * kind is stored as given and never read inside this class; callers decide what each value
     * means.
     */
    public final int kind;
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final Button refreshBtn;
    @NonNull
    public final Button secondButton;

    /**
     * kind comes last in the parameters, after the views, unlike in the field order.
     */
    public ButtonLayoutBinding(@NonNull ConstraintLayout rootLayout, @NonNull Button refreshBtn,
            @NonNull Button secondButton, int kind) {
        this.kind = kind;
        this.rootLayout = rootLayout;
        this.refreshBtn = refreshBtn;
        this.secondButton = secondButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
