/*
 * Binds one banner page: it casts the item to Intro2BannerMo, loads its imagePath into the icon
 * through Glide using the dialog's context, and sets the intro text.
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
import com.dalnetro.anygoapp.bean.Intro2BannerMo

/**
 * Fills one page of the feature intro (IntroBannerDialog): the picture and its sentence. Every
 * item must be an Intro2BannerMo.
 */
class IntroBannerBinder(val target: Dialog) : BannerBinder {
    override fun bindView(holder: ActionHolder, item: BannerEntry, position: Int) {
        val mo = item as Intro2BannerMo
        val b_icon: ImageView = holder.findViewCached(R.id.b_icon) as ImageView
        Glide.with(target.context).load(mo.imagePath).into(b_icon)
        (holder.findViewCached(R.id.tv_intro) as TextView).text = mo.intro

        // A new ActivityClickListener(4) is set on holder.secondary on every bind, replacing any
        // listener from an earlier bind of the same holder.
        val clickListener = ActivityClickListener(4)
        (holder.secondary as View).setOnClickListener(clickListener)
    }
}
