/*
 * Binds the Google Play purchase layout from an already inflated root. bind looks up ten required
 * children by id in a fixed order and stops at the first one absent, naming its resource. It then
 * casts each to its expected type for the private constructor, and getRoot returns the
 * LinearLayout root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalnetro.anygoapp.R;
import com.dalnetro.anygoapp.view.GooglePlayCardView;

/**
 * View binding of the Google Play part of the purchase screen (layout layout_purchase_play): plan
 * descriptions, the four plan cards (week, month, quarter, year), continue, register and terms.
 */
public final class PurchasePlayBinding implements ViewBinding {
    /**
     * Private, so the root is reached only through getRoot while the children stay public fields.
     */
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Button btnContinue;
    @NonNull
    public final TextView clBasic;
    @NonNull
    public final TextView clPre;
    @NonNull
    public final LinearLayout gpLayoutCard;
    @NonNull
    public final GooglePlayCardView rectangle1;
    @NonNull
    public final GooglePlayCardView rectangleMonth;
    @NonNull
    public final GooglePlayCardView rectangleQuarter;
    @NonNull
    public final GooglePlayCardView rectangleWeek;
    @NonNull
    public final TextView tvRegister;
    @NonNull
    public final TextView tvTerms;

    /**
     * Private: bind is the only way to build one, so every field comes from a lookup that
     * succeeded.
     */
    private PurchasePlayBinding(@NonNull LinearLayout rootView, @NonNull Button btnContinue, @NonNull TextView clBasic, @NonNull TextView clPre, @NonNull LinearLayout gpLayoutCard, @NonNull GooglePlayCardView rectangle1, @NonNull GooglePlayCardView rectangleMonth, @NonNull GooglePlayCardView rectangleQuarter, @NonNull GooglePlayCardView rectangleWeek, @NonNull TextView tvRegister, @NonNull TextView tvTerms) {
        this.rootView = rootView;
        this.btnContinue = btnContinue;
        this.clBasic = clBasic;
        this.clPre = clPre;
        this.gpLayoutCard = gpLayoutCard;
        this.rectangle1 = rectangle1;
        this.rectangleMonth = rectangleMonth;
        this.rectangleQuarter = rectangleQuarter;
        this.rectangleWeek = rectangleWeek;
        this.tvRegister = tvRegister;
        this.tvTerms = tvTerms;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PurchasePlayBinding bind(@NonNull View rootView) {
        // This order is the contract with the casts below: index 0 is the Button, 3 the card row,
        // 4 to 7 the four plan cards, 8 and 9 the two texts. An id moved here must move there too.
        int[] ids = {R.id.btn_continue, R.id.cl_basic, R.id.cl_pre, R.id.gp_layout_card, R.id.rectangle1,
                R.id.rectangle_month, R.id.rectangle_quarter, R.id.rectangle_week, R.id.tv_register, R.id.tv_terms};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // findChildViewById searches below the root, so a view with a matching id anywhere
            // among its descendants is accepted.
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // getResourceName turns the int id into its resource name, so the message says
                // which view is absent; only the first missing id is reported.
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // A cast throws ClassCastException if a found view has another type than expected, for
        // example views[0] not being a Button.
        return new PurchasePlayBinding((LinearLayout) rootView, (Button) views[0], (TextView) views[1], (TextView) views[2],
                (LinearLayout) views[3], (GooglePlayCardView) views[4], (GooglePlayCardView) views[5],
                (GooglePlayCardView) views[6], (GooglePlayCardView) views[7], (TextView) views[8], (TextView) views[9]);
    }
}
