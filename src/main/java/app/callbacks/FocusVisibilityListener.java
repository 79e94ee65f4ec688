package app.callbacks;

import android.view.View;

import com.dalnetro.anygoapp.activity.FavoriteActivity;
import com.dalnetro.anygoapp.activity.HistoryActivity;
import com.dalnetro.anygoapp.base.BaseActivity;

// Focus listener of the two search fields; neither screen has separate views to swap on focus.
public final class FocusVisibilityListener implements View.OnFocusChangeListener {
    public final int index;

    public final BaseActivity activity;

    public FocusVisibilityListener(BaseActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    /**
     * Index 0 must be given a FavoriteActivity and any other index a HistoryActivity. Otherwise
     * the cast throws ClassCastException.
     */
    @Override
    public final void onFocusChange(View view, boolean z) {
        BaseActivity baseActivity = this.activity;
        switch (index) {
            case 0:
                // Neither screen has separate focused and idle search views, so focus changes
                // show nothing more.
                if (!z) {
                    BaseActivity favoriteActivity = (FavoriteActivity) baseActivity;
                }
                return;
            default:
                if (!z) {
                    BaseActivity historyActivity = (HistoryActivity) baseActivity;
                }
                return;
        }
    }
}
