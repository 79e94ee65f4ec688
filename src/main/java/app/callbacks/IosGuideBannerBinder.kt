/*
 * Fills one guide-banner page: it loads a GuideBannerMo's image into a cached ImageView with
 * Glide, sets its intro text, and attaches a click listener to the holder's secondary view. Both
 * mode branches run the same steps, so mode does not change what is bound.
 */
package app.callbacks

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.banner.BannerBinder
import app.banner.BannerEntry
import app.dispatch.ActionHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.util.Preconditions
import com.dalnetro.anygoapp.activity.IOSLocationGuideActivity
import com.dalnetro.anygoapp.bean.ble.GuideBannerMo

/**
 * The activity is used both as the Glide load context and as the value checked before each load.
 */
class IosGuideBannerBinder(val activity: IOSLocationGuideActivity, val mode: Int) : BannerBinder {

    override fun bindView(holder: ActionHolder, item: BannerEntry, position: Int) {
        when (mode) {
            0 -> {
                // item must be a GuideBannerMo, or this cast throws.
                val entry = item as GuideBannerMo
                (holder.findViewCached(2131296688) as ImageView).let {
                    Preconditions.checkNotNull(
                        activity,
                        "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed)."
                    )
                    // Going through the activity's RequestManager ties the load to that activity's
                    // lifecycle, and entry.srcId is what gets loaded.
                    Glide.get(activity).requestManagerRetriever.get(activity).load(entry.srcId).into(it)
                }
                (holder.findViewCached(2131296689) as TextView).let { it.text = entry.intro }
                (holder.secondary as View).setOnClickListener(ActivityClickListener(0))
            }
            else -> {
                val entry = item as GuideBannerMo
                (holder.findViewCached(2131296688) as ImageView).let {
                    Preconditions.checkNotNull(
                        activity,
                        "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed)."
                    )
                    Glide.get(activity).requestManagerRetriever.get(activity).load(entry.srcId).into(it)
                }
                (holder.findViewCached(2131296689) as TextView).let { it.text = entry.intro }
                (holder.secondary as View).setOnClickListener(ActivityClickListener(0))
            }
        }
    }
}
