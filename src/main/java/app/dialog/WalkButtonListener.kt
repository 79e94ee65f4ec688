package app.dialog

import android.view.View
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.view.dialog.BottomWalkLayout

class WalkButtonListener(
    private val layout: BottomWalkLayout,
    private val listener: () -> Unit,
    private val type: Int
) : View.OnClickListener {

    /**
     * type 0: when the control text equals run_model, the layout is marked active before the
     * listener runs. Other types run the listener only while the favourite button is not selected.
     */
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                if (layout.getControlBtnText() == layout.context.getString(R.string.run_model)) {
                    layout.isActive = true
                }
                listener.invoke()
            }
            else -> {
                if (layout.binding.favButton.isSelected.not()) {
                    listener.invoke()
                }
            }
        }
    }
}
