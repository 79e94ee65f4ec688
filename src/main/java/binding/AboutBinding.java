/*
 * Holds the about screen's views as final fields, so the activity reaches them without searching.
 * Eight views come in through the constructor, and statusView is looked up once inside it.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalnetro.anygoapp.R;

/**
 * View binding of the about screen (layout activity_about): icon, spinner, name, the two intro texts,
 * the "check update" text and the version. statusView is the new-version marker beside "check
 * update".
 */
public final class AboutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final ProgressBar loadingProgress;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView tvIntro2;
    @NonNull
    public final TextView tvIntro;
    @NonNull
    public final TextView checkUpdateText;
    @NonNull
    public final TextView tvVer;
    @NonNull
    public final View statusView;

    /**
     * The five TextViews share one type, so swapping two arguments still compiles and fills the
     * wrong fields; the argument order must follow the parameter names.
     */
    public AboutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
                        @NonNull ProgressBar loadingProgress, @NonNull TextView title, @NonNull TextView tvIntro2,
                        @NonNull TextView tvIntro, @NonNull TextView checkUpdateText, @NonNull TextView tvVer) {
        this.rootView = rootView;
        this.icon = icon;
        this.loadingProgress = loadingProgress;
        this.title = title;
        this.tvIntro2 = tvIntro2;
        this.tvIntro = tvIntro;
        this.checkUpdateText = checkUpdateText;
        this.tvVer = tvVer;
        // about_new_version is searched for under rootView once, when the binding is built, rather
        // than being passed in as an argument.
        this.statusView = rootView.findViewById(R.id.about_new_version);
    }

    @Override
    @NonNull
    public View getRoot() {
        // This is always the ConstraintLayout given first to the constructor.
        return rootView;
    }
}
