package app.callbacks;

import android.view.MotionEvent;
import android.view.View;

import com.dalnetro.anygoapp.activity.MainActivity;

public final class MainTouchListener implements View.OnTouchListener {

    public final MainActivity activity;

    public MainTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returning false lets the view still handle the touch after hideBottomLayouts runs.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        activity.hideBottomLayouts();
        return false;
    }
}
