/*
 * Shows a non-cancelable, full-width, content-height dialog holding an auto-playing, looping
 * GoBanner of four intro slides. The caller assigns the TaskHolder binding before the first show.
 * onCreate uses the binding's first view as content and wires its third, an ImageView, to
 * ButtonClickListener code 13. It fills the second, the banner, with Intro2BannerMo entries and
 * hands item binding to IntroBannerBinder. Back is consumed and passed to AppUtils.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.callbacks.ButtonClickListener
import app.db.TaskHolder
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.bean.Intro2BannerMo
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.view.banner.GoBanner
import ui.indicator.IndicatorView

class IntroBannerDialog(context: Context) : Dialog(context) {

    /**
     * onCreate casts its first, second and third views to ConstraintLayout, GoBanner and
     * ImageView, so a view of any other type throws ClassCastException there.
     */
    lateinit var binding: TaskHolder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.first as ConstraintLayout)
        setCancelable(false)

        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        window!!.let { win ->
            val p = win.attributes
            p.height = WindowManager.LayoutParams.WRAP_CONTENT
            p.width = WindowManager.LayoutParams.MATCH_PARENT
            win.attributes = p
        }

        (binding.third as ImageView).setOnClickListener(ButtonClickListener(this, 13))

        (binding.second as GoBanner).run {
            // Inside run the receiver is the GoBanner, so the dialog's context is named with
            // this@IntroBannerDialog. A bare context would resolve to the banner view's own
            // context.
            val list = ArrayList<Intro2BannerMo>()
            list.add(Intro2BannerMo(R.drawable.intro2_1_bg, this@IntroBannerDialog.context.getString(R.string.locating_change_location)))
            list.add(Intro2BannerMo(R.drawable.intro2_2_bg, this@IntroBannerDialog.context.getString(R.string.humanized_movement)))
            list.add(Intro2BannerMo(R.drawable.intro2_3_bg, this@IntroBannerDialog.context.getString(R.string.inaccessible_location_maps)))
            list.add(Intro2BannerMo(R.drawable.intro2_4_bg, this@IntroBannerDialog.context.getString(R.string.joystick_cooldown_timer)))
            val indicatorView = IndicatorView(this@IntroBannerDialog.context)
            indicatorView.normalIndicatorRes = R.drawable.ic_indicator_default
            indicatorView.selectedIndicatorRes = R.drawable.ic_indicator_selected
            setHiIndicator(indicatorView)
            setAutoPlay(true)
            setLoop(true)
            setScrollDuration(1000)
            setIntervalTime(2000)
            setBannerData(list, R.layout.item_intro2_banner)
            // The qualified this passes the dialog, not the banner, to IntroBannerBinder.
            setBindAdapter(IntroBannerBinder(this@IntroBannerDialog))
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true stops the default dismiss.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtils.handleBackKey(context)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        const val defaultValue = 0
    }
}
