/*
 * Maps an integer case index to one action or dialog factory of MainActivity, so a listener can be
 * built as a plain function object from an activity and a number. Callers construct
 * DialogCallback(activity, n) and call invoke(). Action cases change activity state, log analytics
 * events, post LiveData values or start activities, then return Unit. Dialog cases inflate and
 * bind a layout, wire click listeners and return the dialog unshown. Several cases chain into
 * others by building a new DialogCallback: case 1's refresh runs case 2, case 7's confirm runs
 * case 25 and case 20's button runs case 29.
 */
package app.callbacks

import android.Manifest
import android.content.Intent
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings

import app.binding.DialogLayoutBinding
import app.binding.GuideDialogBinding
import app.channel.ChannelConfig
import app.db.migration.DbMigrations
import app.db.TaskHolder
import app.db.PermissionRequest
import app.dialog.DialogClickListener
import app.dialog.FullscreenDialog
import app.dialog.IntroBannerDialog
import app.dialog.IosModeDialog
import app.dialog.MessageDialog
import app.dialog.ImageMessageDialog
import app.dialog.PromptDialog
import app.dialog.SimpleDialog
import app.dialog.TabDialog
import app.ui.history.DialogActionClickListener
import com.dalnetro.anygoapp.activity.AlertPermissionActivity
import com.dalnetro.anygoapp.activity.IOSBleGuideActivity
import com.dalnetro.anygoapp.activity.MainActivity
import com.dalnetro.anygoapp.bean.MapMsg
import com.dalnetro.anygoapp.bean.WalkMode
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.view.banner.GoBanner

/**
 * Numbered actions and dialog factories of [MainActivity]; [caseIndex] selects which one runs.
 */
class DialogCallback(val activity: MainActivity, val caseIndex: Int) : () -> Any? {
  /**
   * Action cases run for their side effects and return Unit. Dialog cases return the configured
   * dialog without showing it, so the caller must call show(). Case 6 returns the app's
   * database.
   */
  override fun invoke(): Any? = when (caseIndex) {
    // Starts a walk either directly or through the floating window, depending on the
    // request_float_window preference, mRequestFloatWindow and the overlay permission. Only when
    // the preference is true and mRequestFloatWindow is false does the walk start through
    // startWalkAction, with no permission check. Every other combination needs
    // SYSTEM_ALERT_WINDOW. With it, the floating walk starts; without it, AlertPermissionActivity
    // is launched for a result. Example: preference false and permission missing leads to the
    // permission screen.
    0 -> {
        // A preference that was never written reads as false, which takes the branch that always
        // checks the permission.
        val isFloatWindowEnabled = AppPrefs.getBoolean("request_float_window", false)
        val floatPermission = Manifest.permission.SYSTEM_ALERT_WINDOW
        if (isFloatWindowEnabled) {
            // This is the only path that skips the overlay permission check, and it is also the
            // only one that logs the toast-open event.
            if (!activity.mRequestFloatWindow) {
                AnalyticsUtils.logEvent("ToastView", "Tv_Toast_Open", "0")
                activity.startWalkAction()
            } else {
                if (PermissionRequest.hasPermissions(activity, floatPermission)) {
                    activity.startFloatingWalk()
                } else {
                    // The reply from the permission screen comes back to the activity's
                    // onActivityResult carrying request code 39, so any check for 39 there must
                    // match this value.
                    val alertIntent = Intent(activity, AlertPermissionActivity::class.java)
                    activity.startActivityForResult(alertIntent, 39)
                }
            }
        } else {
            if (!PermissionRequest.hasPermissions(activity, floatPermission)) {
                val alertIntent = Intent(activity, AlertPermissionActivity::class.java)
                // Same permission screen and request code as above, reached here when the
                // preference is off.
                activity.startActivityForResult(alertIntent, 39)
            } else {
                activity.startFloatingWalk()
            }
        }
        // The when is an expression whose branch value is what invoke returns, so each action case
        // ends with an explicit Unit to keep its result uniform.
        Unit
    }
    // Shows the activity's shared network-error dialog. The isShowing guard reuses a dialog that
    // is already on screen instead of calling show again, while the message and refresh listener
    // are set on every call. The refresh listener runs case 2, which sends message 17 to the main
    // handler.
    1 -> {
        activity.mNetErrorDialog.apply {
            setMessage(activity.getString(2131755287))
            setRefreshListener { DialogCallback(activity, 2).invoke() }
            if (!isShowing) {
                show()
            }
        }
        // The toast is skipped only on a call where mNetworkRetrying is still true. The flag is
        // cleared right after, so every later call shows the toast until something sets the flag
        // back to true.
        if (!activity.mNetworkRetrying) {
            AppUtils.showToast(activity, activity.getString(2131755288))
        }
        activity.mNetworkRetrying = false
        Unit
    }
    // sendEmptyMessage only enqueues message 17, so the work it triggers runs later on the
    // handler's thread, after this call has returned.
    2 -> {
        activity.mMainHandler.sendEmptyMessage(17)
        Unit
    }
    3 -> {
        activity.launchPokemonGo()
        Unit
    }
    // Only logs which kind of walk finished. TWO_POINT gives the two-point event, and every other
    // mWalkMode value, null included, gives the multi-spot event.
    4 -> {
        if (activity.mWalkMode === WalkMode.TWO_POINT) {
            AnalyticsUtils.logEvent("Twowalk", "Done_walk", "")
        } else {
            AnalyticsUtils.logEvent("Multispot", "Done_multi", "")
        }
        Unit
    }
    5 -> {
        // Tells the web map to cancel its favourite operation. A MapMsg with the
        // operations.favorite.cancel key and Unit as payload is sent to the main web view through
        // the activity's JS interface.
        activity.mJsInterface.sendToWeb(activity.binding.mainWebView, MapMsg("operations.favorite.cancel", Unit))
        Unit
    }
    6 -> {
        // The database is built from the application context rather than the activity,
        // so the activity is not kept alive through it.
        DbMigrations.buildDatabase(activity.applicationContext)
    }
    // Message dialog whose confirm listener runs case 25, which opens the purchase URL. Like every
    // dialog case, it is returned without being shown.
    7 -> {
      MessageDialog(activity).apply {
        setTexts(activity.getString(2131755156), activity.getString(2131755144), activity.getString(2131755155))
        setConfirmListener { DialogCallback(activity, 25).invoke() }
      }
    }
    8 -> {
      // Binds the layout by hand instead of through a generated binding. Each lookup throws a
      // NullPointerException naming the resource when its child is absent, so a layout missing any
      // listed view fails here rather than at first use.
      FullscreenDialog(activity).apply {
        // Inflates the layout and fails on the first missing child view
        val view = LayoutInflater.from(activity).inflate(2131492930, null, false)
        val button = ViewBindings.findChildViewById<Button>(view, 2131296534)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296534))
        ViewBindings.findChildViewById<ImageView>(view, 2131296535)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296535))
        val imageView = ViewBindings.findChildViewById<ImageView>(view, 2131296536)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296536))
        val secondButton = ViewBindings.findChildViewById<Button>(view, 2131296537)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296537))
        ViewBindings.findChildViewById<ScrollView>(view, 2131296538)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296538))
        ViewBindings.findChildViewById<TextView>(view, 2131296539)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296539))
        ViewBindings.findChildViewById<TextView>(view, 2131296540)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296540))
        ViewBindings.findChildViewById<TextView>(view, 2131296541)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296541))
        ViewBindings.findChildViewById<TextView>(view, 2131296542)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296542))
        ViewBindings.findChildViewById<TextView>(view, 2131296543)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296543))
        ViewBindings.findChildViewById<TextView>(view, 2131296544)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296544))
        ViewBindings.findChildViewById<TextView>(view, 2131296545)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296545))
        ViewBindings.findChildViewById<TextView>(view, 2131296546)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296546))
        ViewBindings.findChildViewById<TextView>(view, 2131296547)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296547))
        ViewBindings.findChildViewById<TextView>(view, 2131296548)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296548))
        ViewBindings.findChildViewById<TextView>(view, 2131296549)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296549))
        ViewBindings.findChildViewById<TextView>(view, 2131296550)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296550))
        ViewBindings.findChildViewById<TextView>(view, 2131296551)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296551))
        ViewBindings.findChildViewById<TextView>(view, 2131296552)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296552))
        ViewBindings.findChildViewById<TextView>(view, 2131296553)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296553))
        ViewBindings.findChildViewById<TextView>(view, 2131296554)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296554))
        ViewBindings.findChildViewById<TextView>(view, 2131296555)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296555))
        ViewBindings.findChildViewById<TextView>(view, 2131296556)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296556))
        ViewBindings.findChildViewById<TextView>(view, 2131296557)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296557))
        ViewBindings.findChildViewById<TextView>(view, 2131296558)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296558))
        ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296837)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296837))
        // Only the root, both buttons and the image view held in imageView are kept. The other
        // views were looked up just to prove that they exist. The cast assumes the inflated root
        // is a ConstraintLayout and throws if it is not.
        binding = DialogLayoutBinding(view as ConstraintLayout, button, imageView, secondButton)
        // The two buttons get MainAction cases 1 and 2, and the trailing arguments 1 and 0 are
        // handed on unchanged. Each listener also receives the dialog itself as this, so the click
        // handler can reach the dialog it belongs to.
        button.setOnClickListener(DialogClickListener(MainAction(activity, 1), this, 1))
        secondButton.setOnClickListener(DialogClickListener(MainAction(activity, 2), this, 0))
      }
    }
    // Opens the store download link for the current game mode. The checks run in order, so pogo
    // mode wins if both mode checks are true, and a mode that is neither falls through to the dqw
    // link. Both analytics events are logged whichever link was opened.
    9 -> {
        if (AppPrefs.isPogoMode()) {
            AppUtils.openUrl(activity, ChannelConfig.pokemonGoDownloadUrl)
        } else if (AppPrefs.isMhnMode()) {
            AppUtils.openUrl(activity, ChannelConfig.mhnDownloadUrl)
        } else {
            AppUtils.openUrl(activity, ChannelConfig.dqwDownloadUrl)
        }
        AnalyticsUtils.logEvent("FirstPage", "Fp_VRTip_ClickInstall", "")
        AnalyticsUtils.logEvent("JumpTime", "Fp_Install", "")
        Unit
    }
    10 -> {
      // Builds the intro banner dialog. The CardView, the inner ConstraintLayout and the TextView
      // are only checked to exist; the banner, both buttons and the image view go into TaskHolder
      // with the root.
      IntroBannerDialog(activity).apply {
        // Inflates the layout and fails on the first missing child view
        val view = LayoutInflater.from(activity).inflate(2131492931, null, false)
        val banner = ViewBindings.findChildViewById<GoBanner>(view, 2131296508)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296508))
        val button = ViewBindings.findChildViewById<Button>(view, 2131296509)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296509))
        val secondButton = ViewBindings.findChildViewById<Button>(view, 2131296510)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296510))
        ViewBindings.findChildViewById<CardView>(view, 2131296511)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296511))
        ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296512)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296512))
        val imageView = ViewBindings.findChildViewById<ImageView>(view, 2131296513)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296513))
        ViewBindings.findChildViewById<TextView>(view, 2131296514)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296514))
        binding = TaskHolder(view as ConstraintLayout, banner, button, secondButton, imageView)
        // First button runs MainAction case 12 with trailing argument 0, and the second runs case
        // 13 with 1. Both pass the dialog as this.
        button.setOnClickListener(DialogClickListener(MainAction(activity, 12), this, 0))
        secondButton.setOnClickListener(DialogClickListener(MainAction(activity, 13), this, 1))
      }
    }
    11 -> {
      // Builds the guide dialog. Of the 19 child views looked up, nine are kept in
      // GuideDialogBinding together with the root, and the rest are only checked to exist.
      TabDialog(activity).apply {
        // Inflates the layout and fails on the first missing child view
        val view = LayoutInflater.from(activity).inflate(2131492932, null, false)
        val textView = ViewBindings.findChildViewById<TextView>(view, 2131296515)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296515))
        val button = ViewBindings.findChildViewById<Button>(view, 2131296516)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296516))
        val imageView = ViewBindings.findChildViewById<ImageView>(view, 2131296517)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296517))
        val secondButton = ViewBindings.findChildViewById<Button>(view, 2131296518)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296518))
        ViewBindings.findChildViewById<ImageView>(view, 2131296519)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296519))
        ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296520)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296520))
        val firstLayout = ViewBindings.findChildViewById<LinearLayout>(view, 2131296521)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296521))
        ViewBindings.findChildViewById<LinearLayout>(view, 2131296522)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296522))
        val secondLayout = ViewBindings.findChildViewById<LinearLayout>(view, 2131296523)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296523))
        val secondText = ViewBindings.findChildViewById<TextView>(view, 2131296524)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296524))
        val thirdText = ViewBindings.findChildViewById<TextView>(view, 2131296525)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296525))
        ViewBindings.findChildViewById<TextView>(view, 2131296526)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296526))
        ViewBindings.findChildViewById<TextView>(view, 2131296527)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296527))
        ViewBindings.findChildViewById<TextView>(view, 2131296528)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296528))
        ViewBindings.findChildViewById<TextView>(view, 2131296529)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296529))
        ViewBindings.findChildViewById<TextView>(view, 2131296530)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296530))
        ViewBindings.findChildViewById<TextView>(view, 2131296531)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296531))
        ViewBindings.findChildViewById<TextView>(view, 2131296532)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296532))
        val lastText = ViewBindings.findChildViewById<TextView>(view, 2131296533)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296533))
        binding = GuideDialogBinding(
          view as ConstraintLayout, textView, button, imageView, secondButton,
          firstLayout, secondLayout, secondText, thirdText, lastText
        )
        // The secondary button is wired first, but order has no effect, since each call sets only
        // its own button's listener. Listener ids 10 and 9 go with SingletonProvider cases 11 and
        // 2.
        secondButton.setOnClickListener(DialogActionClickListener(10, SingletonProvider(11), this))
        button.setOnClickListener(DialogActionClickListener(9, SingletonProvider(2), this))
      }
    }
    12 -> {
      // Builds the simple dialog. Only the first Button and the first ImageView are kept with the
      // root; the second Button, the layouts and the text views are looked up just to verify the
      // layout.
      SimpleDialog(activity).apply {
        // Inflates the layout and fails on the first missing child view
        val view = LayoutInflater.from(activity).inflate(2131492934, null, false)
        val button = ViewBindings.findChildViewById<Button>(view, 2131296564)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296564))
        val imageView = ViewBindings.findChildViewById<ImageView>(view, 2131296565)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296565))
        ViewBindings.findChildViewById<Button>(view, 2131296566)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296566))
        ViewBindings.findChildViewById<ImageView>(view, 2131296567)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296567))
        ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296568)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296568))
        ViewBindings.findChildViewById<LinearLayout>(view, 2131296569)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296569))
        ViewBindings.findChildViewById<LinearLayout>(view, 2131296570)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296570))
        ViewBindings.findChildViewById<TextView>(view, 2131296571)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296571))
        ViewBindings.findChildViewById<TextView>(view, 2131296572)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296572))
        ViewBindings.findChildViewById<TextView>(view, 2131296573)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296573))
        ViewBindings.findChildViewById<TextView>(view, 2131296574)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296574))
        ViewBindings.findChildViewById<TextView>(view, 2131296575)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296575))
        ViewBindings.findChildViewById<TextView>(view, 2131296576)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296576))
        ViewBindings.findChildViewById<TextView>(view, 2131296577)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296577))
        ViewBindings.findChildViewById<TextView>(view, 2131296578)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296578))
        ViewBindings.findChildViewById<TextView>(view, 2131296579)
          ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296579))
        binding = DialogLayoutBinding(view as ConstraintLayout, button, imageView)
        // Only this button gets a click listener in this case; it runs MainScreenAction case 8
        // under listener id 11.
        button.setOnClickListener(DialogActionClickListener(11, MainScreenAction(activity, 8), this))
      }
    }
    13 -> {
      // Returns a bare ImageMessageDialog with no texts or listeners, so the caller has to
      // configure it before calling show().
      ImageMessageDialog(activity)
    }
    14 -> {
      // Image message dialog whose confirm listener is MainAction case 4.
      ImageMessageDialog(activity).apply {
        setTexts(activity.getString(2131755219), "", activity.getString(2131755058))
        setOnConfirmListener(MainAction(activity, 4))
      }
    }
    15 -> {
      // Cases 15 to 18 follow one pattern: a MessageDialog with its own first text and the same
      // second and third strings, a confirm listener, and a check listener that runs a
      // SingletonProvider case. Here confirm runs MainAction 5 and the check runs
      // SingletonProvider 5.
      MessageDialog(activity).apply {
        setTexts(activity.getString(2131755145), activity.getString(2131755112), activity.getString(2131755058))
        setConfirmListener(MainAction(activity, 5))
        setCheckListener { SingletonProvider(5).invoke() }
      }
    }
    16 -> {
      // Confirm runs MainScreenAction 4; the check listener runs SingletonProvider 13.
      MessageDialog(activity).apply {
        setTexts(activity.getString(2131755143), activity.getString(2131755112), activity.getString(2131755058))
        setConfirmListener(MainScreenAction(activity, 4))
        setCheckListener { SingletonProvider(13).invoke() }
      }
    }
    17 -> {
      // Confirm runs MainScreenAction 11; the check listener runs SingletonProvider 15.
      MessageDialog(activity).apply {
        setTexts(activity.getString(2131755137), activity.getString(2131755112), activity.getString(2131755058))
        setConfirmListener(MainScreenAction(activity, 11))
        setCheckListener { SingletonProvider(15).invoke() }
      }
    }
    18 -> {
      // Confirm runs MainScreenAction 9; the check listener runs SingletonProvider 14.
      MessageDialog(activity).apply {
        setTexts(activity.getString(2131755111), activity.getString(2131755112), activity.getString(2131755058))
        setConfirmListener(MainScreenAction(activity, 9))
        setCheckListener { SingletonProvider(14).invoke() }
      }
    }
    // Logs a teleport event, then opens the VIP dialog. The selected state of the iOS mode image
    // takes priority over mGoMode. When the image is not selected, the mode string picks the
    // event, and any value other than SOCIAL, DQW or POGO, null included, logs the MHN event.
    // Example: unselected with mGoMode "DQW" logs DQW_tele.
    19 -> {
        if (activity.binding.mainIvIosMode.isSelected) {
            AnalyticsUtils.logEvent("iOSMode", "iOSMode_tele", "")
        } else {
            when (activity.mGoMode) {
                "SOCIAL" -> AnalyticsUtils.logEvent("SocialMode", "Soci_tele", "")
                "DQW" -> AnalyticsUtils.logEvent("DQWMode", "DQW_tele", "")
                "POGO" -> AnalyticsUtils.logEvent("PogoMode", "POGO_tele", "")
                else -> AnalyticsUtils.logEvent("MhnMode", "MHN_tele", "")
            }
        }
        // Bottom layouts are hidden before the dialog appears. mVipDialog.value is cast to
        // TabDialog, so a null or differently typed value makes the cast throw, after the event
        // has already been logged and the layouts hidden.
        activity.hideBottomLayouts()
        (activity.mVipDialog.value as TabDialog).show()
        Unit
    }
    20 -> {
      // Builds the iOS mode dialog and sets its store button's listener under id 12. binding.store
      // is cast to Button, so that view has to be a Button or the cast throws.
      IosModeDialog(activity).apply {
        // The OK button runs case 29, which falls into the else branch and calls toggleIosMode.
        (binding.store as Button).setOnClickListener(DialogActionClickListener(12, DialogCallback(activity, 29), this))
      }
    }
    21 -> {
      // Message dialog whose confirm listener runs MainAction case 3.
      MessageDialog(activity).apply {
        setTexts(activity.getString(2131755134), activity.getString(2131755133), activity.getString(2131755375))
        setConfirmListener(MainAction(activity, 3))
      }
    }
    22 -> {
      // Prompt dialog with a message and a second text; its sure listener runs MainAction case 6.
      PromptDialog(activity).apply {
        setMessage(activity.getString(2131755108), activity.getString(2131755146))
        setOnSureListener(MainAction(activity, 6))
      }
    }
    23 -> {
        // postValue hands false to the main thread later, so observers do not see it before this
        // call returns. If several values are posted before dispatch, observers receive only the
        // last one.
        activity.mAppViewModel.iosGuideResult.postValue(false)
        Unit
    }
    24 -> {
        // The flag is posted before the guide activity is started, but because postValue is
        // asynchronous, observers may receive it after startActivity has already been called.
        activity.mAppViewModel.bleGuideVisible.postValue(true)
        AppUtils.startActivity(activity, IOSBleGuideActivity::class.java)
        Unit
    }
    25 -> {
        // Opens the purchase link. The confirm button of case 7's dialog reaches this case.
        AppUtils.openUrl(activity, ChannelConfig.purchaseUrl)
        Unit
    }
    26 -> {
        // The progress dialog is shown before refreshAllStates, so it is already up while the
        // refresh runs. Nothing in this case dismisses it.
        activity.mProgressDialog.show()
        activity.refreshAllStates()
        Unit
    }
    27 -> {
        // Same two steps, in the same order, as case 26.
        activity.mProgressDialog.show()
        activity.refreshAllStates()
        Unit
    }
    28 -> {
        // Hides the bottom layouts, selects the PLACE history mode and opens the history. The mode
        // is posted, so while openHistory runs, a synchronous read of historyMode may still return
        // the previous value.
        activity.hideBottomLayouts()
        activity.mAppViewModel.historyMode.postValue(HistoryMode.PLACE)
        activity.openHistory()
        Unit
    }
    else -> {
        // Every index not matched above ends here and toggles iOS mode, including negative numbers
        // and values from 29 up. Case 20's dialog button relies on this by passing 29.
        activity.toggleIosMode()
        Unit
    }
  }
}
