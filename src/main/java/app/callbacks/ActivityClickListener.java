/*
 * The index is only stored; onClick switches on it, yet cases 0 to 4 and the default all end
 * without a call, and handleClick has an empty body that nothing here calls.
 */
package app.callbacks;

import android.view.View;

// Click handlers that intentionally do nothing.
public final class ActivityClickListener implements View.OnClickListener {
    public final int index;

    public ActivityClickListener(int index) {
        this.index = index;
    }

    private final void handleClick(View view) {}

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                break;
            case 4:
                break;
            default:
                return;
        }
    }
}
