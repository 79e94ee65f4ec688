/*
 * Holds the views of a permission screen and can build itself from an inflated layout through
 * bind. bind first confirms that every required id exists and only then collects the views.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.dalnetro.anygoapp.R;

/**
 * View binding of the permission screens (overlay, all-files and location): app name, back icon,
 * app icon, title, version and the grant button.
 */
public final class FilePermissionBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView appNameText;
    @NonNull
    public final ImageView backImage;
    @NonNull
    public final ImageView appIcon;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView versionText;
    @NonNull
    public final Button grantButton;

    /**
     * The public constructor checks nothing, so callers who use it directly bypass the id checks
     * that bind performs.
     */
    public FilePermissionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView appNameText,
                                 @NonNull ImageView backImage, @NonNull ImageView appIcon,
                                 @NonNull TextView titleText, @NonNull TextView versionText,
                                 @NonNull Button grantButton) {
        this.rootView = rootView;
        this.appNameText = appNameText;
        this.backImage = backImage;
        this.appIcon = appIcon;
        this.titleText = titleText;
        this.versionText = versionText;
        this.grantButton = grantButton;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    /**
     * Binds a layout with these ids (the location screen uses the same ones); throws naming the first missing view.
     */
    @NonNull
    public static FilePermissionBinding bind(@NonNull View view) {
        // The array order decides which id is reported. If both file_title and
        // permission_grant_button are absent, file_title is named, because it comes first.
        int[] ids = {R.id.file_app_name, R.id.file_back, R.id.file_app_icon, R.id.file_title, R.id.file_version, R.id.permission_grant_button};
        for (int id : ids) {
            // The first absent id throws at once, and later ids are not checked.
            if (ViewBindings.findChildViewById(view, id) == null) {
                throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
            }
        }
        // Each view is looked up a second time here. findViewById's result is cast to each
        // constructor parameter's type, so a view of another class under one of these ids throws
        // ClassCastException. The root must also be a ConstraintLayout.
        return new FilePermissionBinding((ConstraintLayout) view, view.findViewById(R.id.file_app_name),
                view.findViewById(R.id.file_back), view.findViewById(R.id.file_app_icon), view.findViewById(R.id.file_title),
                view.findViewById(R.id.file_version), view.findViewById(R.id.permission_grant_button));
    }
}
