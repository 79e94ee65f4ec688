/*
 * Binds the web-purchase layout from an inflated root, as the Play variant does. bind resolves
 * fifteen required ids and stops at the first absent one, naming its resource. The private
 * constructor then unpacks the array by index. The two rectangle fields stay plain Views, while
 * the other thirteen are cast to TextView.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalnetro.anygoapp.R;

/**
 * View binding of the web-purchase part of the purchase screen (layout layout_purchase_web): plan
 * rows, the terms of each plan, buy on the web (rectangle46) and close (rectangle45).
 */
public final class PurchaseWebBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final View rectangle45;
    @NonNull
    public final View rectangle46;
    @NonNull
    public final TextView tvBasicMonth;
    @NonNull
    public final TextView tvBasicMonthPrice;
    @NonNull
    public final TextView tvBasicQuarter;
    @NonNull
    public final TextView tvBasicQuarterPrice;
    @NonNull
    public final TextView tvBasicWeek;
    @NonNull
    public final TextView tvBasicWeekPrice;
    @NonNull
    public final TextView tvPreMonth;
    @NonNull
    public final TextView tvPreMonthPrice;
    @NonNull
    public final TextView tvPreQuarter;
    @NonNull
    public final TextView tvPreWeek;
    @NonNull
    public final TextView tvPreWeekPrice;
    @NonNull
    public final TextView tvTerms;
    @NonNull
    public final TextView tvTerms2;

    /**
     * Reads v by fixed index, so it relies on bind filling the array in the order of its ids; an
     * array shorter than fifteen entries throws on indexing.
     */
    private PurchaseWebBinding(@NonNull LinearLayout rootView, @NonNull View[] v) {
        this.rootView = rootView;
        // Indices 0 and 1 stay uncast, so any view type is accepted for them.
        this.rectangle45 = v[0];
        this.rectangle46 = v[1];
        this.tvBasicMonth = (TextView) v[2];
        this.tvBasicMonthPrice = (TextView) v[3];
        this.tvBasicQuarter = (TextView) v[4];
        this.tvBasicQuarterPrice = (TextView) v[5];
        this.tvBasicWeek = (TextView) v[6];
        this.tvBasicWeekPrice = (TextView) v[7];
        this.tvPreMonth = (TextView) v[8];
        this.tvPreMonthPrice = (TextView) v[9];
        this.tvPreQuarter = (TextView) v[10];
        this.tvPreWeek = (TextView) v[11];
        this.tvPreWeekPrice = (TextView) v[12];
        this.tvTerms = (TextView) v[13];
        this.tvTerms2 = (TextView) v[14];
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PurchaseWebBinding bind(@NonNull View rootView) {
        // Position here decides which field each view lands in. tv_pre_quarter has no price entry,
        // so tv_pre_week sits at index 11 and tv_pre_week_price at 12, one place off the basic
        // rows' pattern.
        int[] ids = {R.id.rectangle45, R.id.rectangle46, R.id.tv_basic_month, R.id.tv_basic_month_price,
                R.id.tv_basic_quarter, R.id.tv_basic_quarter_price, R.id.tv_basic_week, R.id.tv_basic_week_price,
                R.id.tv_pre_month, R.id.tv_pre_month_price, R.id.tv_pre_quarter, R.id.tv_pre_week,
                R.id.tv_pre_week_price, R.id.tv_terms, R.id.tv_terms2};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The whole array is handed over, so the casts run in the constructor; a wrong view type
        // throws ClassCastException there rather than here.
        return new PurchaseWebBinding((LinearLayout) rootView, views);
    }
}
