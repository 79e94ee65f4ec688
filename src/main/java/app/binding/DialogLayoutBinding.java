/*
 * Holds a dialog root, its main button, an icon and, depending on which constructor was used, a
 * second button.
 */
package app.binding;

import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the buy popup (FullscreenDialog) and the iOS-mode upgrade popup (SimpleDialog):
 * the main button, the close icon (actionButton, wired by the dialog itself) and an optional
 * second button.
 */
public final class DialogLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final Button button;
    @NonNull
    public final ImageView actionButton;
    /**
     * This is null whenever the three-argument constructor was used, so every reader must check it
     * before use.
     */
    @Nullable
    public final Button secondButton;

    /**
     * No argument is checked; the non-null ones rely on the caller.
     */
    public DialogLayoutBinding(@NonNull ConstraintLayout root, @NonNull Button button,
            @NonNull ImageView actionButton, @Nullable Button secondButton) {
        this.root = root;
        this.button = button;
        this.actionButton = actionButton;
        this.secondButton = secondButton;
    }

    /**
     * Delegates to the full constructor with secondButton set to null.
     */
    public DialogLayoutBinding(@NonNull ConstraintLayout root, @NonNull Button button,
            @NonNull ImageView actionButton) {
        this(root, button, actionButton, null);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
