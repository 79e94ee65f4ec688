/*
 * Holds the views of one screen and is built only through inflate or bind. bind finds each
 * required child by id, binds the two nested parts through their own bindings, and throws if any
 * view is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalnetro.anygoapp.R;

/**
 * View binding of the purchase screen (layout activity_google_purchase): the basic/premium plan
 * tabs, the Google Play part (clSub), the web-purchase part (clCustomSub) and a loading cover.
 */
public final class ActivityBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final PurchasePlayBinding clSub;
    @NonNull
    public final PurchaseWebBinding clCustomSub;
    @NonNull
    public final LinearLayout llBasic;
    @NonNull
    public final LinearLayout llPre;
    @NonNull
    public final View loadingLayout;
    @NonNull
    public final TextView tvBasic;
    @NonNull
    public final TextView tvPre;

    /**
     * The constructor is private, so every instance comes from bind, which has already rejected
     * null views.
     */
    private ActivityBinding(@NonNull FrameLayout rootLayout, @NonNull PurchasePlayBinding clSub, @NonNull PurchaseWebBinding clCustomSub, @NonNull LinearLayout llBasic, @NonNull LinearLayout llPre, @NonNull View loadingLayout, @NonNull TextView tvBasic, @NonNull TextView tvPre) {
        this.rootLayout = rootLayout;
        this.clSub = clSub;
        this.clCustomSub = clCustomSub;
        this.llBasic = llBasic;
        this.llPre = llPre;
        this.loadingLayout = loadingLayout;
        this.tvBasic = tvBasic;
        this.tvPre = tvPre;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with attach turned off, then adds the root to parent itself when asked. parent must
     * be non-null in that case.
     */
    @NonNull
    public static ActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_google_purchase, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBinding bind(@NonNull View rootView) {
        // id always holds the id that was looked up last, so the message after the block names the
        // view that was missing.
        int id = R.id.cl_sub;
        missingId:
        {
            View clSub = ViewBindings.findChildViewById(rootView, id);
            // Breaking out of the labeled block skips the return and reaches the throw.
            if (clSub == null) break missingId;
            // Each nested part is bound as soon as it is found, so a failure inside its own bind
            // shows up before later ids here are checked.
            PurchasePlayBinding playBinding = PurchasePlayBinding.bind(clSub);
            id = R.id.cl_custom_sub;
            View clCustomSub = ViewBindings.findChildViewById(rootView, id);
            if (clCustomSub == null) break missingId;
            PurchaseWebBinding webBinding = PurchaseWebBinding.bind(clCustomSub);
            id = R.id.ll_basic;
            LinearLayout llBasic = ViewBindings.findChildViewById(rootView, id);
            if (llBasic == null) break missingId;
            id = R.id.ll_pre;
            LinearLayout llPre = ViewBindings.findChildViewById(rootView, id);
            if (llPre == null) break missingId;
            id = R.id.loading_layout;
            View loadingLayout = ViewBindings.findChildViewById(rootView, id);
            if (loadingLayout == null) break missingId;
            id = R.id.tv_basic;
            TextView tvBasic = ViewBindings.findChildViewById(rootView, id);
            if (tvBasic == null) break missingId;
            id = R.id.tv_pre;
            TextView tvPre = ViewBindings.findChildViewById(rootView, id);
            if (tvPre == null) break missingId;
            // rootView must itself be a FrameLayout, or this cast fails.
            return new ActivityBinding((FrameLayout) rootView, playBinding, webBinding, llBasic, llPre, loadingLayout, tvBasic, tvPre);
        }
        // Example: if ll_pre is absent, id was set to R.id.ll_pre just before its lookup, and
        // getResourceName turns that id into a readable name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
