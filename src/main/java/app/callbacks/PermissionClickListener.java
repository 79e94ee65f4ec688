/*
 * Click handler for the mock location permission screen, with the action chosen by kind. Kind 0
 * closes the screen. Any other kind opens the system settings screen through the
 * android.settings.SETTINGS intent action and leaves this activity on the back stack.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import com.dalnetro.anygoapp.activity.MockLocationPermissionActivity;

public final class PermissionClickListener implements View.OnClickListener {
    public final int kind;
    public final MockLocationPermissionActivity activity;

    public PermissionClickListener(MockLocationPermissionActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MockLocationPermissionActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                activity.finish();
                return;
            }
            default: {
                activity.startActivity(new Intent("android.settings.SETTINGS"));
                return;
            }
        }
    }
}
