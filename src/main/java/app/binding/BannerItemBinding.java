/*
 * Holds typed references to one banner item's views: the GoBanner, an action button, an icon and a
 * label. The constructor only stores the views it is given, so the caller must locate them first.
 * getRoot returns the ConstraintLayout passed first, which is the root of the item.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalnetro.anygoapp.view.banner.GoBanner;

public final class BannerItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final GoBanner bannerView;
    @NonNull
    public final Button btnAction;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final TextView tvLabel;

    public BannerItemBinding(@NonNull ConstraintLayout rootView, @NonNull GoBanner bannerView, @NonNull Button btnAction,
                              @NonNull ImageView ivIcon, @NonNull TextView tvLabel) {
        this.rootView = rootView;
        this.bannerView = bannerView;
        this.btnAction = btnAction;
        this.ivIcon = ivIcon;
        this.tvLabel = tvLabel;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
