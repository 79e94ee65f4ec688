/*
 * Holds the dialog root and ten views. Nine are passed to the constructor, and one is found from
 * the root while the binding is being built.
 */
package app.binding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.dalnetro.anygoapp.R;

/**
 * View binding of the purchase-choice dialog (TabDialog, layout dialog_purchase_choice): the Google Play
 * option, the confirm, close and second buttons, the two tabs with their contents and the VIP
 * hint. The VIP block (choice_vip_layout) is not among the views its builder passes, so it is looked up
 * in the root here.
 */
public final class GuideDialogBinding implements ViewBinding {
    /**
     * root is the view getRoot returns and also the one searched for vipLayout.
     */
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final TextView googlePlayOption;
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final Button secondaryButton;
    @NonNull
    public final LinearLayout firstTabContent;
    @NonNull
    public final LinearLayout secondTabContent;
    @NonNull
    public final TextView firstTab;
    @NonNull
    public final TextView secondTab;
    @NonNull
    public final TextView vipHint;
    @NonNull
    public final LinearLayout vipLayout;

    /**
     * Four TextView parameters and two adjacent LinearLayout contents share types, so the argument
     * order must match the field order or views end up swapped.
     */
    public GuideDialogBinding(@NonNull ConstraintLayout root, @NonNull TextView googlePlayOption,
            @NonNull Button confirmButton, @NonNull ImageView closeButton, @NonNull Button secondaryButton,
            @NonNull LinearLayout firstTabContent, @NonNull LinearLayout secondTabContent,
            @NonNull TextView firstTab, @NonNull TextView secondTab, @NonNull TextView vipHint) {
        this.root = root;
        this.googlePlayOption = googlePlayOption;
        this.confirmButton = confirmButton;
        this.closeButton = closeButton;
        this.secondaryButton = secondaryButton;
        this.firstTabContent = firstTabContent;
        this.secondTabContent = secondTabContent;
        this.firstTab = firstTab;
        this.secondTab = secondTab;
        this.vipHint = vipHint;
        // This lookup runs only once, when the binding is built, so the root must already contain
        // choice_vip_layout by then. A view added later under that id is not picked up, and the
        // view that is found is cast to LinearLayout.
        this.vipLayout = root.findViewById(R.id.choice_vip_layout);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
