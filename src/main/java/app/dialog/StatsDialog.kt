/*
 * Non-cancelable statistics dialog that shows record counts read from the app database.
 * Construction inflates the layout and checks nineteen required children, keeping eight of them
 * and the root in a StatsDialogBinding. onCreate sizes the window, wires the close button and
 * starts a background thread that runs a StatsLoader in mode 0. That loader reads the counts
 * through the lazily built database and posts a second StatsLoader to the root view, which fills
 * the texts. The four Ref.IntRef boxes created in onCreate carry the counts between the two runs.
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
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.binding.StatsDialogBinding
import app.callbacks.ButtonClickListener
import app.db.migration.DbMigrations
import app.ui.history.DialogActionClickListener
import com.dalnetro.anygoapp.db.AnyGoDataBase
import com.dalnetro.anygoapp.utils.AppUtils
import kotlin.jvm.internal.Ref

@Suppress("OVERRIDE_DEPRECATION")
class StatsDialog(context: Context) : Dialog(context) {
    val binding: StatsDialogBinding

    init {
        val view = LayoutInflater.from(context).inflate(2131492936, null, false)
        // 依次查找布局中必需的控件，缺少时抛出异常
        var id = 2131296489
        // Each failed lookup returns null from run with id still set to that child, so the
        // exception reports its resource name. Eleven of the nineteen lookups only assert that a
        // child exists and keep no reference.
        val created = run {
            val closeIcon = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131296490
            val button = ViewBindings.findChildViewById<Button>(view, id) ?: return@run null
            id = 2131296491
            ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131296492
            ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131296493
            ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131296494
            ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131296495
            ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131296496
            ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131296497
            val firstRowIcon = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131296498
            val secondRowIcon = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131296499
            ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131296500
            ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131296501
            ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131296502
            ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run null
            id = 2131296503
            val statsContent = ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@run null
            id = 2131296504
            val statsEmpty = ViewBindings.findChildViewById<ConstraintLayout>(view, id) ?: return@run null
            id = 2131296505
            val firstRowText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run null
            id = 2131296506
            val secondRowText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run null
            id = 2131296507
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run null
            // The arguments are positional, so any change to the kept lookups must keep this order
            // in step with StatsDialogBinding's constructor.
            StatsDialogBinding(view as LinearLayout, closeIcon, button, firstRowIcon, secondRowIcon, statsContent, statsEmpty, firstRowText, secondRowText)
        }
        binding = created
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * The database is built on the first read of value. In the flow shown, that read happens in
     * the loader's background thread, so the build stays off the main thread. Kotlin's default
     * lazy is synchronized, so concurrent first reads build it once.
     */
    val database: Lazy<AnyGoDataBase?> = lazy {
        DbMigrations.buildDatabase(context)
    }

    /**
     * Sets a DialogActionClickListener with code 14, the callback and this dialog on the action
     * button; a later call replaces it.
     */
    fun setOkClickListener(onClick: () -> Unit) {
        binding.actionButton.setOnClickListener(DialogActionClickListener(14, onClick, this))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.rootView)
        // Touches outside the dialog and Dialog's own back handling no longer close it, so closing
        // goes through the buttons or the key handler below.
        setCancelable(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val attributes = window!!.attributes
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = attributes
        binding.closeButton.setOnClickListener(ButtonClickListener(this, 15))
        // New boxes are made on each onCreate. The loader writes the counts into them on its
        // thread, and its posted follow-up reads them.
        val firstCount = Ref.IntRef()
        val secondCount = Ref.IntRef()
        val thirdCount = Ref.IntRef()
        val fourthCount = Ref.IntRef()
        // The overload that takes firstCount first selects mode 0, the database read. Swapping the
        // first two arguments would run the rendering step at once with all counts 0, which shows
        // the empty layout.
        Thread(StatsLoader(firstCount, this, secondCount, thirdCount, fourthCount)).start()

    }

    /**
     * Same routing as the message dialog: back is consumed after AppUtils.handleBackKey, and other
     * keys go to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppUtils.handleBackKey(context)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
