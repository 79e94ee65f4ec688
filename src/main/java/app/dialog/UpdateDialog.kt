/*
 * Shows a non-cancelable update prompt with a title built from the update_title string and
 * versionName, the release note text, and two buttons whose clicks go to UpdateClickListener. The
 * binding is built eagerly in the constructor by finding each required child view. onCreate then
 * sets the content view, sizes the window, fills the texts, attaches the listeners and logs a
 * ViewUpdate event. The caller's okCallback and dismissCallback are stored here and invoked from
 * UpdateClickListener. The back key is consumed by AppUtils.handleBackKey rather than closing the
 * dialog.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.db.DeliverDaoImpl
import app.util.Helpers
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppUtils

class UpdateDialog(
    context: Context,
    val versionName: String,
    val releaseNote: String,
    val dismissCallback: () -> Any?,
    val okCallback:  () -> Any?
) : Dialog(context) {

    val binding: DeliverDaoImpl

    init {
        val view = LayoutInflater.from(context).inflate(2131492942, null, false)
        // Binds the required child views; a missing one fails with its resource name
        binding = run {
            // id always holds the id currently being looked up, so the thrown exception names the
            // first missing view. Views that are only checked for presence (two ImageViews, the
            // ConstraintLayout and one TextView) are not kept in the binding.
            var id = 2131296623
            if (ViewBindings.findChildViewById<ImageView>(view, id) != null) {
                id = 2131296624
                val closeButton = ViewBindings.findChildViewById<Button>(view, id)
                if (closeButton != null) {
                    id = 2131296625
                    val updateButton = ViewBindings.findChildViewById<Button>(view, id)
                    if (updateButton != null) {
                        id = 2131296626
                        if (ViewBindings.findChildViewById<ImageView>(view, id) != null) {
                            id = 2131296627
                            if (ViewBindings.findChildViewById<ConstraintLayout>(view, id) != null) {
                                id = 2131296628
                                val releaseNoteText = ViewBindings.findChildViewById<TextView>(view, id)
                                if (releaseNoteText != null) {
                                    id = 2131296629
                                    if (ViewBindings.findChildViewById<TextView>(view, id) != null) {
                                        id = 2131296630
                                        val titleText = ViewBindings.findChildViewById<TextView>(view, id)
                                        if (titleText != null) {
                                            return@run DeliverDaoImpl(
                                                view as ConstraintLayout,
                                                closeButton,
                                                updateButton,
                                                releaseNoteText,
                                                titleText,
                                                0
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }
    }

    /**
     * The __deletionAdapterOfDeliverFavorite button gets UpdateClickListener type 0, which runs
     * okCallback. The __insertionAdapterOfDeliverFavorite button gets type 1, which ends in
     * dismissCallback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setCancelable(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The edited attributes are assigned back to the window so that the full width and
        // wrap-content height take effect.
        window!!.attributes.apply {
            height = WindowManager.LayoutParams.WRAP_CONTENT
            width = WindowManager.LayoutParams.MATCH_PARENT
            window!!.attributes = this
        }
        (binding.__updateAdapterOfDeliverFavorite as TextView).text = Helpers.newBuilderPair(
            context.getString(R.string.update_title),
            " "
        ).append(versionName).toString()
        (binding.__deletionAdapterOfDeliverFavorite_1 as TextView).text = releaseNote
        (binding.__deletionAdapterOfDeliverFavorite as Button).setOnClickListener(UpdateClickListener(
            dialog = this,
            type = 0
        ))
        (binding.__insertionAdapterOfDeliverFavorite as Button).setOnClickListener(UpdateClickListener(
            dialog = this,
            type = 1
        ))
        // Because this is logged in onCreate, it fires once per dialog instance on its first show,
        // not on every later show.
        AnalyticsUtils.logEvent("CheckUpdate", "ViewUpdate", "")
    }

    /**
     * Returning true consumes the back key; all other keys keep the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtils.handleBackKey(context)
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }
}
