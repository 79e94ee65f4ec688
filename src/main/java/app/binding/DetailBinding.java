package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for a detail screen holding coordinates, two toggles, two action buttons and twelve
 * numbered text views.
 */
public final class DetailBinding implements ViewBinding {
    @NonNull
    public final Button btnPrimary;
    @NonNull
    public final Button btnSecondary;
    @NonNull
    public final CardView cardView;
    @NonNull
    public final ConstraintLayout layoutContainer;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ImageView tvChevron;
    @NonNull
    public final TextView tvDescription;
    /**
     * The three dividers are plain Views, so any view type can be passed for them.
     */
    @NonNull
    public final View tvDivider1;
    @NonNull
    public final View tvDivider2;
    @NonNull
    public final View tvDivider3;
    @NonNull
    public final TextView tvLatitude;
    @NonNull
    public final TextView tvLongitude;
    @NonNull
    public final ImageView tvPrimaryIcon;
    @NonNull
    public final ImageView tvSecondaryIcon;
    @NonNull
    public final TextView tvSubtitle;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final SwitchCompat tvToggle1;
    @NonNull
    public final SwitchCompat tvToggle2;
    @NonNull
    public final ImageView tvTopIcon;
    @NonNull
    public final TextView tvValue;
    /**
     * tvText1 to tvText12 are set from consecutive arguments in numeric order.
     */
    @NonNull
    public final TextView tvText1;
    @NonNull
    public final TextView tvText2;
    @NonNull
    public final TextView tvText3;
    @NonNull
    public final TextView tvText4;
    @NonNull
    public final TextView tvText5;
    @NonNull
    public final TextView tvText6;
    @NonNull
    public final TextView tvText7;
    @NonNull
    public final TextView tvText8;
    @NonNull
    public final TextView tvText9;
    @NonNull
    public final TextView tvText10;
    @NonNull
    public final TextView tvText11;
    @NonNull
    public final TextView tvText12;

    /**
     * Arguments are matched by position, not field order. divider2 is the sixth argument and is
     * stored as tvDivider2, while tvDivider3 comes last. With this many TextViews, a swapped
     * argument still compiles.
     */
    public DetailBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvTitle, @NonNull TextView tvSubtitle,
                          @NonNull View tvDivider1, @NonNull TextView tvDescription, @NonNull View divider2,
                          @NonNull Button btnPrimary, @NonNull ImageView tvPrimaryIcon, @NonNull Button btnSecondary,
                          @NonNull ImageView tvSecondaryIcon, @NonNull ImageView tvTopIcon,
                          @NonNull TextView tvLatitude, @NonNull TextView tvLongitude, @NonNull ImageView tvChevron,
                          @NonNull ConstraintLayout layoutContainer, @NonNull CardView cardView,
                          @NonNull SwitchCompat tvToggle1, @NonNull SwitchCompat tvToggle2, @NonNull TextView tvValue,
                          @NonNull TextView tvText1, @NonNull TextView tvText2, @NonNull TextView tvText3,
                          @NonNull TextView tvText4, @NonNull TextView tvText5, @NonNull TextView tvText6,
                          @NonNull TextView tvText7, @NonNull TextView tvText8, @NonNull TextView tvText9,
                          @NonNull TextView tvText10, @NonNull TextView tvText11, @NonNull TextView tvText12,
                          @NonNull View tvDivider3) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvSubtitle;
        this.tvDivider1 = tvDivider1;
        this.tvDescription = tvDescription;
        this.tvDivider2 = divider2;
        this.btnPrimary = btnPrimary;
        this.tvPrimaryIcon = tvPrimaryIcon;
        this.btnSecondary = btnSecondary;
        this.tvSecondaryIcon = tvSecondaryIcon;
        this.tvTopIcon = tvTopIcon;
        this.tvLatitude = tvLatitude;
        this.tvLongitude = tvLongitude;
        this.tvChevron = tvChevron;
        this.layoutContainer = layoutContainer;
        this.cardView = cardView;
        this.tvToggle1 = tvToggle1;
        this.tvToggle2 = tvToggle2;
        this.tvValue = tvValue;
        this.tvText1 = tvText1;
        this.tvText2 = tvText2;
        this.tvText3 = tvText3;
        this.tvText4 = tvText4;
        this.tvText5 = tvText5;
        this.tvText6 = tvText6;
        this.tvText7 = tvText7;
        this.tvText8 = tvText8;
        this.tvText9 = tvText9;
        this.tvText10 = tvText10;
        this.tvText11 = tvText11;
        this.tvText12 = tvText12;
        this.tvDivider3 = tvDivider3;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
