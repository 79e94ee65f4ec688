/*
 * Inflates a screen layout and binds its three GoBanner views, its button, checkbox, scroll views,
 * text views and title bar to typed fields. inflate builds the binding from the layout. It
 * inflates the root, looks up each required child by resource id in a fixed order, and passes the
 * views it found to the constructor. If any lookup returns null, the chain stops and a
 * NullPointerException names the first missing id. getRoot then gives callers the ConstraintLayout
 * to attach or to set as content.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalnetro.anygoapp.view.TitleView;
import com.dalnetro.anygoapp.view.banner.GoBanner;

public final class BannerScreenBinding implements ViewBinding {
    @NonNull
    public final Button btnConfirm;
    @NonNull
    public final CheckBox cbAgree;
    @NonNull
    public final GoBanner coverBanner;
    @NonNull
    public final ConstraintLayout layoutContent;
    @NonNull
    public final GoBanner promoBanner;
    @NonNull
    public final GoBanner splashBanner;
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ScrollView scrollBottom;
    @NonNull
    public final ScrollView scrollTop;
    @NonNull
    public final TextView tvSubtitle;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TitleView titleView;

    /**
     * Arguments are taken by position. The three GoBanner parameters share one type, as do the two
     * ScrollViews and the two TextViews, so a swapped argument compiles and quietly binds the
     * wrong view.
     */
    public BannerScreenBinding(@NonNull ConstraintLayout rootView, @NonNull GoBanner coverBanner, @NonNull GoBanner
            promoBanner, @NonNull GoBanner splashBanner, @NonNull Button btnConfirm, @NonNull CheckBox cbAgree,
            @NonNull ConstraintLayout layoutContent, @NonNull ScrollView scrollBottom, @NonNull ScrollView scrollTop,
            @NonNull TextView tvSubtitle, @NonNull TextView tvTitle, @NonNull TitleView titleView) {
        this.rootView = rootView;
        this.coverBanner = coverBanner;
        this.promoBanner = promoBanner;
        this.splashBanner = splashBanner;
        this.btnConfirm = btnConfirm;
        this.cbAgree = cbAgree;
        this.layoutContent = layoutContent;
        this.scrollBottom = scrollBottom;
        this.scrollTop = scrollTop;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static BannerScreenBinding inflate(@NonNull LayoutInflater inflater) {
        // The view is inflated without a parent and not attached, so the result is detached and
        // the caller must add it to a container. The cast at the end requires the layout's root to
        // be a ConstraintLayout; otherwise a ClassCastException is thrown.
        View rootView = inflater.inflate(2131492897, null, false);
        // id is overwritten just before each lookup, so when the chain stops it still holds the id
        // that failed, and the exception reports the first missing view rather than the last one
        // checked.
        int id = 2131296757;
        // findChildViewById returns null when no descendant carries the id. A view with the id but
        // of another class fails with a ClassCastException at the assignment instead.
        GoBanner goBanner = ViewBindings.findChildViewById(rootView, 2131296757);
        if (goBanner != null) {
            id = 2131296758;
            GoBanner promoBannerView = ViewBindings.findChildViewById(rootView, 2131296758);
            if (promoBannerView != null) {
                id = 2131296759;
                GoBanner splashBannerView = ViewBindings.findChildViewById(rootView, 2131296759);
                if (splashBannerView != null) {
                    id = 2131296762;
                    Button button = ViewBindings.findChildViewById(rootView, 2131296762);
                    if (button != null) {
                        id = 2131296763;
                        CheckBox checkBox = ViewBindings.findChildViewById(rootView, 2131296763);
                        if (checkBox != null) {
                            id = 2131296764;
                            // Some views are only checked for presence and not kept. The layout
                            // must contain them for inflate to succeed, but the binding has no
                            // field for them.
                            if ((LinearLayout) ViewBindings.findChildViewById(rootView, 2131296764) != null) {
                                id = 2131296765;
                                ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, 2131296765);
                                if (constraintLayout != null) {
                                    id = 2131296766;
                                    if ((ConstraintLayout) ViewBindings.findChildViewById(rootView, 2131296766) != null) {
                                        id = 2131296767;
                                        ScrollView scrollView = ViewBindings.findChildViewById(rootView, 2131296767);
                                        if (scrollView != null) {
                                            id = 2131296768;
                                            if ((TextView) ViewBindings.findChildViewById(rootView, 2131296768) != null) {
                                                id = 2131296769;
                                                if ((TextView) ViewBindings.findChildViewById(rootView, 2131296769) != null) {
                                                    id = 2131296770;
                                                    if ((TextView) ViewBindings.findChildViewById(rootView, 2131296770) != null) {
                                                        id = 2131296771;
                                                        if ((TextView) ViewBindings.findChildViewById(rootView, 2131296771) != null) {
                                                            id = 2131296772;
                                                            ScrollView topScrollView = ViewBindings.findChildViewById(rootView, 2131296772);
                                                            if (topScrollView != null) {
                                                                id = 2131296773;
                                                                TextView textView = ViewBindings.findChildViewById(rootView, 2131296773);
                                                                if (textView != null) {
                                                                    id = 2131296774;
                                                                    TextView titleTextView = ViewBindings.findChildViewById(rootView, 2131296774);
                                                                    if (titleTextView != null) {
                                                                        id = 2131296775;
                                                                        TitleView titleView = ViewBindings.findChildViewById(rootView, 2131296775);
                                                                        if (titleView != null) {
                                                                            id = 2131296776;
                                                                            if ((TextView) ViewBindings.findChildViewById(rootView, 2131296776) != null) {
                                                                                id = 2131296777;
                                                                                if ((TextView) ViewBindings.findChildViewById(rootView, 2131296777) != null) {
                                                                                    // Found views map to parameters by position: the
                                                                                    // first banner becomes coverBanner, scrollView
                                                                                    // becomes scrollBottom, topScrollView becomes
                                                                                    // scrollTop, textView becomes tvSubtitle and
                                                                                    // titleTextView becomes tvTitle.
                                                                                    return new BannerScreenBinding((ConstraintLayout) rootView, goBanner, promoBannerView, splashBannerView, button, checkBox, constraintLayout, scrollView, topScrollView, textView, titleTextView, titleView);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This line is reached only when a lookup fails. For example, if the checkbox lookup
        // returns null, id still holds the checkbox id, so the message carries that resource's
        // name, resolved through the root view's resources.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
