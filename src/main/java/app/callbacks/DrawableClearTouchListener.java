/*
 * A touch listener for the search fields of two screens that clears the search and consumes the
 * event on a finger-up inside the end drawable's horizontal span. Index 0 reads the field from a
 * FavoriteActivity binding and any other index from a HistoryActivity binding, so the activity
 * passed in must match the index or the cast throws ClassCastException.
 */
package app.callbacks;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.dalnetro.anygoapp.activity.FavoriteActivity;
import com.dalnetro.anygoapp.activity.HistoryActivity;
import com.dalnetro.anygoapp.base.BaseActivity;

// Clears the search when the drawable at the end of the search field is tapped.
public final class DrawableClearTouchListener implements View.OnTouchListener {
    public final int index;
    public final Drawable drawable;

    public final BaseActivity activity;

    public DrawableClearTouchListener(Drawable drawable, BaseActivity activity, int index) {
        this.index = index;
        this.drawable = drawable;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (index) {
            case 0: {
                // Only ACTION_UP is tested, so the clear fires once per tap when the finger lifts,
                // not on down or move events.
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    Drawable drawable = this.drawable;
                    if (drawable != null) {
                        FavoriteActivity favoriteActivity = (FavoriteActivity) this.activity;
                        // The hit span ends at the field's right edge minus its end padding and
                        // starts one drawable width before that; e.g. right 500, padding end 20
                        // and width 40 give 440 to 480, so a raw X of 450 clears.
                        int right = favoriteActivity.getBinding().etSearch.getRight()
                                - favoriteActivity.getBinding().etSearch.getPaddingEnd();
                        int left = right - drawable.getBounds().width();
                        if (motionEvent.getRawX() >= left && motionEvent.getRawX() <= right) {
                            favoriteActivity.clearSearch();
                            return true;
                        }
                    }
                }
                // Misses, other actions and a null drawable return false, leaving the touch to the
                // field's own handling.
                return false;
            }
            default: {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    Drawable drawable = this.drawable;
                    if (drawable != null) {
                        HistoryActivity historyActivity = (HistoryActivity) this.activity;
                        int right = historyActivity.getBinding().searchEt.getRight()
                                - historyActivity.getBinding().searchEt.getPaddingEnd();
                        int left = right - drawable.getBounds().width();
                        if (motionEvent.getRawX() >= left && motionEvent.getRawX() <= right) {
                            historyActivity.clearSearch();
                            return true;
                        }
                    }
                }
                return false;
            }
        }
    }
}
