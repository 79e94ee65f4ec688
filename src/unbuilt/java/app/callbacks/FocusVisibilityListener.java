package app.callbacks;

import android.view.View;

import com.dalnetro.anygoapp.activity.FavoriteActivity;
import com.dalnetro.anygoapp.activity.HistoryActivity;
import com.dalnetro.anygoapp.base.BaseActivity;

import app.binding.FavoriteBinding;
import app.binding.HistoryBinding;

// When the search field loses focus, the idle view is shown again.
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
                // Gaining focus changes nothing here. Only losing focus swaps the focused view
                // back to the idle view.
                if (!z) {
                    BaseActivity favoriteActivity = (FavoriteActivity) baseActivity;
                    ((FavoriteBinding) favoriteActivity.getBinding()).searchFocusedView.setVisibility(View.GONE);
                    ((FavoriteBinding) favoriteActivity.getBinding()).searchIdleView.setVisibility(View.VISIBLE);
                }
                return;
            default:
                if (!z) {
                    BaseActivity historyActivity = (HistoryActivity) baseActivity;
                    ((HistoryBinding) historyActivity.getBinding()).searchFocusedView.setVisibility(View.GONE);
                    ((HistoryBinding) historyActivity.getBinding()).searchIdleView.setVisibility(View.VISIBLE);
                }
                return;
        }
    }
}
