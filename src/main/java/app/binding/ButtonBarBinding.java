/*
 * Binds a LinearLayout bar with start and stop buttons, a close icon and a title. The two
 * constructors take the same views in different parameter orders, and Java picks one by the static
 * types of the arguments. Each constructor records its own variant, but getRoot returns rootView
 * either way.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ButtonBarBinding implements ViewBinding {
    // Which of the two constructors built this binding
    public final int variant;
    @NonNull
    public final Button btnStartRecord;
    @NonNull
    public final Button btnStopRecord;
    @NonNull
    public final ImageView ivClose;
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView tvTitle;

    /**
     * This constructor is chosen when the two Buttons come before the ImageView; it sets variant
     * to 1.
     */
    public ButtonBarBinding(@NonNull LinearLayout rootView, @NonNull Button btnStartRecord,
                        @NonNull Button btnStopRecord, @NonNull ImageView ivClose,
                        @NonNull TextView tvTitle) {
        this.variant = 1;
        this.rootView = rootView;
        this.btnStartRecord = btnStartRecord;
        this.btnStopRecord = btnStopRecord;
        this.ivClose = ivClose;
        this.tvTitle = tvTitle;
    }

    /**
     * This constructor is chosen when the ImageView comes before the two Buttons; it sets variant
     * to 0. In either constructor, swapping the two Buttons still compiles.
     */
    public ButtonBarBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose, 
                        @NonNull Button btnStartRecord, @NonNull Button btnStopRecord, 
                        @NonNull TextView tvTitle) {
        this.variant = 0;
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.btnStartRecord = btnStartRecord;
        this.btnStopRecord = btnStopRecord;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Both branches return the same view, so variant has no effect on the root.
        switch (this.variant) {
            case 0:
                return this.rootView;
            default:
                return this.rootView;
        }
    }
}
