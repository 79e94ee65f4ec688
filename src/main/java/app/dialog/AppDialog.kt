/*
 * Builds one Dialog class whose layout, window size, cancelability and button behavior all depend
 * on an integer type fixed at construction. The two-argument constructor inflates and checks a
 * layout for types 7 to 10, uses the banner screen for every other type, and stores the result in
 * binding. onCreate then casts binding to the holder class it expects for that type, sets it as
 * the content view and adjusts the window attributes. Callers attach behavior through setters that
 * each cast binding to one holder class, so a setter works only for types whose binding has that
 * class; a mismatch throws ClassCastException. onKeyDown and show add per-type handling for BACK,
 * an analytics event and a reset of the guide banner.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.binding.BannerScreenBinding
import app.binding.ButtonBarBinding
import app.binding.ButtonLayoutBinding
import app.binding.LoadingLayoutBinding
import app.db.PermissionRequest
import app.db.TaskHolder
import app.dispatch.ActionHolder
import com.dalnetro.anygoapp.bean.ble.GuideBannerMo
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import ui.indicator.IndicatorView
import java.util.Calendar

class AppDialog(
    context: Context,
    @JvmField val type: Int,
    isNew: Boolean
) : Dialog(context) {
    /**
     * The three-argument constructor does not assign this property. Whatever creates the dialog
     * must therefore set it before onCreate or any setter runs, because reading an unassigned
     * lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ViewBinding

    // Inflates the layout that belongs to the given dialog type
    constructor(context: Context, type: Int) : this(context, type, false) {
        // Each numbered branch inflates with a null parent and attachToRoot false, so the root is
        // not added to any view group until setContentView places it in the window. Any type other
        // than 7 to 10 reaches the else branch.
        when (type) {
            7 -> {
                val view = LayoutInflater.from(context).inflate(2131492970, null, false)
                // missingId always holds the id about to be looked up. When a lookup returns null,
                // the nested ifs are left with missingId still naming that view, so the exception
                // reports the first absent view. For example, if the Button is found but the
                // ImageView is not, missingId is 2131296961 when the throw runs.
                var missingId = 2131296960
                val button = ViewBindings.findChildViewById<Button>(view, 2131296960)
                if (button != null) {
                    missingId = 2131296961
                    // This ImageView is only checked for presence; it is not passed to TaskHolder.
                    if (ViewBindings.findChildViewById<ImageView>(view, 2131296961) != null) {
                        missingId = 2131296962
                        val textView = ViewBindings.findChildViewById<TextView>(view, 2131296962)
                        if (textView != null) {
                            // The root is cast to ConstraintLayout to match the ConstraintLayout
                            // cast in onCreate's type 7 branch. A different root class in the
                            // layout would throw ClassCastException here.
                            binding = TaskHolder(view as ConstraintLayout, button, textView, 9)
                            return
                        }
                    }
                }
                // getResourceName turns the numeric id into its full package, type and entry name
                // for the message. It throws Resources.NotFoundException if the id is not a valid
                // resource.
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
            8 -> {
                val view = LayoutInflater.from(context).inflate(2131492945, null, false)
                // For type 8 the ProgressBar is the only required child. It is not handed to the
                // binding, so this check only guards that the layout contains it.
                if (ViewBindings.findChildViewById<ProgressBar>(view, 2131296997) == null) {
                    val resourceName = view.resources.getResourceName(2131296997)
                    throw NullPointerException("Missing required view with ID: " + resourceName)
                }
                // The root is cast to ConstraintLayout. onCreate's type 8 branch passes rootLayout
                // straight to setContentView.
                binding = LoadingLayoutBinding(view as ConstraintLayout, 0)
                return
            }
            9 -> {
                val view = LayoutInflater.from(context).inflate(2131492944, null, false)
                // Same first-missing tracking as type 7, over five required views checked in
                // order.
                var missingId = 2131296595
                val noButton = ViewBindings.findChildViewById<Button>(view, 2131296595)
                if (noButton != null) {
                    missingId = 2131296596
                    val okButton = ViewBindings.findChildViewById<Button>(view, 2131296596)
                    if (okButton != null) {
                        missingId = 2131296597
                        val icon = ViewBindings.findChildViewById<ImageView>(view, 2131296597)
                        if (icon != null) {
                            missingId = 2131296598
                            // The second ImageView is required but, like type 7's, only checked
                            // and not passed on.
                            if (ViewBindings.findChildViewById<ImageView>(view, 2131296598) != null) {
                                missingId = 2131296599
                                val tvMessage = ViewBindings.findChildViewById<TextView>(view, 2131296599)
                                if (tvMessage != null) {
                                    // This ButtonBarBinding is the only binding that
                                    // setDialogTexts and setConfirmListeners accept, so those
                                    // setters fit type 9 only.
                                    binding = ButtonBarBinding(view as LinearLayout, noButton, okButton, icon, tvMessage)
                                    return
                                }
                            }
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
            10 -> {
                val view = LayoutInflater.from(context).inflate(2131492946, null, false)
                // Four views are required, but only the Button and the root are handed to
                // ActionHolder.
                var missingId = 2131296601
                val button = ViewBindings.findChildViewById<Button>(view, 2131296601)
                if (button != null) {
                    missingId = 2131296610
                    if (ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296610) != null) {
                        missingId = 2131296613
                        if (ViewBindings.findChildViewById<ImageView>(view, 2131296613) != null) {
                            missingId = 2131296614
                            if (ViewBindings.findChildViewById<TextView>(view, 2131296614) != null) {
                                // onCreate's type 10 branch later casts rootLayout to
                                // ConstraintLayout and secondary to Button, which matches the
                                // views passed here.
                                binding = ActionHolder(6, view as ConstraintLayout, button)
                                return
                            }
                        }
                    }
                }
                val resourceName = view.resources.getResourceName(missingId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
            else -> {
                // Generated binding inflate performs its own required-view checks.
                // setupGuideBanner, setCompleteListener and onCreate's type 6 branch cast binding
                // to this class.
                binding = BannerScreenBinding.inflate(LayoutInflater.from(context))
                return
            }
        }
    }

    /**
     * An empty string hides its button with GONE, so it takes no space; any other string makes it
     * visible. The text is assigned either way. Example: setDialogTexts("Save?", "", "OK") leaves
     * only btnStopRecord showing, labelled OK, under the title "Save?". Works only for type 9,
     * whose binding is ButtonBarBinding.
     */
    fun setDialogTexts(msg: String, cancelBtnMsg: String, okBtnMsg: String) {
        val inflate = binding as ButtonBarBinding
        if (cancelBtnMsg.isEmpty()) {
            inflate.btnStartRecord.visibility = View.GONE
        } else {
            inflate.btnStartRecord.visibility = View.VISIBLE
        }
        if (okBtnMsg.isEmpty()) {
            inflate.btnStopRecord.visibility = View.GONE
        } else {
            inflate.btnStopRecord.visibility = View.VISIBLE
        }
        inflate.tvTitle.text = msg
        inflate.btnStartRecord.text = cancelBtnMsg
        inflate.btnStopRecord.text = okBtnMsg
    }

    /**
     * Dialog.onCreate runs once per instance, on the first show or create call, so these settings
     * and default listeners are applied once. Every branch calls super.onCreate before
     * setContentView. setCancelable(false) stops BACK and outside touches from cancelling the
     * dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        when (type) {
            DEFAULT_TYPE -> {
                super.onCreate(savedInstanceState)
                val inflate = binding as TaskHolder
                setContentView(inflate.first as LinearLayout)
                setCancelable(false)
                // A transparent ColorDrawable replaces the window's default background, so only
                // the inflated layout is drawn. Every branch does this.
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // The attributes object is edited and then assigned back; the assignment through
                // setAttributes is what applies the new size. Full width with wrap-content height
                // gives a full-width window as tall as its content.
                val layoutParams = window!!.attributes
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                window!!.attributes = layoutParams
                // The "XXX" placeholder is replaced with the stored ble_device_name, or with
                // nothing if no name is stored. A stored name of Band 2 turns "Connect XXX" into
                // "Connect Band 2".
                val message = context.getString(2131755469)
                    .replace("XXX", AppPrefs.getString("ble_device_name", ""))
                (inflate.third as TextView).text = message
                (inflate.second as TextView).text = context.getString(2131755446)
                return
            }
            // Type 1 gets the same window setup as type 0 but sets no text or listener itself.
            1 -> {
                super.onCreate(savedInstanceState)
                val inflate = binding as TaskHolder
                setContentView(inflate.first as LinearLayout)
                setCancelable(false)
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val layoutParams = window!!.attributes
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                window!!.attributes = layoutParams
                return
            }
            2 -> {
                super.onCreate(savedInstanceState)
                val actionHolder = binding as ActionHolder
                setContentView(actionHolder.rootLayout as LinearLayout)
                // Unlike types 3 and 4, this listener is installed unconditionally. Any listener
                // set on secondary before the first show is replaced by a plain dismiss.
                setCancelable(true)
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val layoutParams = window!!.attributes
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                window!!.attributes = layoutParams
                (actionHolder.secondary as Button).setOnClickListener {
                    dismiss()
                }
                return
            }
            3 -> {
                super.onCreate(savedInstanceState)
                val act = binding as PermissionRequest
                setContentView(act.target as LinearLayout)
                setCancelable(true)
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val layoutParams = window!!.attributes
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window!!.attributes = layoutParams
                // The hasOnClickListeners check keeps a listener the caller set before the first
                // show. Only when none exists is a plain dismiss installed as the default; helper
                // and type 4's refreshBtn follow the same rule.
                if (!(act.store as Button).hasOnClickListeners()) {
                    (act.store as Button).setOnClickListener {
                        dismiss()
                    }
                }
                if (!(act.helper as Button).hasOnClickListeners()) {
                    (act.helper as Button).setOnClickListener {
                        dismiss()
                    }
                }
                return
            }
            4 -> {
                super.onCreate(savedInstanceState)
                val buttonLayout = binding as ButtonLayoutBinding
                setContentView(buttonLayout.rootLayout)
                setCancelable(false)
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val layoutParams = window!!.attributes
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window!!.attributes = layoutParams
                if (!buttonLayout.refreshBtn.hasOnClickListeners()) {
                    buttonLayout.refreshBtn.setOnClickListener {
                        dismiss()
                    }
                }
                return
            }
            // Type 10 matches type 2 except that it is not cancelable, and BOTTOM gravity anchors
            // the full-width window to the bottom edge.
            10 -> {
                super.onCreate(savedInstanceState)
                val actionHolder = binding as ActionHolder
                setContentView(actionHolder.rootLayout as ConstraintLayout)
                setCancelable(false)
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val layoutParams = window!!.attributes
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                window!!.attributes = layoutParams
                window!!.setGravity(Gravity.BOTTOM)
                (actionHolder.secondary as Button).setOnClickListener {
                    dismiss()
                }
                return
            }
            5 -> {
                super.onCreate(savedInstanceState)
                val actionHolder = binding as ActionHolder
                setContentView(actionHolder.rootLayout as ConstraintLayout)
                setCancelable(false)
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val layoutParams = window!!.attributes
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                window!!.attributes = layoutParams
                (actionHolder.secondary as TextView).setOnClickListener {
                    dismiss()
                }
                // Records the day the dialog was created under key_last_review_dialog_show_day.
                // Calendar.MONTH is zero-based, hence the +1, so month index 0 is written as 01.
                // The %02d fields zero-pad, giving a fixed yyyy-MM-dd shape in the calendar's
                // default time zone.
                val calendar = Calendar.getInstance()
                val date = String.format(
                    "%04d-%02d-%02d",
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DATE)
                )
                AppPrefs.putString("key_last_review_dialog_show_day", date)
                return
            }
            6 -> {
                super.onCreate(savedInstanceState)
                val bannerScreen = binding as BannerScreenBinding
                // Both dimensions are MATCH_PARENT below, so the banner screen fills the whole
                // window.
                setContentView(bannerScreen.rootView)
                setCancelable(true)
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val layoutParams = window!!.attributes
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
                window!!.attributes = layoutParams
                // Tapping the title shows topScroll with the guide banner; tapping the subtitle
                // shows bottomScroll with the tips banner. Only one of the two is visible at a time.
                bannerScreen.titleView.setBtnBackClick {
                    dismiss()
                }
                bannerScreen.tvTitle.setOnClickListener(IndicatorClickListener(this, 0))
                bannerScreen.tvSubtitle.setOnClickListener(IndicatorClickListener(this, 1))

                // Builds the banner on first creation; show calls this again for type 6.
                setupGuideBanner()
                return
            }
            7 -> {
                super.onCreate(savedInstanceState)
                val networkErrorHolder = binding as TaskHolder
                setContentView(networkErrorHolder.first as ConstraintLayout)
                setCancelable(false)
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val layoutParams = window!!.attributes
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                // A dimAmount of 0 leaves the content behind undimmed. Together with full-screen
                // size and zero margins, the layout covers the screen edge to edge.
                layoutParams.dimAmount = 0.0f
                layoutParams.horizontalMargin = 0.0f
                layoutParams.verticalMargin = 0.0f
                window!!.attributes = layoutParams
                return
            }
            8 -> {
                super.onCreate(savedInstanceState)
                val loaderBinding = binding as LoadingLayoutBinding
                setContentView(loaderBinding.rootLayout)
                setCancelable(false)
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val layoutParams = window!!.attributes
                // Type 8 keeps the default window size and dims the background at half strength.
                // It is not cancelable and installs no dismiss listener of its own.
                layoutParams.dimAmount = 0.5f
                window!!.attributes = layoutParams
                return
            }
            9 -> {
                super.onCreate(savedInstanceState)
                val buttonBar = binding as ButtonBarBinding
                setContentView(buttonBar.rootView)
                setCancelable(false)
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val layoutParams = window!!.attributes
                // Only ivClose is wired here. The two bar buttons get their behavior from
                // setConfirmListeners, which onCreate never overwrites, so it may be called before
                // or after show.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                window!!.attributes = layoutParams
                buttonBar.ivClose.setOnClickListener {
                    dismiss()
                }
                return
            }
            11 -> {
                super.onCreate(savedInstanceState)
                val inflate = binding as TaskHolder
                setContentView(inflate.first as LinearLayout)
                setCancelable(false)
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val layoutParams = window!!.attributes
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                // horizontalMargin is a fraction of the container width, so 20 dp is converted to
                // pixels and divided by the screen width. With density 3 and a width of 1080 px
                // this is 60 / 1080, about 0.056.
                layoutParams.horizontalMargin = 20 * context.resources.displayMetrics.density / context.resources.displayMetrics.widthPixels
                window!!.attributes = layoutParams
                (inflate.third as ImageView).setOnClickListener {
                    dismiss()
                }
                (inflate.second as Button).setOnClickListener {
                    dismiss()
                }
                return
            }
            else -> {
                // Every type not listed above, including 12, expects a ButtonLayoutBinding. Unlike
                // type 4, this branch sets the refresh listener unconditionally, replacing any
                // earlier one.
                super.onCreate(savedInstanceState)
                val inflate = binding as ButtonLayoutBinding
                setContentView(inflate.rootLayout)
                setCancelable(false)
                window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val layoutParams = window!!.attributes
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                window!!.attributes = layoutParams
                inflate.refreshBtn.setOnClickListener {
                    dismiss()
                }
            }
        }
    }


    /**
     * For the listed types, BACK is consumed and passed to AppUtils.handleBackKey instead of
     * cancelling the dialog. Type 6 and any unlisted type fall through, so BACK cancels them when
     * they are cancelable.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (type) {
            DEFAULT_TYPE, 1, 2, 3, 4, 5, 7, 8, 9, 10, 11, 12 -> {
                // Keys other than BACK keep the default Dialog handling.
                return if (keyCode == KeyEvent.KEYCODE_BACK) {
                    AppUtils.handleBackKey(context)
                    true
                } else {
                    super.onKeyDown(keyCode, event)
                }
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    override fun show() {
        when (type) {
            5 -> {
                super.show()
                // The event is logged on every show, not only the first.
                AnalyticsUtils.logEvent("AskReview", "View_AskRevPop", "")
            }
            6 -> {
                super.show()
                // super.show runs onCreate on the first show, so setupGuideBanner runs there and
                // again here. Later shows run it only here, rebuilding the banner and resetting
                // the tab selection each time. The two scrollTo calls then return both containers
                // to the top.
                setupGuideBanner()
                (binding as BannerScreenBinding).scrollTop.scrollTo(0, 0)
                (binding as BannerScreenBinding).scrollBottom.scrollTo(0, 0)
            }
            else -> {
                super.show()
            }
        }
    }

    /**
     * Each callback runs before dismiss, so if a callback throws, the dialog stays open. Works
     * only for type 9.
     */
    fun setConfirmListeners(onCancelClick: () -> Unit, onOkClick: () -> Unit) {
        val inflate = binding as ButtonBarBinding
        inflate.btnStartRecord.setOnClickListener {
            onCancelClick()
            dismiss()
        }
        inflate.btnStopRecord.setOnClickListener {
            onOkClick()
            dismiss()
        }
    }

    /**
     * Works only for dialogs whose binding is the banner screen: type 6 and any other type created
     * through the else branch.
     */
    fun setCompleteListener(completeClick: () -> Unit) {
        val inflate = binding as BannerScreenBinding
        inflate.btnConfirm.setOnClickListener {
            completeClick()
            dismiss()
        }
    }

    /**
     * For type 7, onCreate sets no listener, so this can be called at any time. Type 11's onCreate
     * replaces second's listener with a plain dismiss, so for that type it must be called after
     * the first show.
     */
    fun setRefreshListener(refreshBlock: () -> Unit) {
        val inflate = binding as TaskHolder
        (inflate.second as Button).setOnClickListener {
            refreshBlock()
            dismiss()
        }
    }

    /**
     * Requires a TaskHolder whose third field holds a TextView.
     */
    fun setMessage(message: String) {
        val inflate = binding as TaskHolder
        (inflate.third as TextView).text = message
    }

    fun setupGuideBanner() {
        // Each call builds a fresh two-page list and a new indicator. At the end it resets the tab
        // state: the title is selected, the subtitle is not, the top scroll view is visible and
        // the bottom one is gone.
        val list = arrayListOf<GuideBannerMo>()
        list.add(
            GuideBannerMo(
                2131558400
                , context.getString(2131755009))
        )
        list.add(
            GuideBannerMo(
                2131558401,
                context.getString(2131755016)
            )
        )

        val imageBanner = (binding as BannerScreenBinding).coverBanner

        // The two drawable ids are used for the unselected and selected indicator states.
        val indicator = IndicatorView(context)
        indicator.apply {
            normalIndicatorRes = 2131165431
            selectedIndicatorRes = 2131165432
        }

        // Autoplay is off and looping is on. The 1000 and 5000 values are passed to the banner
        // unchanged, and setBannerData pairs the page list with an item layout id.
        // GuideBannerBinder receives this dialog and 0.
        imageBanner.apply {
            setHiIndicator(indicator)
            setAutoPlay(false)
            setLoop(true)
            setScrollDuration(1000)
            setIntervalTime(5000)
            setBannerData(list, 2131492960)
            setBindAdapter(GuideBannerBinder(this@AppDialog, 0))
        }
        (binding as BannerScreenBinding).tvTitle.isSelected = true
        (binding as BannerScreenBinding).tvSubtitle.isSelected = false

        (binding as BannerScreenBinding).scrollTop.visibility = View.VISIBLE
        (binding as BannerScreenBinding).scrollBottom.visibility = View.GONE
    }

    companion object {
        /**
         * Same value as the first branch in onCreate and the first entry in onKeyDown's list.
         */
        const val DEFAULT_TYPE = 0
    }
}
