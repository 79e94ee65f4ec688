/*
 * Binds a GuideBannerMo banner entry into a banner item view. The image is loaded with Glide from
 * srcId, the intro text is set, and the holder's secondary view gets an ActivityClickListener with
 * code 5. The index given at construction selects a branch. Both branches cast the entry to
 * GuideBannerMo, so any other BannerEntry type throws ClassCastException.
 */
package app.dialog

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.banner.BannerBinder
import app.banner.BannerEntry
import app.callbacks.ActivityClickListener
import app.dispatch.ActionHolder
import com.bumptech.glide.Glide
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.bean.ble.GuideBannerMo

class GuideBannerBinder(val bannerDialog: Dialog, val index: Int) : BannerBinder {
    override fun bindView(holder: ActionHolder, item: BannerEntry, position: Int) {
        // Only index 0 takes this branch. Any other value, including a negative one, takes the
        // else branch, which performs the same casts and bindings.
        if (index == 0) {
            val data = item as GuideBannerMo
            val imageView = holder.findViewCached(R.id.banner_image) as ImageView
            // Glide is scoped to bannerDialog.context, so the load follows that context's lifecycle.
            Glide.with(bannerDialog.context).load(data.srcId).into(imageView)
            (holder.findViewCached(R.id.select_text) as TextView).text = data.intro
            (holder.secondary as View).setOnClickListener(ActivityClickListener(5))
        } else {
            val tipData = item as GuideBannerMo
            val imageView = holder.findViewCached(R.id.banner_image) as ImageView
            Glide.with(bannerDialog.context).load(tipData.srcId).into(imageView)
            (holder.findViewCached(R.id.select_text) as TextView).text = tipData.intro
            (holder.secondary as View).setOnClickListener(ActivityClickListener(5))
        }
    }
}
