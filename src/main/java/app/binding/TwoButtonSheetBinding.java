/*
 * One binding serves two sheet layouts with the same five views. kind records which layout the
 * views came from, so shared code can branch on it, and construction only stores what the caller
 * found.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of a two-button bottom sheet: kind 1 the delivered sheet (R.layout.two_button_sheet), kind 2 the arrived sheet (R.layout.two_button_sheet_arrived).
 */
public final class TwoButtonSheetBinding implements ViewBinding {
    public final int kind;
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final Button leftButton;
    @NonNull
    public final Button rightButton;
    @NonNull
    public final TextView secondaryText;
    @NonNull
    public final TextView primaryText;

    /**
     * kind comes last and is stored unchecked; nothing here ties it to the layout the views were
     * found in.
     */
    public TwoButtonSheetBinding(@NonNull ConstraintLayout root, @NonNull Button leftButton, @NonNull Button rightButton, @NonNull TextView secondaryText, @NonNull TextView primaryText, int kind) {
        this.root = root;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.secondaryText = secondaryText;
        this.primaryText = primaryText;
        this.kind = kind;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
