/*
 * Holds typed references to a form with username and password fields, their two labels, an avatar
 * and a confirm button, all under a LinearLayout root. The constructor only stores the views it
 * receives, and getRoot returns that root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FormBinding implements ViewBinding {
    @NonNull
    public final Button btnConfirm;
    @NonNull
    public final EditText etPassword;
    @NonNull
    public final ImageView ivAvatar;
    @NonNull
    public final TextView labelPassword;
    @NonNull
    public final TextView labelUsername;
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final EditText tvUsername;

    /**
     * tvUsername is an EditText and sits next to etPassword, also an EditText, so the two can be
     * swapped in a call and still compile. labelPassword and labelUsername carry the same risk.
     */
    public FormBinding(@NonNull LinearLayout rootView, @NonNull Button btnConfirm, @NonNull EditText tvUsername, @NonNull EditText etPassword, @NonNull ImageView ivAvatar, @NonNull TextView labelPassword, @NonNull TextView labelUsername) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.tvUsername = tvUsername;
        this.etPassword = etPassword;
        this.ivAvatar = ivAvatar;
        this.labelPassword = labelPassword;
        this.labelUsername = labelUsername;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
