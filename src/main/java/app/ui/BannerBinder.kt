package app.ui

import app.callbacks.ActivityClickListener
import app.callbacks.BannerPageClickListener
import app.dispatch.ActionHolder
import app.banner.BannerEntry
import app.banner.BannerBinder as BannerViewBinder
import com.bumptech.glide.Glide
import com.bumptech.glide.util.Preconditions
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalnetro.anygoapp.activity.MockLocationPermissionActivity
import com.dalnetro.anygoapp.bean.MockBannerMo
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.view.banner.GoBanner

/**
 * Binds the mock-location guide's pages. Each field is typed Any and cast in bindView: activity is
 * the guide screen, bannerPages the page list and pageBanner the banner.
 */
class BannerBinder(
    @JvmField val activity: Any,
    @JvmField val bannerPages: Any,
    @JvmField val pageBanner: Any
) : BannerViewBinder {

    override fun bindView(holder: ActionHolder, entry: BannerEntry, position: Int) {
        val mo = entry as MockBannerMo
        // Each cast throws ClassCastException if the binder was built for another role.
        val pageImage = holder.findViewCached(2131296365) as ImageView
        val activity = this.activity as MockLocationPermissionActivity
        Preconditions.checkNotNull(
            activity,
            "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed)."
        )
        Glide.with(activity).load(mo.imagePath).into(pageImage)
        var string = activity.getString(mo.intro)
        // Occurrences of the fixed product name in the intro text are replaced with
        // AppPrefs.appDisplayName().
        if (string.contains("AnyGo")) {
            string = string.replace("AnyGo", AppPrefs.appDisplayName())
        }
        (holder.findViewCached(2131296368) as TextView).setText(string)
        // The 2131296367 view is hidden on the first
        // page. The 2131296366 view below is hidden on the last.
        val visibility = if (position == 0) View.GONE else View.VISIBLE
        (holder.findViewCached(2131296367) as ImageView).setVisibility(visibility)
        val banner = pageBanner as GoBanner
        (holder.findViewCached(2131296367) as ImageView).setOnClickListener(
            BannerPageClickListener(
                banner,
                position,
                0
            )
        )
        (holder.findViewCached(2131296366) as ImageView).setVisibility(
            if (position == (bannerPages as List<*>).size - 1) View.GONE else View.VISIBLE
        )
        (holder.findViewCached(2131296366) as ImageView).setOnClickListener(
            BannerPageClickListener(
                banner,
                position,
                1
            )
        )
        holder.rootView.setOnClickListener(
            ActivityClickListener(
                2
            )
        )
        return
    }
}
