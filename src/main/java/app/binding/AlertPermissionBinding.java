/*
 * Holds references to views its caller has already found. The public constructor is the only way
 * to build one and it checks nothing, so the non-null contract rests on that caller.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the overlay permission screen: app name, back icon (btnConfirm), app icon,
 * title, version and the grant button (btnRestart).
 */
public final class AlertPermissionBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView tvAppName;
    @NonNull
    public final ImageView btnConfirm;
    @NonNull
    public final ImageView imgApp;
    @NonNull
    public final TextView tvAppTitle;
    @NonNull
    public final TextView tvVersion;
    @NonNull
    public final Button btnRestart;

    /**
     * Arguments are stored in the order given. Three are TextViews and two are ImageViews, so
     * swapping two of the same type still compiles but binds the wrong view.
     */
    public AlertPermissionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvAppName,
                                  @NonNull ImageView btnConfirm, @NonNull ImageView imgApp,
                                  @NonNull TextView tvAppTitle, @NonNull TextView tvVersion,
                                  @NonNull Button btnRestart) {
        this.rootView = rootView;
        this.tvAppName = tvAppName;
        this.btnConfirm = btnConfirm;
        this.imgApp = imgApp;
        this.tvAppTitle = tvAppTitle;
        this.tvVersion = tvVersion;
        this.btnRestart = btnRestart;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
