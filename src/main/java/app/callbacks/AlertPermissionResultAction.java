/*
 * A callback that reports the outcome of a permission prompt to the activity that launched it:
 * index 0 reports success and closes the screen, and any other index reports cancellation.
 */
package app.callbacks;

import android.app.Activity;

import com.dalnetro.anygoapp.activity.AlertPermissionActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AlertPermissionResultAction implements Function0 {
    public final int index;

    public final AlertPermissionActivity activity;

    public AlertPermissionResultAction(AlertPermissionActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        Activity alertPermissionActivity = this.activity;
        switch (index) {
            case 0:
                alertPermissionActivity.setResult(Activity.RESULT_OK);
                alertPermissionActivity.finish();
                return Unit.INSTANCE;
            // This branch does not call finish, so the screen stays open after it runs.
            default:
                alertPermissionActivity.setResult(Activity.RESULT_CANCELED);
                return Unit.INSTANCE;
        }
    }
}
