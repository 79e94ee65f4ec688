/*
 * Holds the Bluetooth pairing guide's views so callers reach them as fields instead of repeated
 * lookups. The companion inflate builds the layout detached, finds each child by id and passes
 * them with the root to the constructor. getRoot gives the caller the view to set as content.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.dalnetro.anygoapp.R

/**
 * View binding of the iPhone Bluetooth pairing guide: title, device-name tip, subtitle, two tips
 * and the confirm button.
 */
class IosBleGuideBinding(
    @JvmField val rootView: LinearLayout,
    @JvmField val titleText: TextView,
    @JvmField val deviceNameText: TextView,
    @JvmField val subtitleText: TextView,
    @JvmField val firstTipText: TextView,
    @JvmField val secondTipText: TextView,
    @JvmField val confirmButton: Button
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): IosBleGuideBinding {
            // The null parent and attachToRoot false leave the root detached, so the caller must
            // attach it; the cast fails if the layout's root is not a LinearLayout.
            val root = inflater.inflate(R.layout.activity_ios_ble_guide, null, false) as LinearLayout
            // Each !! throws NullPointerException when the layout lacks that id, so a missing view
            // fails here rather than at first use.
            return IosBleGuideBinding(
                root,
                root.findViewById<TextView>(R.id.ble_guide_title)!!,
                root.findViewById<TextView>(R.id.ble_guide_device_name)!!,
                root.findViewById<TextView>(R.id.ble_guide_subtitle)!!,
                root.findViewById<TextView>(R.id.ble_guide_tip_1)!!,
                root.findViewById<TextView>(R.id.ble_guide_tip_2)!!,
                root.findViewById<Button>(R.id.ble_guide_confirm)!!
            )
        }
    }
}
