package app.binding

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings

/**
 * The view-binding roles (variants 0 to 2) of the multi-role class of the same name; its game-JSON
 * callback role stays in src/unbuilt/java/app/binding/GameInfoDialog.kt until its issue brings it in.
 * 既用作两种布局的ViewBinding（variant为1或2），也用作获取game json的网络回调（variant为0）。
 * 回调模式下：owner为Activity，loadingOrView和dialogOrView为对话框，typeOrView为渠道类型，
 * textOrView为字符串，onFinishOrView和onIntentOrView为回调函数。
 */
class GameInfoDialog(
    val owner: KeyEvent.Callback,
    val loadingOrView: KeyEvent.Callback,
    val dialogOrView: KeyEvent.Callback,
    val typeOrView: Any?,
    val textOrView: Any?,
    val onFinishOrView: Any?,
    val onIntentOrView: Any?,
    val variant: Int
) : ViewBinding {

    /**
     * Variant 2 has a ConstraintLayout root. The views go into the shared slots by position: the
     * image into loadingOrView and the first check box into dialogOrView.
     */
    constructor(
        rootView: ConstraintLayout, checkBox: CheckBox, checkBox2: CheckBox, imageView: ImageView,
        textView: TextView, textView2: TextView, textView3: TextView
    ) : this(rootView, imageView, checkBox, checkBox2, textView, textView2, textView3, 2)

    /**
     * Variant 1 has a LinearLayout root. Here a button goes into loadingOrView and the check box
     * into onFinishOrView.
     */
    constructor(
        rootView: LinearLayout, button: Button, button2: Button, imageView: ImageView,
        checkBox: CheckBox, textView: TextView, textView2: TextView
    ) : this(rootView, button, checkBox, button2, imageView, textView, textView2, 1)

    /**
     * In callback mode owner holds an Activity, so these casts succeed only on binding instances.
     */
    override fun getRoot(): View {
        return when (variant) {
            0 -> owner as ConstraintLayout
            1 -> owner as LinearLayout
            else -> owner as ConstraintLayout
        }
    }

    companion object {
        @JvmStatic
        fun inflate(
            inflater: LayoutInflater,
            parent: ViewGroup?
        ): GameInfoDialog {
            // This inflates the variant 2 layout, the one with a ConstraintLayout root.
            val rootView = inflater.inflate(2131492958, parent, false)
            var id: Int
            // The do-while(false) is a breakable block. Each break leaves the ID of the first
            // missing view in id, and the exception below reports that ID.
            missingId@ do {
                id = 2131296824
                val checkBox = ViewBindings.findChildViewById<CheckBox>(rootView, id)
                if (checkBox == null) {
                    break
                }
                id = 2131296825
                val checkBox2 = ViewBindings.findChildViewById<CheckBox>(rootView, id)
                if (checkBox2 == null) {
                    break
                }
                id = 2131296826
                val imageView = ViewBindings.findChildViewById<ImageView>(rootView, id)
                if (imageView == null) {
                    break
                }
                id = 2131296828
                val textView = ViewBindings.findChildViewById<TextView>(rootView, id)
                if (textView == null) {
                    break
                }
                id = 2131296830
                val textView2 = ViewBindings.findChildViewById<TextView>(rootView, id)
                if (textView2 == null) {
                    break
                }
                id = 2131296831
                val textView3 = ViewBindings.findChildViewById<TextView>(rootView, id)
                if (textView3 == null) {
                    break
                }
                return GameInfoDialog(
                    rootView as ConstraintLayout, checkBox,
                    checkBox2, imageView, textView, textView2, textView3
                )
            } while (false)
            // The numeric ID is turned into its resource name so the exception message is
            // readable.
            val missingId = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        }
    }
}
