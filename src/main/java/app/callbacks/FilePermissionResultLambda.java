/*
 * Reports the outcome of a file permission request back to the calling screen. Kind 0 sets
 * RESULT_OK and closes the activity. Any other kind sets RESULT_CANCELED but leaves the activity
 * open, so that result is delivered only when the activity finishes later.
 */
package app.callbacks;

import android.app.Activity;

import com.dalnetro.anygoapp.activity.FilePermissionActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FilePermissionResultLambda implements Function0 {
    public final int kind;
    public final FilePermissionActivity activity;

    public FilePermissionResultLambda(FilePermissionActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        FilePermissionActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                return Unit.INSTANCE;
            }
            default: {
                activity.setResult(Activity.RESULT_CANCELED);
                return Unit.INSTANCE;
            }
        }
    }
}
