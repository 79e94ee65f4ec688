/*
 * Click listener that moves a GoBanner one page back or forward from the page index it was built
 * with.
 */
package app.callbacks;

import android.view.View;

import com.dalnetro.anygoapp.view.banner.GoBanner;

public final class BannerPageClickListener implements View.OnClickListener {
    public final int direction;
    public final GoBanner banner;
    public final int position;

    public BannerPageClickListener(GoBanner banner, int position, int direction) {
        this.direction = direction;
        this.banner = banner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int targetPosition;

        // Direction 0 steps back and any other value steps forward, so position 3 gives 2 or 4.
        // The target is passed on unclamped, so position 0 with direction 0 passes -1.
        switch (this.direction) {
            case 0: {
                targetPosition = this.position - 1;
                break;
            }
            default: {
                targetPosition = this.position + 1;
                break;
            }
        }
        this.banner.setCurrentItem(targetPosition);
    }
}
