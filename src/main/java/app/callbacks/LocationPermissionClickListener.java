/*
 * Click handling for a location permission screen: index 0 declines by setting a cancelled result
 * and closing, and any other index asks for fine and coarse location access and hands the answer
 * to a PermissionResultCallback built with the activity.
 */
package app.callbacks;

import android.app.Activity;
import android.view.View;

import com.dalnetro.anygoapp.activity.LocationPermissionActivity;

import app.mocklocation.PermissionResultCallback;
import app.db.PermissionRequest;

public final class LocationPermissionClickListener implements View.OnClickListener {
    public final int index;

    public final LocationPermissionActivity activity;

    public LocationPermissionClickListener(LocationPermissionActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Activity locationPermissionActivity = this.activity;
        switch (index) {
            case 0:
                locationPermissionActivity.setResult(Activity.RESULT_CANCELED);
                locationPermissionActivity.finish();
                return;
            default:
                // Both permissions go into one request, so a single callback gets the outcome for
                // the pair; this branch does not finish the screen.
                PermissionRequest request = new PermissionRequest(locationPermissionActivity);
                request.addPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
                request.requestPermissions(new PermissionResultCallback(locationPermissionActivity, 4));
                return;
        }
    }
}
