/*
 * Runs a settings screen: it inflates the setting layout, checks that each required child view
 * exists, wires listeners to those views, and switches the account area between a registered and
 * an unregistered look. The screen state comes from the app-wide AppViewModel. initView subscribes
 * to six of its LiveData streams through ObserverAdapter and SettingCallback, and initData creates
 * the dialogs and attaches click and toggle handlers that differ only by an integer argument.
 * Visibility is decided by updateUserState and updateRegisterInfo, using what AppPrefs holds about
 * a Google registration, a stored email and expiry. jumpToBuy and onRenewClick both post
 * ControlMode.ME before opening a purchase path chosen by channel.
 */
package com.dalnetro.anygoapp.activity

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import app.binding.DetailBinding
import app.callbacks.LinkClickSpan
import app.callbacks.ObserverAdapter
import app.callbacks.SettingCallback
import app.callbacks.SettingClickAction
import app.callbacks.SettingClickListener
import app.callbacks.SettingToggleListener
import app.channel.ChannelConfig
import com.dalnetro.anygoapp.AnyGoApp
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.base.BaseActivity
import com.dalnetro.anygoapp.bean.LdRegisterInfo
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.utils.ControlMode
import com.dalnetro.anygoapp.utils.GooglePlayUtils
import com.dalnetro.anygoapp.view.TitleView
import app.dialog.AppDialog
import app.dialog.StatsDialog
import app.viewmodel.AppViewModel

/**
 * The generic argument ties BaseActivity to DetailBinding, which createBinding builds by hand from
 * the inflated layout.
 */
class SettingActivity : BaseActivity<DetailBinding>() {

    /**
     * Holds the same instance as AnyGoApp.appViewModel, so values posted here, such as
     * controlMode, reach every other observer of that model.
     */
    lateinit var appViewModel: AppViewModel

    @JvmField
    var needRegisterRefresh = false

    /**
     * The expired-user popup; set in initData.
     */
    lateinit var mExpiredDialog: StatsDialog

    /**
     * Created in initData with AppDialog(this, 6); it stays null until then.
     */
    @JvmField
    var guideBannerDialog: AppDialog? = null

    /**
     * Nothing is built at construction; the first read of .value runs SettingClickAction(this, 6)
     * as the lazy initializer and caches its result.
     */
    @JvmField
    val iosModeDialogLazy: Lazy<Any?> = lazy(SettingClickAction(this, 6))

    /**
     * Inflates with no parent and does not attach, so the returned root is detached until the base
     * class sets it as content.
     */
    override fun createBinding(): DetailBinding {
        val root = layoutInflater.inflate(R.layout.activity_setting, null, false)
        // id always holds the ID being looked up, so after a failed lookup it still names the view
        // that was missing.
        var id = 2131297040
        // Every required child must be present; the first missing one is reported below.
        bind@ do {
            // The do-while(false) runs once; each "?: break@bind" leaves it at the first null
            // lookup, and success returns from inside the block.
            val about = ViewBindings.findChildViewById<TextView>(root, id) ?: break@bind
            id = 2131297041
            val btnActive = ViewBindings.findChildViewById<TextView>(root, id) ?: break@bind
            id = 2131297042
            val renewLine = ViewBindings.findChildViewById<View>(root, id) ?: break@bind
            id = 2131297043
            val btnActive2 = ViewBindings.findChildViewById<TextView>(root, id) ?: break@bind
            id = 2131297044
            val divider = ViewBindings.findChildViewById<View>(root, id) ?: break@bind
            id = 2131297045
            val btnBuy = ViewBindings.findChildViewById<Button>(root, id) ?: break@bind
            id = 2131297046
            val ivBuy = ViewBindings.findChildViewById<ImageView>(root, id) ?: break@bind
            id = 2131297047
            // This lookup result is discarded, but the view is still required: if it is null,
            // binding stops here and the exception names it.
            ViewBindings.findChildViewById<ImageView>(root, id) ?: break@bind
            id = 2131297048
            val btnRenew = ViewBindings.findChildViewById<Button>(root, id) ?: break@bind
            id = 2131297049
            val ivRenew = ViewBindings.findChildViewById<ImageView>(root, id) ?: break@bind
            id = 2131297050
            ViewBindings.findChildViewById<ImageView>(root, id) ?: break@bind
            id = 2131297051
            val ivAccount = ViewBindings.findChildViewById<ImageView>(root, id) ?: break@bind
            id = 2131297052
            val checkUpdate = ViewBindings.findChildViewById<TextView>(root, id) ?: break@bind
            id = 2131297053
            val txContact = ViewBindings.findChildViewById<TextView>(root, id) ?: break@bind
            id = 2131297054
            ViewBindings.findChildViewById<ImageView>(root, id) ?: break@bind
            id = 2131297055
            val ivAvatar = ViewBindings.findChildViewById<ImageView>(root, id) ?: break@bind
            id = 2131297056
            // Layout containers such as this one are checked for existence only and are not passed
            // to DetailBinding.
            ViewBindings.findChildViewById<ConstraintLayout>(root, id) ?: break@bind
            id = 2131297057
            ViewBindings.findChildViewById<ConstraintLayout>(root, id) ?: break@bind
            id = 2131297058
            ViewBindings.findChildViewById<LinearLayout>(root, id) ?: break@bind
            id = 2131297059
            val layoutUser = ViewBindings.findChildViewById<ConstraintLayout>(root, id) ?: break@bind
            id = 2131297060
            val cardRegister = ViewBindings.findChildViewById<CardView>(root, id) ?: break@bind
            id = 2131297061
            ViewBindings.findChildViewById<ConstraintLayout>(root, id) ?: break@bind
            id = 2131297062
            ViewBindings.findChildViewById<ScrollView>(root, id) ?: break@bind
            id = 2131297063
            val swCoolTime = ViewBindings.findChildViewById<SwitchCompat>(root, id) ?: break@bind
            id = 2131297064
            val swController = ViewBindings.findChildViewById<SwitchCompat>(root, id) ?: break@bind
            id = 2131297065
            ViewBindings.findChildViewById<TitleView>(root, id) ?: break@bind
            id = 2131297066
            val txGuide = ViewBindings.findChildViewById<TextView>(root, id) ?: break@bind
            id = 2131297067
            val txPrivacy = ViewBindings.findChildViewById<TextView>(root, id) ?: break@bind
            id = 2131297068
            val txTerms = ViewBindings.findChildViewById<TextView>(root, id) ?: break@bind
            id = 2131297069
            val txShare = ViewBindings.findChildViewById<TextView>(root, id) ?: break@bind
            id = 2131297070
            val txFeedback = ViewBindings.findChildViewById<TextView>(root, id) ?: break@bind
            id = 2131297071
            ViewBindings.findChildViewById<TextView>(root, id) ?: break@bind
            id = 2131297072
            val txRegisteredHint = ViewBindings.findChildViewById<TextView>(root, id) ?: break@bind
            id = 2131297073
            val txUnregisteredHint = ViewBindings.findChildViewById<TextView>(root, id) ?: break@bind
            id = 2131297074
            val txAccount = ViewBindings.findChildViewById<TextView>(root, id) ?: break@bind
            id = 2131297075
            ViewBindings.findChildViewById<TextView>(root, id) ?: break@bind
            id = 2131297076
            val txRegisteredStatus = ViewBindings.findChildViewById<TextView>(root, id) ?: break@bind
            id = 2131297077
            val txUnregisteredStatus = ViewBindings.findChildViewById<TextView>(root, id) ?: break@bind
            id = 2131297078
            val txSignIn = ViewBindings.findChildViewById<TextView>(root, id) ?: break@bind
            id = 2131297079
            ViewBindings.findChildViewById<TextView>(root, id) ?: break@bind
            id = 2131297080
            val txRegisteredTip = ViewBindings.findChildViewById<TextView>(root, id) ?: break@bind
            id = 2131297081
            val txUnregisteredTip = ViewBindings.findChildViewById<TextView>(root, id) ?: break@bind
            id = 2131297082
            val bottomLine = ViewBindings.findChildViewById<View>(root, id) ?: break@bind
            // Arguments are positional, so their order must match the DetailBinding constructor
            // exactly. The cast throws ClassCastException if the layout root is not a
            // ConstraintLayout.
            return DetailBinding(
                root as ConstraintLayout, about,
                btnActive, renewLine, btnActive2, divider, btnBuy,
                ivBuy, btnRenew, ivRenew, ivAccount, checkUpdate,
                txContact, ivAvatar, layoutUser, cardRegister, swCoolTime,
                swController, txGuide, txPrivacy, txTerms, txShare,
                txFeedback, txRegisteredHint, txUnregisteredHint, txAccount, txRegisteredStatus,
                txUnregisteredStatus, txSignIn, txRegisteredTip, txUnregisteredTip, bottomLine
            )
        } while (false)
        // Reached only through a break; getResourceName turns the failing id into its resource
        // name for the message.
        val resourceName = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Seeds controlSwitch from the stored preference before observing it; postValue delivers on
     * the main thread later, so the observer added below still gets the value.
     */
    override fun initView() {
        appViewModel = AnyGoApp.appViewModel
        appViewModel.controlSwitch.postValue(AppPrefs.getBoolean("key_controller_open", false))
        // All six subscriptions use this activity as lifecycle owner and differ only in the
        // SettingCallback index, 0 to 5.
        appViewModel.ldRegisterInfo.observe(this, ObserverAdapter(6, SettingCallback(this, 0)))
        appViewModel.googleRegisterInfo.observe(this, ObserverAdapter(6, SettingCallback(this, 1)))
        appViewModel.cooldownState.observe(this, ObserverAdapter(6, SettingCallback(this, 2)))
        appViewModel.floatWindowState.observe(this, ObserverAdapter(6, SettingCallback(this, 3)))
        appViewModel.controlSwitch.observe(this, ObserverAdapter(6, SettingCallback(this, 4)))
        appViewModel.expiredState.observe(this, ObserverAdapter(6, SettingCallback(this, 5)))
        // A user counts as unregistered only when AppPrefs holds neither an email nor a Google
        // registration JSON, the same test updateUserState uses.
        if (!AppPrefs.hasEmail() && !AppPrefs.hasGoogleRegJson()) {
            AnalyticsUtils.logEvent("UnregisteredUser", "View_MeUnre", "")
        }
        if (AppPrefs.isExpired()) {
            AnalyticsUtils.logEvent("ExpiredUser", "View_MeExp", "")
        }
    }

    /**
     * Dialogs are created before any listener is attached, so a handler that opens them finds them
     * ready.
     */
    override fun initData() {
        mExpiredDialog = StatsDialog(this)
        guideBannerDialog = AppDialog(this, 6)
        AppUtils.setOnSafeClickListener(binding.setTxSignIn, SettingClickAction(this, 4))
        binding.setSwCoolTime.apply {
            // Appends a clickable icon behind the label text.
            var desc = text.toString() + "  "
            val textSpannable = SpannableString(desc)
            val logo: Drawable? = ContextCompat.getDrawable(this@SettingActivity, R.mipmap.ic_cool_time_info)
            // The icon is a square as tall as the text size, shifted 15 px right. For a textSize
            // of 42f the bounds are left 15, top 0, right 57, bottom 42.
            logo?.setBounds(15, 0, textSize.toInt() + 15, textSize.toInt())
            // DynamicDrawableSpan.ALIGN_CENTER exists only from API 29 (Q), so older devices fall
            // back to baseline alignment.
            val icon = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ImageSpan(logo!!, DynamicDrawableSpan.ALIGN_CENTER)
            else ImageSpan(logo!!, DynamicDrawableSpan.ALIGN_BASELINE)
            textSpannable.setSpan(icon, textSpannable.length - 2, textSpannable.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The click span covers the same single character as the icon, so only a tap on the
            // icon triggers it.
            textSpannable.setSpan(LinkClickSpan(this@SettingActivity), textSpannable.length - 2, textSpannable.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            text = textSpannable
            // LinkMovementMethod routes taps on the text to its ClickableSpans; a transparent
            // highlight keeps the tapped range from being tinted.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
        // The listener indexes 0 to 11 are each used once across the views below.
        binding.setBtnActive.setOnClickListener(SettingClickListener(this, 9))
        // These views go through AppUtils.setOnSafeClickListener, while the others get a plain
        // setOnClickListener.
        AppUtils.setOnSafeClickListener(binding.setBtnActive2, SettingClickAction(this, 2))
        binding.setBtnRenew.setOnClickListener(SettingClickListener(this, 1))
        binding.setIvRenew.setOnClickListener(SettingClickListener(this, 2))
        binding.setBtnBuy.setOnClickListener(SettingClickListener(this, 3))
        binding.setIvBuy.setOnClickListener(SettingClickListener(this, 4))
        binding.setIvAccount.setOnClickListener(SettingClickListener(this, 5))
        binding.setTxGuide.setOnClickListener(SettingClickListener(this, 6))
        binding.setTxFeedback.setOnClickListener(SettingClickListener(this, 7))
        binding.setTxShare.setOnClickListener(SettingClickListener(this, 8))
        binding.setTxPrivacy.setOnClickListener(SettingClickListener(this, 10))
        binding.setTxTerms.setOnClickListener(SettingClickListener(this, 11))
        // Changes on the two switches are handled by SettingToggleListener with index 0 or 1.
        binding.setSwCoolTime.setOnCheckedChangeListener(SettingToggleListener(this, 0))
        binding.setSwController.setOnCheckedChangeListener(SettingToggleListener(this, 1))
        binding.setTxContact.setOnClickListener(SettingClickListener(this, 0))
        AppUtils.setOnSafeClickListener(binding.setCheckUpdate, SettingClickAction(this, 0))
        AppUtils.setOnSafeClickListener(binding.setAbout, SettingClickAction(this, 1))
    }

    /**
     * Logs three events, then takes the same purchase path as onRenewClick. postValue is
     * asynchronous, so controlMode may update after the purchase screen has started to open.
     */
    fun jumpToBuy() {
        AnalyticsUtils.logEvent("JumpTime", "Sp_ToBuy", "")
        AnalyticsUtils.logEvent("ShopAction", "BuyFromMe", "")
        AnalyticsUtils.logEvent("UnregisteredUser", "ClickBuy_MeUnre", "")
        appViewModel.controlMode.postValue(ControlMode.ME)
        // On the Google channel the in-app purchase activity opens; on any other channel the
        // browser opens ChannelConfig.purchaseUrl.
        if (AppPrefs.isGoogleChannel()) {
            AppUtils.startActivity(this, GooglePurchaseActivity::class.java)
        } else {
            AppUtils.openUrl(this, ChannelConfig.purchaseUrl)
        }
    }

    /**
     * Differs from jumpToBuy only in its logging: the single event fires only when AppPrefs
     * reports the user as expired.
     */
    fun onRenewClick(){
        if (AppPrefs.isExpired()) {
            AnalyticsUtils.logEvent("ExpiredUser", "ClickRenew_MeExp", "")
        }
        appViewModel.controlMode.postValue(ControlMode.ME)
        if (AppPrefs.isGoogleChannel()) {
            AppUtils.startActivity(this, GooglePurchaseActivity::class.java)
        } else {
            AppUtils.openUrl(this, ChannelConfig.purchaseUrl)
        }
    }

    /**
     * Hides the renew and activate controls together with the line between them;
     * updateRegisterInfo shows the same four views again when the user has expired.
     */
    fun hideActionButtons() {
        binding.setBtnRenew.visibility = View.GONE
        binding.setIvRenew.visibility = View.GONE
        binding.setBtnActive.visibility = View.GONE
        binding.setRenewLine.visibility = View.GONE
    }

    /**
     * The first branch handles a user with neither credential. When a Google registration JSON
     * exists, the second branch applies whether or not an email is stored. A user with only an
     * email falls through both branches and keeps the current views.
     */
    fun updateUserState() {
        // Each registered and unregistered hint, tip and status pair is set in opposite
        // directions, so only one view of each pair shows.
        if (!AppPrefs.hasGoogleRegJson() && !AppPrefs.hasEmail()) {
            binding.setCardRegister.visibility = View.VISIBLE
            binding.setLayoutUser.visibility = View.GONE
            binding.setTxUnregisteredHint.visibility = View.VISIBLE
            binding.setTxRegisteredHint.visibility = View.GONE
            binding.setTxUnregisteredTip.visibility = View.VISIBLE
            binding.setTxRegisteredTip.visibility = View.GONE
            binding.setTxUnregisteredStatus.visibility = View.VISIBLE
            binding.setTxRegisteredStatus.visibility = View.GONE
            return
        }
        if (AppPrefs.hasGoogleRegJson()) {
            binding.setCardRegister.visibility = View.GONE
            binding.setLayoutUser.visibility = View.VISIBLE
            binding.setIvAvatar.setImageResource(AppPrefs.appIconRes())
            // The account label comes from the product ID parsed out of the stored Google
            // registration JSON, not from an email.
            binding.setTxAccount.text = GooglePlayUtils.getSignInStr(GooglePlayUtils.getProductId(AppPrefs.googleRegisterInfo().googleRegJson))
            // Google-registered users get no account icon and no renew or activate controls,
            // whether or not they have expired.
            binding.setIvAccount.visibility = View.GONE
            hideActionButtons()
            binding.setTxUnregisteredHint.visibility = View.GONE
            binding.setTxRegisteredHint.visibility = View.VISIBLE
            binding.setTxUnregisteredTip.visibility = View.GONE
            binding.setTxRegisteredTip.visibility = View.VISIBLE
            binding.setTxUnregisteredStatus.visibility = View.GONE
            binding.setTxRegisteredStatus.visibility = View.VISIBLE
        }
    }

    /**
     * Acts only when no Google registration JSON exists and needRegisterRefresh is true; otherwise
     * it returns and leaves all views as they are.
     */
    fun updateRegisterInfo(registerInfo: LdRegisterInfo) {
        if (!AppPrefs.hasGoogleRegJson() && needRegisterRefresh) {
            // Without an email, the screen gets the same unregistered layout as updateUserState,
            // and registerInfo is not read.
            if (!AppPrefs.hasEmail()) {
                binding.setCardRegister.visibility = View.VISIBLE
                binding.setLayoutUser.visibility = View.GONE
                binding.setTxUnregisteredHint.visibility = View.VISIBLE
                binding.setTxRegisteredHint.visibility = View.GONE
                binding.setTxUnregisteredTip.visibility = View.VISIBLE
                binding.setTxRegisteredTip.visibility = View.GONE
                binding.setTxUnregisteredStatus.visibility = View.VISIBLE
                binding.setTxRegisteredStatus.visibility = View.GONE
            } else {
                binding.setCardRegister.visibility = View.GONE
                binding.setLayoutUser.visibility = View.VISIBLE
                binding.setIvAvatar.setImageResource(AppPrefs.appIconRes())
                // With an email stored, the label shows registerInfo.email from the observed value
                // instead of the value kept in AppPrefs.
                binding.setTxAccount.text = registerInfo.email
                binding.setIvAccount.visibility = View.VISIBLE
                // Expiry alone decides whether the renew and activate controls appear: they are
                // shown when expired and hidden through hideActionButtons otherwise.
                if (AppPrefs.isExpired()) {
                    binding.setBtnRenew.visibility = View.VISIBLE
                    binding.setIvRenew.visibility = View.VISIBLE
                    binding.setBtnActive.visibility = View.VISIBLE
                    binding.setRenewLine.visibility = View.VISIBLE
                } else
                    hideActionButtons()
                binding.setTxUnregisteredHint.visibility = View.GONE
                binding.setTxRegisteredHint.visibility = View.VISIBLE
                binding.setTxUnregisteredTip.visibility = View.GONE
                binding.setTxRegisteredTip.visibility = View.VISIBLE
                binding.setTxUnregisteredStatus.visibility = View.GONE
                binding.setTxRegisteredStatus.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
