/*
 * Runs the main map screen: a WebView page draws the map, and this activity drives it by sending
 * MapMsg, MapInit and similar objects through mJsInterface.sendToWeb. Walking and the joystick run
 * through a FloatingWindowService that is started and bound on demand. An iOS mode adds Bluetooth
 * permissions, broadcast receivers and a location release when the link drops. initView builds the
 * network view models and attaches numbered handler objects to their LiveData, and initData
 * assigns the lateinit dialogs, bottom layouts, wake lock and click listeners, so any method
 * touching those fields depends on initData having run. Access is decided by canTeleport,
 * canTwoPointWalk and showRegisterPrompt, using stored email licences, Play Billing state and
 * trial counts that consumeWalkTimes spends.
 */
package com.dalnetro.anygoapp.activity

import app.callbacks.BillingStateListener
import app.callbacks.SingletonProvider
import app.callbacks.GooglePurchaseLaunchCallback
import app.callbacks.NetworkErrorHandler
import app.callbacks.FloatingServiceConnection
import app.callbacks.GooglePlayBillingListener
import app.floating.JoystickCallbackAdapter
import app.callbacks.MainAction
import app.callbacks.MainActivityClickListener
import com.dalnetro.anygoapp.utils.RequestState
import app.callbacks.MainHandler
import app.callbacks.EventHandler
import app.callbacks.MainActivityTask
import app.callbacks.DialogCallback
import app.callbacks.MainScreenAction
import app.callbacks.MainActivityHandler
import app.callbacks.ObserverAdapter
import app.callbacks.ActivityClickListener
import app.callbacks.MainTouchListener

import app.binding.ButtonLayoutBinding
import app.binding.MainBinding

import app.db.DeliverDaoImpl
import app.db.PermissionRequest

import R.WebBridge
import app.log.LogHelper
import app.mocklocation.AppNetHelper
import app.mocklocation.HttpClients
import app.mocklocation.MockLocationThread
import app.floating.FloatingClickListener
import app.floating.FloatingMoveListener
import app.floating.FloatingResizeListener
import app.floating.WindowState
import app.ui.history.DialogActionClickListener
import app.review.ActionClickListener
import app.review.ReviewClickListener
import app.channel.ChannelConfig
import app.util3.SystemUtils
import app.db.TaskHolder
import app.mocklocation.PermissionResultCallback

import app.dialog.AppDialog
import app.dialog.DialogButtonClickListener
import app.dialog.WalkButtonListener
import app.dialog.BottomWalkToggleListener
import app.dialog.FullscreenDialog
import app.dialog.IntroBannerDialog
import app.dialog.NameInputDialog
import app.dialog.TabDialog
import app.dialog.ImageMessageDialog
import app.dialog.SimpleDialog
import app.dialog.ReviewDialog
import app.dialog.StatsDialog
import app.dialog.MessageDialog

import app.viewmodel.AppViewModel
import app.viewmodel.ControllerViewModel
import app.viewmodel.ControllerViewModelFactory
import app.viewmodel.GameJsonTestViewModel
import app.viewmodel.GameJsonTestViewModelFactory
import app.viewmodel.GameJsonViewModel
import app.viewmodel.GameJsonViewModelFactory
import app.viewmodel.GenericViewModelFactory
import app.viewmodel.GoogleReviewViewModel
import app.viewmodel.GoogleReviewViewModelFactory
import app.viewmodel.RegisterBlock
import app.viewmodel.RegisterViewModel
import app.viewmodel.RegisterViewModelFactory
import app.viewmodel.saveTrailLambda
import app.viewmodel.TrailTimeViewModel
import app.viewmodel.UpdateViewModel
import app.viewmodel.UpdateViewModelFactory

import app.network.ControllerJsonRepository
import app.network.GameJsonRepository
import app.network.GoogleReviewRepository
import app.network.LicenseRepository
import app.network.PogoJsonRepository
import app.network.TrailRepository
import app.network.UpdateJsonFetcher

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.QueryPurchasesParams
import com.dalnetro.anygoapp.AnyGoApp
import com.dalnetro.anygoapp.R
import com.google.gson.Gson
import com.dalnetro.anygoapp.base.BaseActivity
import com.dalnetro.anygoapp.bean.DataStatus
import com.dalnetro.anygoapp.bean.Direction
import com.dalnetro.anygoapp.bean.DqwChannel
import com.dalnetro.anygoapp.bean.DqwInfoBean
import com.dalnetro.anygoapp.bean.GoogleRegisterInfo
import com.dalnetro.anygoapp.bean.LdRegisterInfo
import com.dalnetro.anygoapp.bean.LdTrail
import com.dalnetro.anygoapp.bean.LocationInfo
import com.dalnetro.anygoapp.bean.MapInit
import com.dalnetro.anygoapp.bean.MapMsg
import com.dalnetro.anygoapp.bean.MapMsgWithMode
import com.dalnetro.anygoapp.bean.MhnChannel
import com.dalnetro.anygoapp.bean.MhnInfoBean
import com.dalnetro.anygoapp.bean.PkGeneralChannel
import com.dalnetro.anygoapp.bean.PokenmanInfoBean
import com.dalnetro.anygoapp.bean.RegisterBean
import com.dalnetro.anygoapp.bean.RouteEvent
import com.dalnetro.anygoapp.bean.RouteRecord
import com.dalnetro.anygoapp.bean.Speed
import com.dalnetro.anygoapp.bean.SpeedVariable
import com.dalnetro.anygoapp.bean.WalkMode
import com.dalnetro.anygoapp.db.AnyGoDataBase
import com.dalnetro.anygoapp.net.ApiService
import com.dalnetro.anygoapp.service.FloatingWindowService
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.utils.BluetoothHelper
import com.dalnetro.anygoapp.utils.ControlMode
import com.dalnetro.anygoapp.utils.ReviewHelper
import com.dalnetro.anygoapp.view.CustomWebView
import com.dalnetro.anygoapp.view.JoyStickView
import com.dalnetro.anygoapp.view.ReviewView
import com.dalnetro.anygoapp.view.dialog.BottomDeliverLayout
import com.dalnetro.anygoapp.view.dialog.BottomJoystickLayout
import com.dalnetro.anygoapp.view.dialog.BottomMultiWalkStartLayout
import com.dalnetro.anygoapp.view.dialog.BottomRemindLayout
import com.dalnetro.anygoapp.view.dialog.BottomWalkArrivedLayout
import com.dalnetro.anygoapp.view.dialog.BottomWalkLayout
import com.symera.itubego.activitys.RegisterActivity

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import android.os.PowerManager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient

import org.json.JSONObject

import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Ref

/**
 * Keeps nearly all screen state in public mutable fields. The callback objects this class builds
 * with itself and an integer argument, such as MainAction, MainActivityHandler, EventHandler and
 * DialogCallback, read and write those fields.
 */
class MainActivity : BaseActivity<MainBinding>() {

    /**
     * Current binding to FloatingWindowService. openWalkPanel and openJoystick unbind any earlier
     * connection before storing a new one. Only a non-null value together with mServiceBound
     * counts as a usable service. onDestroy unbinds it and stops the service.
     */
    var floatingServiceConnection: FloatingServiceConnection? = null
    /**
     * Read once from prefs when the activity is constructed, with a default of true. onStop shows
     * the floating window only when this and mFloatWindowEnabled are both true while a walk runs
     * on a bound service.
     */
    var mRequestFloatWindow: Boolean = AppPrefs.getBoolean("request_float_window", true)
    /**
     * Created in initData. startWalkAction and resume acquire it with no timeout. pause releases
     * it only while isHeld is true.
     */
    lateinit var mWakeLock: PowerManager.WakeLock
    /**
     * True while a walk is in progress. consumeWalkTimes spends trial counts only then. onStop,
     * onStart, onNewIntent and onDestroy use it to show, hide or pause the floating walk controls.
     */
    var mIsWalking: Boolean = false
    var mPlatformMode: ControlMode? = null
    /**
     * Set by pause and cleared by resume; each copies the new value into the bound service's
     * isStarted field.
     */
    var mFloatingPaused: Boolean = false
    /**
     * Configuration read by showGoogleReviewIfNeeded through the keys enable, popOutDuration and
     * loginDuration. While it is null, the review prompt is never considered.
     */
    var mGoogleReviewJson: JSONObject? = null
    /**
     * showGoogleReviewIfNeeded compares this with 2 for equality, so the review prompt can only
     * appear when exactly two moves have been counted.
     */
    var mCompletedMoveCount = 0
    lateinit var mLocationManager: LocationManager
    /**
     * Gates registration work. checkRegister and updateRegisterState do nothing until it is true.
     * While it is false, showRegisterPrompt sends the user straight to GooglePurchaseActivity, and
     * an unregistered user can neither teleport nor walk two points.
     */
    var mGooglePlayInitialized = false

    /**
     * 行走后台服务
     */
    var mFloatingWindowService: FloatingWindowService? = null

    /**
     *  当前位置，用于打开界面定位用
     */
    var mCurrentLocation: LocationInfo? = null

    /**
     *  当前服务是否绑定成功 * true:绑定 false:未绑定
     */
    var mServiceBound = false

    /**
     * 路线记录
     */
    var mRouteRecord: RouteRecord? = null

    /**
     * pogo资源是否已打开
     */
    var mPogoResourceOpen: Boolean = false

    /**
     * 行走事件
     */
    var mRouteEvent: RouteEvent? = null
    var mJoystickOpen: Boolean = false

    /** The game JSON is being fetched with the loading dialog (msg 27) rather than quietly (msg 28). */
    var mShowGameJsonLoading = false

    /** The multi-walk hint was showing when the game resources page opened, to show it again after. */
    var mMultiWalkStartWasShown = false

    /** Set while a network retry is under way, so its first failure shows no toast. */
    var mNetworkRetrying = false
    /**
     * The chosen walk mode. setWalkSpeed and startWalkAction dereference it with !!, so it must be
     * set before either runs. The code here treats TWO_POINT as one case and every other value as
     * multi point.
     */
    var mWalkMode: WalkMode? = null
    /**
     * Reused by checkRegister for two cases: a failed licence verification and an unknown product
     * id. Its texts and confirm listeners are replaced before each show.
     */
    lateinit var mRegisterDialog: AppDialog
    var mRegisterChecked = false
    lateinit var mExpiredDialog: StatsDialog

    /**
     * 是否等待显示进度框
     */
    @Volatile
    var mPendingShowProgress = false
    lateinit var mGoogleReviewDialog: ReviewDialog
    lateinit var mMainHandler: MainHandler
    var mMapLoaded: Boolean = false
    /**
     * Product id from the licence verification reply, or 0 when the reply has no data or no
     * product_id. checkRegister accepts the licence only if ChannelConfig.featureIds contains it.
     */
    var mProductId = 0
    /**
     * Play Billing client built by initGooglePlay, null until then. queryPurchases treats a null
     * or not-ready client as no subscription, and onDestroy ends its connection.
     */
    var mBillingClient: BillingClient? = null
    var mRegisterData: RegisterBean? = null

    /**
     * Keeps queryPurchases to one running query at a time. It is volatile so a write made on
     * another thread is seen here. queryPurchases clears it itself only on its two early-exit
     * paths.
     */
    @Volatile
    var mPurchaseQuerying = false
    var mTrailEnabled = false
    lateinit var mInstallGameDialog: ImageMessageDialog
    /**
     * Reset to 0 at the start of every queryPurchases call.
     */
    var mPurchaseRetryCount = 0

    /**
     * True while bluetoothReceiver and bleStateReceiver are registered.
     * unregisterBluetoothReceivers clears it before unregistering, so the later call from
     * onDestroy after onBluetoothDisconnected does not unregister twice.
     */
    @Volatile
    var mReceiverRegistered = false
    lateinit var mNetErrorDialog: AppDialog
    lateinit var mCustomNameDialog: NameInputDialog
    lateinit var mBottomRemindLayout: BottomRemindLayout
    lateinit var mDeliverSuccessLayout: BottomDeliverLayout
    lateinit var mBottomWalkLayout: BottomWalkLayout
    lateinit var mBottomJoystickLayout: BottomJoystickLayout
    lateinit var mBottomWalkArrivedLayout: BottomWalkArrivedLayout
    lateinit var mRemindDialog: AppDialog
    lateinit var mBleDisConnectDialog: AppDialog
    lateinit var mIosLocationGuideDialog: AppDialog
    lateinit var mBleQuitDialog: AppDialog
    lateinit var mProgressDialog: AppDialog

    /**
     * H5 交互
     */
    lateinit var mJsInterface: WebBridge
    lateinit var mJmqSocket: AppNetHelper
    lateinit var mAppViewModel: AppViewModel
    lateinit var mGoogleReviewJsonViewModel: GoogleReviewViewModel
    lateinit var mControllerJsonViewModel: ControllerViewModel
    /**
     * Trial counts left for teleport, two-point and multi-point walks. updateTrailTimesText shows
     * them. canTeleport and canTwoPointWalk need them above zero for unregistered users.
     * consumeWalkTimes spends and saves them.
     */
    var mTeleportTimes = 0
    lateinit var mGameJsonViewModel: GameJsonViewModel
    var mTwoPointTimes = 0
    lateinit var mGameJsonTestViewModel: GameJsonTestViewModel
    var mMultiPointTimes = 0
    lateinit var mRegisterViewModel: RegisterViewModel
    lateinit var mUpdateJsonViewModel: UpdateViewModel
    /**
     * Cooldown setting that onGameModeClick mirrors to the page. Any game other than SOCIAL
     * re-sends enable when it is true; SOCIAL sends disable when it is false.
     */
    var mCooldownOn = false
    lateinit var mTrailTimeViewModel: TrailTimeViewModel
    /**
     * Read once from prefs at construction, with a default of false. onStop needs it true before
     * showing the floating window.
     */
    var mFloatWindowEnabled = AppPrefs.getBoolean("enable_float_window", false)

    /**
     * Built on the first access to value by DialogCallback(this, 6); getDatabase casts the result
     * to AnyGoDataBase.
     */
    val mDatabase: Lazy<Any?> = lazy(DialogCallback(this, 6))
    val mGson = Gson()

    /**
     * True when no mocked location is held. stopLocationMock calls BluetoothHelper.releaseLocation
     * only while this is false, and sets it to true first, so repeated stops release once.
     */
    @Volatile
    var mLocationReleased: Boolean = true
    var mEmail = ""
    var mLicense = ""
    /**
     * Current game mode string, SOCIAL until changed. parseChannelInfo picks its JSON bean by it,
     * and showWalkLayout picks the game icon by it.
     */
    var mGoMode = "SOCIAL"
    /**
     * Whether trial counts have been fetched, kept in prefs. Counts are shown and can be spent
     * only when this and mTrailEnabled are both true.
     */
    var mHasFetchTrail = AppPrefs.prefs.decodeBool("key_has_fetch_trail", false)
    /**
     * Each of these lazy dialogs is built by DialogCallback with its own selector on first access.
     * onDestroy checks isInitialized before dismissing, so an unused dialog is never created just
     * to be closed.
     */
    val mPogoInstallDialog: Lazy<Any?> = lazy(DialogCallback(this, 13))
    val mPogoUpdateDialog: Lazy<Any?> = lazy(DialogCallback(this, 14))
    val mWalkTipDialog: Lazy<Any?> = lazy(DialogCallback(this, 15))
    val mBleTipDialog: Lazy<Any?> = lazy(DialogCallback(this, 16))
    val mLocationTipDialog: Lazy<Any?> = lazy(DialogCallback(this, 17))
    val mPermissionTipDialog: Lazy<Any?> = lazy(DialogCallback(this, 18))
    val mUpdateTipDialog: Lazy<Any?> = lazy(DialogCallback(this, 20))
    val mChannelTipDialog: Lazy<Any?> = lazy(DialogCallback(this, 21))
    val mVideoDialog: Lazy<Any?> = lazy(DialogCallback(this, 22))
    val mNetworkTipDialog: Lazy<Any?> = lazy(DialogCallback(this, 7))
    val mConfirmDialog: Lazy<Any?> = lazy(DialogCallback(this, 8))
    val mGuideDialog: Lazy<Any?> = lazy(DialogCallback(this, 10))
    val mVipDialog: Lazy<Any?> = lazy(DialogCallback(this, 11))
    /**
     * Snapshot of AppPrefs.hasEmail taken at construction and refreshed by updateRegisterState.
     * consumeWalkTimes and the review prompt read this field rather than prefs.
     */
    var mIsRegistered = AppPrefs.hasEmail()
    var mFirstLoad = true
    val mMaxRetry = 2
    val mPreVersionKey =
        if ("AnyGo".contains("AnyGo")) "anygo_pre_v2_171"
        else if (AppPrefs.isMocChannel()) "mocpogo_pre_v2_172"
        else "fonesgo_pre_v2_173"
    /**
     * Plain reference to this activity, used by initGooglePlay as the Context for the billing
     * builder.
     */
    val mSelf = this
    var mLastLocationName = ""
    var mLastTrail = ""
    val mIosRegisteredDialog: Lazy<Any?> = lazy(DialogCallback(this, 12))
    /**
     * Single listener given to the BillingClient when it is built. queryPurchases passes a new
     * GooglePlayBillingListener for each query instead.
     */
    val mBillingListener = GooglePlayBillingListener(this)

    /**
     * 蓝牙开关广播
     */
    val bleStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == "android.bluetooth.adapter.action.STATE_CHANGED"
                && intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Int.MIN_VALUE) == BluetoothAdapter.STATE_OFF
            ) {
                AppUtils.logDebug(this, "\u8bbe\u5907\u84dd\u7259\u5173\u95ed")
                onBluetoothDisconnected()
            }
        }
    }

    /**
     * 蓝牙设备断开广播
     */
    val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "android.bluetooth.device.action.ACL_DISCONNECTED") {
                val device = intent.getParcelableExtra<BluetoothDevice>("android.bluetooth.device.extra.DEVICE")
                if (device != null) {
                    AnalyticsUtils.logEvent("iOSMode", "iOSMode_Bltdisconnected", "")
                    // From API 33 the transport comes from the broadcast extra, defaulting to 1
                    // when absent. Below that it is derived from the device type: type 1 gives 1
                    // and any other type gives 0. On older releases a device of another type
                    // therefore never triggers the disconnect path.
                    val transport = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getIntExtra("android.bluetooth.device.extra.TRANSPORT", 1)
                    } else if (device.type == 1) {
                        1
                    } else {
                        0
                    }
                    AppUtils.logDebug(
                        this,
                        "\u8bbe\u5907\u65ad\u5f00\u8fde\u63a5: " + device.name + ", "
                                + BluetoothHelper.getTransportStr(transport)
                    )
                    val name = device.name
                    if (AppPrefs.getString("ble_device_name", "") == name && transport == 1) {
                        onBluetoothDisconnected()
                    }
                }
            }
        }
    }

    /**
     * Static counters and connection states shared across instances, plus helpers that act on the
     * activity passed to them.
     */
    companion object {
        /**
         * Incremented each time the external game activity is launched.
         */
        @JvmField
        var sStartCount = 0

        @JvmField
        var sReturnToAppCount = 0

        /**
         * Incremented on every pause call.
         */
        @JvmField
        var sPauseCount = 0

        /**
         * Bluetooth and walk request states read by checkConnectState; volatile so updates from
         * other threads are visible.
         */
        @JvmField
        @Volatile
        var sBleState: RequestState = RequestState.NONE

        @JvmField
        @Volatile
        var sWalkState: RequestState = RequestState.NONE

        /**
         * Decides whether to show the review dialog. It needs the config, enable true, a
         * registered user and exactly two completed moves, and stops if prefs record a review for
         * the installed version name. A first-ever prompt shows at once. Otherwise the time since
         * the last prompt (minutes in test mode, days otherwise) must reach popOutDuration, or
         * that value must be 0, and the count of stored login dates must reach loginDuration.
         * Example in day mode: last shown four days ago, popOutDuration 3, five login dates and
         * loginDuration 7 give no dialog.
         */
        @JvmStatic
        fun showGoogleReviewIfNeeded(activity: MainActivity) {
            if (activity.mGoogleReviewJson != null) {
                val enable = activity.mGoogleReviewJson!!.getBoolean("enable")
                activity.mGoogleReviewJson!!.getString("description")
                val popOutDuration = activity.mGoogleReviewJson!!.getInt("popOutDuration")
                val loginDuration = activity.mGoogleReviewJson!!.getInt("loginDuration")
                val reviewDialog = activity.mGoogleReviewDialog
                // The tip text is rewritten on every call, even when no dialog follows. X is
                // replaced by 2, the same count required of mCompletedMoveCount.
                val tipView = reviewDialog.binding.__updateAdapterOfDeliverFavorite as TextView
                val tip = reviewDialog.context.getString(R.string.review_tip)
                tipView.text = tip.replace("X", 2.toString())
                if (enable && activity.mIsRegistered && activity.mCompletedMoveCount == 2) {
                    val reviewVersion = AppPrefs.getString("key_version_is_review", "")
                    // The stored value has the form V&flag. Only flag true with V equal to the
                    // installed versionName returns early; a value without & or with any other
                    // flag falls through to the timing checks.
                    if (reviewVersion.contains("&")) {
                        val parts = reviewVersion.split("&")
                        val version = parts[0]
                        if (parts[1] == "true") {
                            val packageManager = AppUtils.getContext()!!.packageManager
                            val packageName = AppUtils.getContext()!!.packageName
                            if (version == packageManager.getPackageInfo(packageName, 0).versionName) {
                                return
                            }
                        }
                    }
                    AppUtils.logDebug(activity, "\u8fd8\u6ca1\u6709\u8bc4\u8bba")
                    val lastShow = if (AppPrefs.isMinuteTestMode()) {
                        AppPrefs.getString("key_last_review_dialog_show_minute", "")
                    } else {
                        AppPrefs.getString("key_last_review_dialog_show_day", "")
                    }
                    // An empty stored time means no prompt was ever shown, so the dialog appears
                    // without the interval or login-count checks.
                    if (lastShow.length == 0) {
                        AppUtils.logDebug(activity, "\u4ece\u672a\u5f39\u7a97")
                        activity.hideBottomLayouts()
                        activity.mGoogleReviewDialog.show()
                    } else {
                        val interval: Long
                        // Minute mode formats the current time to minute precision and parses it
                        // back with the stored value's pattern. Both dates lose their seconds, so
                        // the difference is in whole minutes: stored 10:05 and now 10:12:40 give
                        // 7.
                        if (AppPrefs.isMinuteTestMode()) {
                            val instance = Calendar.getInstance()
                            val year = instance.get(Calendar.YEAR)
                            val month = instance.get(Calendar.MONTH) + 1
                            val day = instance.get(Calendar.DAY_OF_MONTH)
                            val hour = instance.get(Calendar.HOUR_OF_DAY)
                            val minute = instance.get(Calendar.MINUTE)
                            val now = String.format("%04d-%02d-%02d %02d:%02d", year, month, day, hour, minute)
                            val format: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
                            val lastDate: Date = format.parse(lastShow)!!
                            val nowDate: Date = format.parse(now)!!
                            interval = TimeUnit.MILLISECONDS.toMinutes(nowDate.time - lastDate.time)
                        } else {
                            // Day mode parses the stored date to midnight and subtracts it from
                            // the current instant. Integer division by one day in milliseconds
                            // then truncates: shown yesterday and now 09:00 is 33 hours, which
                            // gives 1.
                            val lastDate: Date = SimpleDateFormat("yyyy-MM-dd").parse(lastShow)!!
                            val nowDate = Date()
                            val lastCalendar = Calendar.getInstance()
                            val nowCalendar = Calendar.getInstance()
                            lastCalendar.time = lastDate
                            nowCalendar.time = nowDate
                            interval = (nowCalendar.timeInMillis - lastCalendar.timeInMillis) / 86400000
                        }
                        AppUtils.logDebug(
                            activity,
                            "\u5f39\u7a97\u95f4\u9694\uff1a" + popOutDuration + "\uff0c \u5f53\u524d\u95f4\u9694\uff1a" + interval
                        )
                        // A popOutDuration of 0 removes the waiting period.
                        if (popOutDuration == 0 || interval >= popOutDuration) {
                            val minuteMode = AppPrefs.isMinuteTestMode()
                            val prefs = AppPrefs.prefs
                            // Size of the set of distinct login date strings that
                            // updateRegisterState adds to. A missing set reads as empty, giving 0.
                            val size = if (minuteMode) {
                                prefs.decodeStringSet("key_login_minute_count", LinkedHashSet<String>())!!.size
                            } else {
                                prefs.decodeStringSet("key_login_day_count", LinkedHashSet<String>())!!.size
                            }
                            AppUtils.logDebug(
                                activity,
                                "\u9700\u8981\u767b\u9646\u5929\u6570\uff1a" + loginDuration
                                        + "\uff0c \u5f53\u524d\u7d2f\u8ba1\u767b\u9646\u5929\u6570\uff1a" + size
                            )
                            if (size >= loginDuration) {
                                activity.hideBottomLayouts()
                                activity.mGoogleReviewDialog.show()
                            }
                        }
                    }
                }
            }
        }

        /**
         * Passes two MainAction selectors, 18 and 19, to AppUtils.runWithNetworkCheck, which
         * decides which one runs.
         */
        @JvmStatic
        fun checkFloatPermissionForIos(activity: MainActivity) {
            AppUtils.runWithNetworkCheck(activity, MainAction(activity, 18), MainAction(activity, 19))
        }

        /**
         * Builds the Play Billing client with the shared listener and pending one-time purchases
         * enabled. It stores the client in mBillingClient before startConnection, so the client is
         * already reachable when BillingStateListener receives the connection result.
         */
        @JvmStatic
        fun initGooglePlay(activity: MainActivity) {
            AppUtils.logDebug(activity, "initGooglePlay start")
            val builder = BillingClient.newBuilder(activity.mSelf)
            builder.setListener(activity.mBillingListener)
            builder.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            val client = builder.build()
            activity.mBillingClient = client
            client.startConnection(BillingStateListener(activity))
        }

        /**
         * For an unregistered user during a walk, spends one trial use of the current walk mode,
         * then saves all three counts. Each branch needs a positive in-memory count and posts the
         * pre-decremented value. It also lowers the prefs counter by one, starting from that
         * counter's own stored value. Example: mTwoPointTimes 3 posts 2, and a stored
         * key_times_walk of 3 becomes 2. The save runs on every call, even when nothing was spent.
         */
        @JvmStatic
        fun consumeWalkTimes(activity: MainActivity) {
            //当前是双点的更新双点
            if (activity.mIsWalking && !activity.mIsRegistered && activity.mWalkMode == WalkMode.TWO_POINT
                && activity.mTrailEnabled && activity.mTwoPointTimes > 0
            ) {
                activity.mAppViewModel.twoWalkTimes.postValue(--activity.mTwoPointTimes)
                val prefs = AppPrefs.prefs
                prefs.encode("key_times_walk", prefs.getInt("key_times_walk", 0) - 1)
            }
            if (activity.mIsWalking && !activity.mIsRegistered && activity.mWalkMode == WalkMode.MULTI_POINT
                && activity.mTrailEnabled && activity.mMultiPointTimes > 0
            ) {
                activity.mAppViewModel.multiWalkTimes.postValue(--activity.mMultiPointTimes)
                val prefs = AppPrefs.prefs
                prefs.encode("KEY_TIMES_MULTI_WALK", prefs.getInt("KEY_TIMES_MULTI_WALK", 0) - 1)
            }
            val trailTimeViewModel = activity.mTrailTimeViewModel
            val deviceId: String = AppUtils.getDeviceId()
            val trail = LdTrail(deviceId, activity.mTeleportTimes, activity.mTwoPointTimes, activity.mMultiPointTimes)
            // Launched in the view model's scope, so the save is tied to that view model rather
            // than to this call. Its outcome arrives through the trailSavedView and saveErrorView
            // observers set in initView.
            trailTimeViewModel.viewModelScope.launch { trailTimeViewModel.saveTrailLambda(trail) }
        }

        /**
         * Shows the progress dialog at once and runs MainActivityTask(6) 500 ms later on the web
         * view's queue.
         */
        @JvmStatic
        fun showProgressAndPost(activity: MainActivity) {
            activity.mProgressDialog.show()
            activity.binding.mainWebView.postDelayed(MainActivityTask(activity, 6), 500L)
        }

        /** The page's cool-down notice: the seconds left until the next teleport is safe. */
        @JvmStatic
        fun handleCoolTime(activity: MainActivity, time: String) {
            LogHelper.log("cool time: $time")
            AppUtils.showToast(activity, activity.getString(R.string.main_cool_time, time))
        }

        /** Asks for location, then runs the teleport's network check. */
        @JvmStatic
        fun requestLocationPermission(activity: MainActivity) {
            activity.requestLocationPermission { checkFloatPermissionForIos(activity) }
        }

        @JvmStatic
        fun noop(activity: MainActivity) {
        }

        /**
         * Opens the walk panel unless the joystick panel is visible. With a bound service it shows
         * the layout directly. Otherwise it starts the service so it runs apart from the binding,
         * replaces any earlier connection, and binds with a new FloatingServiceConnection carrying
         * MainAction(17).
         */
        @JvmStatic
        fun openWalkPanel(activity: MainActivity) {
            if (activity.mBottomJoystickLayout.visibility != View.VISIBLE) {
                activity.hideBottomLayouts()
                activity.binding.mainClTip.visibility = View.GONE
                if (activity.floatingServiceConnection != null && activity.mServiceBound) {
                    activity.showWalkLayout()
                } else {
                    val boundAction = MainAction(activity, 17)
                    val intent = Intent(activity, FloatingWindowService::class.java)
                    activity.startService(intent)
                    // A binding still on its way is released before the new one replaces it.
                    activity.floatingServiceConnection?.let { activity.unbindService(it) }
                    val connection = FloatingServiceConnection(activity, boundAction)
                    activity.floatingServiceConnection = connection
                    activity.bindService(intent, connection, Context.BIND_AUTO_CREATE)
                }
            }
        }

        /**
         * Forwards a joystick direction to the page through the web bridge.
         */
        @JvmStatic
        fun sendDirection(activity: MainActivity, direction: Direction) {
            val jsInterface = activity.mJsInterface
            val view = activity.binding.mainWebView
            jsInterface.sendToWeb(view, direction)
        }
    }

    /**
     * First dismisses the progress dialog once neither request is still START. It goes on only
     * when both states are SUCESS, or, outside the Google channel, when the walk state alone is
     * SUCESS. Example: on the Google channel, walk SUCESS with Bluetooth still NONE returns here.
     * Going on runs MainActivityTask(0) on the UI thread. If checkRegister left a progress request
     * pending, it also clears that flag and posts MainActivityTask(1) after 500 ms.
     */
    fun checkConnectState() {
        if (sBleState != RequestState.START && sWalkState != RequestState.START) {
            if (mProgressDialog.isShowing) {
                dismissProgressDialog()
            }
        }
        if (sBleState != RequestState.SUCESS || sWalkState != RequestState.SUCESS) {
            if (AppPrefs.isGoogleChannel() || sWalkState != RequestState.SUCESS) {
                return
            }
        }
        runOnUiThread(MainActivityTask(this, 0))
        if (mPendingShowProgress) {
            mPendingShowProgress = false
            binding.mainRoot.postDelayed(MainActivityTask(this, 1), 500L)
        }
    }

    /**
     * Saves and posts an empty GoogleRegisterInfo, then calls checkRegister, which acts only once
     * per activity instance because of mRegisterChecked.
     */
    fun clearGoogleRegister() {
        AppPrefs.saveGoogleRegisterInfo(GoogleRegisterInfo())
        mAppViewModel.googleRegisterInfo.postValue(GoogleRegisterInfo())
        checkRegister()
    }

    /**
     * Hides only the remind, deliver-success and arrived layouts; the walk and joystick panels
     * keep their visibility.
     */
    fun hideBottomLayouts() {
        mBottomRemindLayout.visibility = View.GONE
        mDeliverSuccessLayout.visibility = View.GONE
        mBottomWalkArrivedLayout.visibility = View.GONE
    }

    /**
     * 恢复
     */
    fun resume() {
        mFloatingPaused = false
        mFloatingWindowService?.isStarted = mFloatingPaused
        mBottomWalkLayout.updateControlButton(R.mipmap.ic_walk_running)
        mFloatingWindowService?.setPauseIcon(R.mipmap.ic_float_pause)
        mJsInterface.sendToWeb(binding.mainWebView, MapMsg("operations.walk.continue", Unit))
        mWakeLock.acquire()
    }

    /**
     * Cooldown and audit toggles are each a single message to the page; onGameModeClick chooses
     * which to send.
     */
    fun disableCooldown() {
        mJsInterface.sendToWeb(binding.mainWebView, MapMsg("settings.cooldown.disable", Unit))
    }

    fun dismissProgressDialog() {
        if (mProgressDialog.isShowing) {
            mProgressDialog.dismiss()
        }
    }

    fun enableAuditStatus() {
        mJsInterface.sendToWeb(binding.mainWebView, MapMsg("settings.audit.status", DataStatus(true)))
    }

    fun enableCooldown() {
        mJsInterface.sendToWeb(binding.mainWebView, MapMsg("settings.cooldown.enable", Unit))
    }

    /**
     * 获取pogo/dqw/mhn
     */
    fun parseChannelInfo(jsonString: String) {
        val jsonData = jsonString.replace("\r\n", "").replace(" ", "")
        try {
            if (mGoMode == "POGO") {
                val channelInfoBean: PokenmanInfoBean = mGson.fromJson(jsonData, PokenmanInfoBean::class.java)
                val generalChannel: PkGeneralChannel = channelInfoBean.generalChannel
                AppPrefs.prefs.encode("key_pokemongo_general_channel_info", generalChannel)
                AppUtils.logDebug(
                    this,
                    "\u6210\u529f\u83b7\u53d6Pokemongo\u7248\u672c\u4fe1\u606f\uff0c\u5f53\u524d\u7248\u672c\uff1a"
                            + channelInfoBean.generalChannel.version
                )
                return
            }
            if (mGoMode == "MHN") {
                val channelInfoBeanMHN: MhnInfoBean = mGson.fromJson(jsonData, MhnInfoBean::class.java)
                val mhnChannel: MhnChannel = channelInfoBeanMHN.generalChannel
                AppPrefs.prefs.encode("key_mhn_channel_info", mhnChannel)
                AppUtils.logDebug(
                    this,
                    "\u6210\u529f\u83b7\u53d6MHN\u7248\u672c\u4fe1\u606f\uff0c\u5f53\u524d\u7248\u672c\uff1a"
                            + channelInfoBeanMHN.generalChannel.version
                )
                return
            }
            val channelInfoBeanDQW: DqwInfoBean = mGson.fromJson(jsonData, DqwInfoBean::class.java)
            val dqwChannel: DqwChannel = channelInfoBeanDQW.generalChannel
            AppPrefs.prefs.encode("key_dqw_channel_info", dqwChannel)
            AppUtils.logDebug(
                this,
                "\u6210\u529f\u83b7\u53d6DQW\u7248\u672c\u4fe1\u606f\uff0c\u5f53\u524d\u7248\u672c\uff1a"
                        + channelInfoBeanDQW.generalChannel.version
            )
        } catch (e: Exception) {
            e.printStackTrace()
            runOnUiThread(MainActivityTask(this, 3))
        }
    }

    /**
     * The first call creates the database through the lazy mDatabase.
     */
    fun getDatabase(): AnyGoDataBase {
        return mDatabase.value as AnyGoDataBase
    }

    /**
     * Called when a game other than POGO is picked. Outside iOS mode it hides the resource card
     * and shows the dot only while flag_first_open_pogo_resource is still true; in iOS mode it
     * changes nothing.
     */
    fun updatePogoResourceVisibility() {
        if (!binding.mainIvIosMode.isSelected) {
            binding.mainClPogoResource.visibility = View.GONE
            if (AppPrefs.getBoolean("flag_first_open_pogo_resource", true)) binding.mainIvPogoDot.visibility = View.VISIBLE
            else binding.mainIvPogoDot.visibility = View.GONE
        }
    }

    /**
     * Sends message 16 now and message 30 after 500 ms; refreshAllStates does the same and adds
     * message 20.
     */
    fun refreshGoogleState() {
        mMainHandler.sendEmptyMessage(16)
        mMainHandler.sendEmptyMessageDelayed(30, 500L)
    }

    /**
     * First cancels any walk and hides the bottom layouts. Anything but a pre-product licence gets
     * the register prompt instead. Switching on asks only for the permissions not yet granted:
     * fine location, plus Bluetooth connect and scan on API 31 and later. If any is missing, the
     * request uses code 45, answered in onRequestPermissionsResult; otherwise MainAction(14) runs
     * at once. Switching off shows the quit dialog, whose second button runs MainAction(15).
     */
    fun toggleIosMode() {
        cancelWalk()
        hideBottomLayouts()
        binding.mainIvIosTip.visibility = View.GONE
        AppPrefs.putBoolean("flag_first_open_ios", false)
        if (!AppPrefs.isPreProduct()) {
            showRegisterPrompt(true)
            return
        }
        if (!binding.mainIvIosMode.isSelected) {
            AnalyticsUtils.logEvent("iOSMode", "iOSMode_ClickOn", "")
            AnalyticsUtils.logEvent(
                "iOSMode",
                "iOSMode_Ifregister",
                if (AppPrefs.hasEmail()) if (AppPrefs.isPreProduct()) "2" else "1" else "0"
            )
            val permissionGranted = MainAction(this, 14)
            val options = ArrayList<String>()
            // checkSelfPermission returns 0 for a granted permission, so any other value adds it
            // to the request.
            if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                options.add("android.permission.ACCESS_FINE_LOCATION")
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") != 0) {
                    options.add("android.permission.BLUETOOTH_CONNECT")
                }
                if (ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_SCAN") != 0) {
                    options.add("android.permission.BLUETOOTH_SCAN")
                }
            }
            if (options.isNotEmpty()) {
                ActivityCompat.requestPermissions(this, options.toTypedArray(), 45)
            } else {
                permissionGranted.invoke()
            }
        } else { //关闭iOSMode
            AnalyticsUtils.logEvent("iOSMode", "iOSMode_ClickOff", "")
            val quitDialog = mBleQuitDialog
            val yesClick = MainAction(this, 15)
            (quitDialog.binding as ButtonLayoutBinding).secondButton
                .setOnClickListener(DialogActionClickListener(6, yesClick, quitDialog))
            quitDialog.show()
        }
    }

    /**
     * Tries last known locations from fused (API 31 and later), network, passive and gps in that
     * order, and keeps the first non-null one. Without both location permissions, or with no fix
     * at all, the map starts at fixed default coordinates. mLocationManager is assigned only in
     * the permission branch.
     */
    @SuppressLint("MissingPermission")
    fun initMapLocation() {
        var location: Location? = null
        if (PermissionRequest.hasPermissions(
                this, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"
            )
        ) {
            mLocationManager = getSystemService("location") as LocationManager
            location = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) mLocationManager.getLastKnownLocation("fused") else null
            if (location == null) location = mLocationManager.getLastKnownLocation("network")
            if (location == null) location = mLocationManager.getLastKnownLocation("passive")
            if (location == null) location = mLocationManager.getLastKnownLocation("gps")
        }
        if (location == null) {
            LogHelper.log("\u672a\u83b7\u53d6\u5230\u771f\u5b9e\u4f4d\u7f6e")
            val deviceId: String = AppUtils.getDeviceId()
            initMap(LocationInfo("25.0479", "121.5167", deviceId))
        } else {
            LogHelper.log("\u83b7\u53d6\u5230\u771f\u5b9e\u4f4d\u7f6e")
            val latitude = location.latitude.toString()
            val longitude = location.longitude.toString()
            val deviceId: String = AppUtils.getDeviceId()
            initMap(LocationInfo(latitude, longitude, deviceId))
        }
        LogHelper.logAt(4, "map\u521d\u59cb\u5316\u6b63\u5e38")
    }

    /**
     * When Bluetooth is already on, MainAction(0) runs at once. Otherwise the system enable
     * request starts with code 46, and onActivityResult opens IOSBleGuideActivity on success or
     * shows a toast on refusal.
     */
    fun checkBluetoothEnabled() {
        val openedCallback = MainAction(this, 0)
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
            startActivityForResult(Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 46)
        } else {
            openedCallback.invoke()
        }
    }

    /**
     *  跳转星标点
     */
    fun openFavorite() {
        // Clears both selection sets in the shared view model before opening, so the list screen
        // starts with nothing selected; openHistory does the same for its own sets.
        mAppViewModel.favoriteSelectedIds.postValue(emptySet())
        mAppViewModel.favoriteCheckedIds.postValue(emptySet())
        AppUtils.startActivity(this, FavoriteActivity::class.java)
    }

    /**
     *  跳转历史记录
     */
    fun openHistory() {
        mAppViewModel.historySelectedIds.postValue(emptySet())
        mAppViewModel.historyCheckedIds.postValue(emptySet())
        AppUtils.startActivity(this, HistoryActivity::class.java)
    }

    /**
     * 暂停
     */
    fun pause() {
        // Counts the pause, marks the walk paused, swaps both icons to continue, tells the page to
        // pause and releases the wake lock if held.
        sPauseCount++
        mFloatingPaused = true
        mFloatingWindowService?.isStarted = mFloatingPaused
        mBottomWalkLayout.updateControlButton(R.mipmap.ic_walk_stopped)
        mFloatingWindowService?.setPauseIcon(R.mipmap.ic_float_continue)
        mJsInterface.sendToWeb(binding.mainWebView, MapMsg("operations.walk.pause", Unit))
        if (mWakeLock.isHeld) mWakeLock.release()
    }

    /**
     *  切换游戏模式PGGO
     */
    fun switchToPogo() {
        // Only posts the mode to goMode and logs it; the goMode observer attached in initView
        // reacts to the change.
        mAppViewModel.goMode.postValue("POGO")
        AnalyticsUtils.logEvent("FirstPage", "Fp_GameSwitch", "PGGO")
    }

    /***
     * 跳转PGGO
     */
    fun launchPokemonGo() {
        LogHelper.log("\u8df3\u8f6cpokemongo")
        // Counts the launch, then opens a fixed external component by its explicit package and
        // activity names.
        sStartCount++
        val intent = Intent("android.intent.action.MAIN")
        intent.setComponent(
            ComponentName(
                "com.nianticlabs.pokemongo",
                "com.nianticproject.holoholo.libholoholo.unity.UnityMainActivity"
            )
        )
        intent.putExtra("key", "value")
        startActivity(intent)
    }

    /**
     * 查询订阅购买信息
     */
    fun queryPurchases() {
        // Returns at once while a query is running. A missing or not-ready client clears the flag
        // and falls back to clearGoogleRegister. Otherwise it asks asynchronously for subscription
        // purchases with a new listener.
        if (mPurchaseQuerying) return
        mPurchaseRetryCount = 0
        mPurchaseQuerying = true

        val billingClient = mBillingClient
        if (billingClient != null) {
            if (!billingClient.isReady) {
                mPurchaseQuerying = false
                AppUtils.logError(this, "BillingClient is not ready")
                clearGoogleRegister()
                return
            }
            val billingClient1 = mBillingClient
            if (billingClient1 != null) {
                val params = QueryPurchasesParams.newBuilder().setProductType("subs").build()
                billingClient1.queryPurchasesAsync(params, GooglePlayBillingListener(this))
            }
        } else {
            mPurchaseQuerying = false
            clearGoogleRegister()
        }
    }

    fun exitWalk() {
        // Cancels the walk and logs an exit event by mode: one event for TWO_POINT, the
        // multi-point event for any other non-null mode, and nothing for null.
        cancelWalk()
        val mode = mWalkMode
        if (mode != null) {
            if (mode == WalkMode.TWO_POINT) AnalyticsUtils.logEvent("Twowalk", "Exit_walk", "")
            else AnalyticsUtils.logEvent("Multispot", "Exit_multi", "")
        }
    }

    /**
     * 打开行走
     */
    fun showWalkLayout() {
        // Rewires the panel's click listeners on every call but resets its controls only while the
        // panel is hidden. The seek bar gets speed*2, and the arc sweeps 2*speed/(max-min) of a
        // full circle: speed 5 with min 0 and max 20 gives progress 10 and 180 degrees. In iOS
        // mode the game icon is INVISIBLE, which keeps its space. After the panel shows,
        // MainActivityHandler(3) receives the speed.
        val walkLayout = mBottomWalkLayout
        val title = if (mWalkMode == WalkMode.TWO_POINT) getString(R.string.walk_type_two_point) else getString(R.string.walk_type_multi_point)
        walkLayout.setRideInfo(title, "", "")
        val walkBinding = walkLayout.binding
        walkBinding.hintText.setOnClickListener(ActionClickListener(MainAction(this, 22), 1))
        walkBinding.labelText.setOnClickListener(BottomWalkToggleListener(MainActivityHandler(this, 2), walkLayout))
        val pauseButton = walkBinding.controlButton
        pauseButton.setOnClickListener(WalkButtonListener(walkLayout, MainAction(this, 23), 0))
        walkBinding.favButton.setOnClickListener(WalkButtonListener(walkLayout, MainAction(this, 24), 1))
        val gameIconRes = when (mGoMode) {
            "SOCIAL" -> R.mipmap.ic_game_social
            "DQW" -> R.mipmap.ic_game_dqw
            "MHN" -> R.mipmap.ic_game_mhn
            "POGO" -> R.mipmap.ic_game_pogo
            else -> R.mipmap.ic_game_pogo
        }
        val selected = binding.mainIvIosMode.isSelected
        val showCallback = MainActivityHandler(this, 3)
        if (walkLayout.visibility != View.VISIBLE) {
            pauseButton.text = walkLayout.context.getString(R.string.run_model)
            pauseButton.background = AppCompatResources.getDrawable(walkLayout.context, R.drawable.widget_control_start_bg)
            val speed = walkLayout.speedValue
            walkBinding.speedSeekBar.setProgress(speed * 2)
            val speedArc = walkBinding.speedArcText
            speedArc.setText(speed.toString() + "m/s")
            speedArc.setSweepAngle(2 * speed.toFloat() / (walkLayout.maxValue - walkLayout.minValue) * 360)
            val gameIcon = walkBinding.speedIcon
            gameIcon.setImageResource(gameIconRes)
            if (selected) {
                gameIcon.visibility = View.INVISIBLE
            } else {
                gameIcon.visibility = View.VISIBLE
            }
            walkBinding.speedVariableCheckBox.isChecked = false
            walkLayout.visibility = View.VISIBLE
            showCallback.invoke(speed)
        }
    }

    /**
     * 打开摇杆
     */
    fun showJoystick() {
        // Without overlay permission it opens AlertPermissionActivity with code 40, and
        // onActivityResult calls back here on success. With a service present, an attached
        // joystick view is only reopened when it is CLOSE. A detached view gets square layout
        // params of windowWidth and move, click, resize and joystick callbacks, and is then added
        // through the service's WindowManager. With no service yet, nothing happens after the
        // toast.
        if (!PermissionRequest.hasPermissions(this, "android.permission.SYSTEM_ALERT_WINDOW")) {
            startActivityForResult(Intent(this, AlertPermissionActivity::class.java), 40)
            return
        }
        AppUtils.showToast(this, getString(R.string.permission_granted))
        val service = mFloatingWindowService
        if (service != null) {
            // The service reports joystick state back through this listener.
            service.statusListener = BillingStateListener(this)
        }
        val joystickService = mFloatingWindowService
        if (joystickService != null) {
            val startCallback = EventHandler(this, 9)
            // A non-null parent means the view is already in the window manager, so it is not
            // added again.
            if ((joystickService.joystickBinding.__db as ConstraintLayout).parent != null) {
                if (joystickService.windowState == WindowState.CLOSE) {
                    val state = WindowState.OPEN
                    joystickService.windowState = state
                    joystickService.statusListener?.updateJoystickState(state)
                    (joystickService.joystickBinding.__db as ConstraintLayout).visibility = View.VISIBLE
                    (joystickService.joystickBinding.__deletionAdapterOfWalkFavorite_1 as ImageView).visibility = View.GONE
                }
            } else {
                val size = joystickService.windowWidth
                val params = WindowManager.LayoutParams(size, size, 2038, 8, -3)
                params.gravity = 49
                (joystickService.joystickBinding.__deletionAdapterOfWalkFavorite as ImageView)
                    .setOnTouchListener(FloatingMoveListener(params, joystickService, 1))
                (joystickService.joystickBinding.__deletionAdapterOfWalkFavorite_1 as ImageView)
                    .setOnClickListener(FloatingClickListener(joystickService, 3))
                (joystickService.joystickBinding.__insertionAdapterOfWalkFavorite as JoyStickView)
                    .setOnClickListener(DialogActionClickListener(4, joystickService, startCallback))
                (joystickService.joystickBinding.__insertionAdapterOfWalkFavorite as JoyStickView)
                    .setJoyStickCallback(JoystickCallbackAdapter(joystickService, 1))
                (joystickService.joystickBinding.converter as ImageView)
                    .setOnClickListener(FloatingClickListener(joystickService, 4))
                joystickService.statusListener?.updateJoystickState(joystickService.windowState)
                val resizeHandle: View = joystickService.joystickBinding.__updateAdapterOfWalkFavorite as ImageView
                resizeHandle.setOnTouchListener(
                    FloatingResizeListener(joystickService, joystickService.joystickBinding, params)
                )
                joystickService.windowManager = joystickService.getSystemService("window") as WindowManager
                joystickService.windowManager!!.addView(
                    joystickService.joystickBinding.__db as ConstraintLayout, params
                )
            }
        }
    }

    /**
     * 剩余次数文字
     */
    fun updateTrailTimesText() {
        // Logs and shows the three remaining counts; updateTrailTimesVisibility handles whether
        // they are visible.
        LogHelper.log(
            "\u5f53\u524d\u4f20\u9001\u6b21\u6570\uff1a" + mTeleportTimes
                    + "\uff0c\u4e24\u70b9\u884c\u8d70\u6b21\u6570\uff1a" + mTwoPointTimes
                    + "\uff0c\u591a\u70b9\u884c\u8d70\u6b21\u6570\uff1a" + mMultiPointTimes
        )
        binding.mainTvTrailTitle.text = getString(R.string.trail_title)
        binding.mainTvTeleportTimes.text = mTeleportTimes.toString()
        binding.mainTvTwoPointTimes.text = mTwoPointTimes.toString()
        binding.mainTvMultiTimes.text = mMultiPointTimes.toString()
    }

    /**
     *  剩余次数
     */
    fun updateTrailTimesVisibility() {
        // The counts and title show only when trial is both enabled and fetched. The tip shows in
        // exactly the other cases, so one of the two is always visible.
        binding.mainTvTrailTitle.visibility = if (mTrailEnabled && mHasFetchTrail) View.VISIBLE else View.GONE
        binding.mainTvTeleportTimes.visibility = if (mTrailEnabled && mHasFetchTrail) View.VISIBLE else View.GONE
        binding.mainTvTwoPointTimes.visibility = if (mTrailEnabled && mHasFetchTrail) View.VISIBLE else View.GONE
        binding.mainTvMultiTimes.visibility = if (mTrailEnabled && mHasFetchTrail) View.VISIBLE else View.GONE
        binding.mainTvTrailTip.visibility = if (!mTrailEnabled || !mHasFetchTrail) View.VISIBLE else View.GONE
    }

    /**
     *  更新注册信息
     */
    fun updateRegisterState() {
        // Refreshes mIsRegistered. Once Play is initialized, it shows the register card to users
        // with neither an email nor a Google registration. For registered users it hides the card
        // and adds today's date, or the current minute in test mode, to a stored set. Being a set,
        // it keeps one entry per day or minute, so three launches in one day add one entry.
        // showGoogleReviewIfNeeded compares the set's size with loginDuration.
        mIsRegistered = AppPrefs.hasEmail()
        if (mGooglePlayInitialized) {
            if (!AppPrefs.hasEmail() && !AppPrefs.hasGoogleRegJson()) {
                binding.mainClRegister.visibility = View.VISIBLE
                updateTrailTimesVisibility()
                LogHelper.logAt(4, "registerAction: \u8fd8\u6ca1\u6709\u6ce8\u518c\uff01")
            } else {
                binding.mainClRegister.visibility = View.GONE
                AppPrefs.setFirstRegisterTime()
                val minuteMode = AppPrefs.isMinuteTestMode()
                val prefs = AppPrefs.prefs
                if (minuteMode) {
                    val instance = Calendar.getInstance()
                    val year = instance.get(Calendar.YEAR)
                    val month = instance.get(Calendar.MONTH) + 1
                    val day = instance.get(Calendar.DAY_OF_MONTH)
                    val hour = instance.get(Calendar.HOUR_OF_DAY)
                    val minute = instance.get(Calendar.MINUTE)
                    //两位数时间
                    val twoDigitDate = String.format("%04d-%02d-%02d %02d:%02d", year, month, day, hour, minute)
                    val dateSet = prefs.decodeStringSet("key_login_minute_count", LinkedHashSet<String>())
                    dateSet?.add(twoDigitDate)
                    prefs.encode("key_login_minute_count", dateSet)
                } else {
                    val instance = Calendar.getInstance()
                    val year = instance.get(Calendar.YEAR)
                    val month = instance.get(Calendar.MONTH) + 1
                    val day = instance.get(Calendar.DAY_OF_MONTH)
                    //两位数时间
                    val twoDigitDate = String.format("%04d-%02d-%02d", year, month, day)
                    val dateSet = prefs.decodeStringSet("key_login_day_count", LinkedHashSet<String>())
                    dateSet?.add(twoDigitDate)
                    prefs.encode("key_login_day_count", dateSet)
                }
                LogHelper.logAt(4, "registerAction: \u5df2\u7ecf\u6ce8\u518c\uff01")
            }
        }
    }

    fun refreshAllStates() {
        // Posts message 16 now and messages 20 and 30 after 500 ms; removeCallbacksAndMessages in
        // onDestroy drops any still pending.
        mMainHandler.sendEmptyMessage(16)
        mMainHandler.sendEmptyMessageDelayed(20, 500L)
        mMainHandler.sendEmptyMessageDelayed(30, 500L)
    }

    fun requestLocationPermission(function: () -> Unit) {
        // Asks for fine and coarse location and passes function to PermissionResultCallback along
        // with this activity.
        val permissionRequest = PermissionRequest(this)
        permissionRequest.addPermissions(
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"
        )
        permissionRequest.requestPermissions(PermissionResultCallback(this, null, function, 3))
    }

    fun showCustomNameDialog() {
        // The name dialog is shared, so each show method sets title, hint, confirm action and
        // input lock before showing. This variant leaves input editable and confirms through
        // MainActivityHandler(23).
        val dialog = mCustomNameDialog
        dialog.setTitleText(getString(R.string.favorite_name_title))
        dialog.setHint(getString(R.string.favorite_name_hint))
        dialog.setSureAction(MainActivityHandler(this, 23))
        dialog.setCancelAction { DialogCallback(this, 5).invoke() }
        dialog.inputLocked = false
        dialog.show()
    }

    fun showCustomNameStartDialog() {
        // Route naming variant: input is locked and confirmation goes through
        // MainActivityHandler(8). It sets no cancel action of its own.
        val dialog = mCustomNameDialog
        dialog.setTitleText(getString(R.string.route_name_title))
        dialog.setHint(getString(R.string.route_name_hint))
        dialog.setSureAction(MainActivityHandler(this, 8))
        dialog.inputLocked = true
        dialog.show()
    }

    fun onGameModeClick(view: ImageView) {
        // Selects exactly one game icon, saves key_go_mode and updates the page. SOCIAL sends
        // audit status false and disables cooldown unless mCooldownOn is set. POGO, MHN and DQW
        // send audit true and enable cooldown only when mCooldownOn is set. Only POGO shows the
        // resource card; the others go through updatePogoResourceVisibility. mGoMode itself is not
        // changed here.
        val id = view.id
        if (id == R.id.main_iv_social) {
            updatePogoResourceVisibility()
            binding.mainIvSocial.isSelected = true
            binding.mainIvMhn.isSelected = false
            binding.mainIvPogo.isSelected = false
            binding.mainIvDqw.isSelected = false
            AppPrefs.putString("key_go_mode", "SOCIAL")
            mJsInterface.sendToWeb(binding.mainWebView, MapMsg("settings.audit.status", DataStatus(false)))
            if (!mCooldownOn) {
                disableCooldown()
            }
        } else if (id == R.id.main_iv_pogo) {
            showPogoResource()
            binding.mainIvSocial.isSelected = false
            binding.mainIvMhn.isSelected = false
            binding.mainIvPogo.isSelected = true
            binding.mainIvDqw.isSelected = false
            AppPrefs.putString("key_go_mode", "POGO")
            enableAuditStatus()
            if (mCooldownOn) {
                enableCooldown()
            }
        } else if (id == R.id.main_iv_mhn) {
            updatePogoResourceVisibility()
            binding.mainIvSocial.isSelected = false
            binding.mainIvMhn.isSelected = true
            binding.mainIvPogo.isSelected = false
            binding.mainIvDqw.isSelected = false
            AppPrefs.putString("key_go_mode", "MHN")
            enableAuditStatus()
            if (mCooldownOn) {
                enableCooldown()
            }
        } else if (id == R.id.main_iv_dqw) {
            updatePogoResourceVisibility()
            binding.mainIvSocial.isSelected = false
            binding.mainIvMhn.isSelected = false
            binding.mainIvPogo.isSelected = false
            binding.mainIvDqw.isSelected = true
            AppPrefs.putString("key_go_mode", "DQW")
            enableAuditStatus()
            if (mCooldownOn) {
                enableCooldown()
            }
        }
    }

    fun setWalkSpeed(speed: Float) {
        val jsInterface = mJsInterface
        val view = binding.mainWebView
        // The speed is sent with the current mode's value, so mWalkMode must already be set.
        val mode = mWalkMode!!
        jsInterface.sendToWeb(view, MapMsg("operations.walk.speed", Speed(speed, mode.value)))
    }

    override fun createBinding(): MainBinding {
        // Binds activity_main by hand. missingId is set to each id before its lookup, so the first
        // lookup that returns null ends the run block with null, and the thrown message names that
        // view. Some lookups only require the view to exist, and their result is not kept in
        // MainBinding.
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)
        var missingId = 2131296786
        val mainBinding = run {
            ViewBindings.findChildViewById<Guideline>(view, 2131296786) ?: return@run null
            missingId = 2131296787
            ViewBindings.findChildViewById<Guideline>(view, 2131296787) ?: return@run null
            missingId = 2131296855
            ViewBindings.findChildViewById<TextView>(view, 2131296855) ?: return@run null
            missingId = 2131296856
            val mainBtnGuide = ViewBindings.findChildViewById<Button>(view, 2131296856) ?: return@run null
            missingId = 2131296857
            val mainIvIosMode = ViewBindings.findChildViewById<ImageView>(view, 2131296857) ?: return@run null
            missingId = 2131296858
            val mainBtnBanner = ViewBindings.findChildViewById<Button>(view, 2131296858) ?: return@run null
            missingId = 2131296859
            val mainBtnIosBanner = ViewBindings.findChildViewById<Button>(view, 2131296859) ?: return@run null
            missingId = 2131296860
            val mainIvDqw = ViewBindings.findChildViewById<ImageView>(view, 2131296860) ?: return@run null
            missingId = 2131296861
            val mainIvFavorite = ViewBindings.findChildViewById<ImageView>(view, 2131296861) ?: return@run null
            missingId = 2131296862
            val mainIvMenu = ViewBindings.findChildViewById<ImageView>(view, 2131296862) ?: return@run null
            missingId = 2131296863
            ViewBindings.findChildViewById<ImageView>(view, 2131296863) ?: return@run null
            missingId = 2131296864
            val mainIvHistory = ViewBindings.findChildViewById<ImageView>(view, 2131296864) ?: return@run null
            missingId = 2131296865
            val mainIvIosTip = ViewBindings.findChildViewById<ImageView>(view, 2131296865) ?: return@run null
            missingId = 2131296866
            val mainIvJoystick = ViewBindings.findChildViewById<ImageView>(view, 2131296866) ?: return@run null
            missingId = 2131296867
            val mainIvMhn = ViewBindings.findChildViewById<ImageView>(view, 2131296867) ?: return@run null
            missingId = 2131296868
            val mainIvPogo = ViewBindings.findChildViewById<ImageView>(view, 2131296868) ?: return@run null
            missingId = 2131296869
            ViewBindings.findChildViewById<ImageView>(view, 2131296869) ?: return@run null
            missingId = 2131296870
            val mainIvPogoDot = ViewBindings.findChildViewById<ImageView>(view, 2131296870) ?: return@run null
            missingId = 2131296871
            val mainIvSocial = ViewBindings.findChildViewById<ImageView>(view, 2131296871) ?: return@run null
            missingId = 2131296872
            val mainClSavedHint = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296872) ?: return@run null
            missingId = 2131296873
            val mainDeliverLayout =
                ViewBindings.findChildViewById<BottomDeliverLayout>(view, 2131296873) ?: return@run null
            missingId = 2131296874
            val mainCardGame = ViewBindings.findChildViewById<CardView>(view, 2131296874) ?: return@run null
            missingId = 2131296875
            val mainClHelp = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296875) ?: return@run null
            missingId = 2131296876
            val mainJoystickLayout =
                ViewBindings.findChildViewById<BottomJoystickLayout>(view, 2131296876) ?: return@run null
            missingId = 2131296877
            val mainMultiWalkStartLayout =
                ViewBindings.findChildViewById<BottomMultiWalkStartLayout>(view, 2131296877) ?: return@run null
            missingId = 2131296878
            val mainRemindLayout =
                ViewBindings.findChildViewById<BottomRemindLayout>(view, 2131296878) ?: return@run null
            missingId = 2131296879
            val mainClRegister = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296879) ?: return@run null
            missingId = 2131296880
            val mainClPogoResource =
                ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296880) ?: return@run null
            missingId = 2131296881
            val mainClTip = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296881) ?: return@run null
            missingId = 2131296882
            val mainWalkLayout = ViewBindings.findChildViewById<BottomWalkLayout>(view, 2131296882) ?: return@run null
            missingId = 2131296883
            val mainWalkArrivedLayout =
                ViewBindings.findChildViewById<BottomWalkArrivedLayout>(view, 2131296883) ?: return@run null
            missingId = 2131296884
            val mainTvTitle = ViewBindings.findChildViewById<TextView>(view, 2131296884) ?: return@run null
            missingId = 2131296885
            ViewBindings.findChildViewById<TextView>(view, 2131296885) ?: return@run null
            missingId = 2131296886
            val mainTvTrailTip = ViewBindings.findChildViewById<TextView>(view, 2131296886) ?: return@run null
            missingId = 2131296887
            val mainTvTrailTitle = ViewBindings.findChildViewById<TextView>(view, 2131296887) ?: return@run null
            missingId = 2131296888
            val mainTvTeleportTimes = ViewBindings.findChildViewById<TextView>(view, 2131296888) ?: return@run null
            missingId = 2131296889
            val mainTvMultiTimes = ViewBindings.findChildViewById<TextView>(view, 2131296889) ?: return@run null
            missingId = 2131296890
            val mainTvTwoPointTimes = ViewBindings.findChildViewById<TextView>(view, 2131296890) ?: return@run null
            missingId = 2131296891
            val mainViewLine = ViewBindings.findChildViewById<View>(view, 2131296891) ?: return@run null
            missingId = 2131296892
            val mainWebView = ViewBindings.findChildViewById<CustomWebView>(view, 2131296892) ?: return@run null
            MainBinding(
                view as ConstraintLayout,
                mainBtnGuide, mainIvIosMode, mainBtnBanner, mainBtnIosBanner, mainIvDqw,
                mainIvFavorite, mainIvMenu, mainIvHistory, mainIvIosTip, mainIvJoystick,
                mainIvMhn, mainIvPogo, mainIvPogoDot, mainIvSocial, mainClSavedHint, mainDeliverLayout,
                mainCardGame, mainClHelp, mainJoystickLayout, mainMultiWalkStartLayout, mainRemindLayout,
                mainClRegister, mainClPogoResource, mainClTip, mainWalkLayout,
                mainWalkArrivedLayout, mainTvTitle, mainTvTrailTip, mainTvTrailTitle, mainTvTeleportTimes,
                mainTvMultiTimes, mainTvTwoPointTimes, mainViewLine, mainWebView
            )
        } ?: throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
        return mainBinding
    }

    fun setRealisticWalk(open: Boolean) {
        // Tells the page to switch variable speed on or off.
        mJsInterface.sendToWeb(binding.mainWebView, MapMsg("operations.walk.realistic", SpeedVariable(open)))
    }

    override fun initView() {
        //剩余次数
        val trailService = HttpClients.trailService.value as ApiService
        mTrailTimeViewModel = ViewModelProvider(
            this, GenericViewModelFactory(TrailRepository(trailService))
        ).get(TrailTimeViewModel::class.java)
        mTrailTimeViewModel.trailLoadedView.observe(this, ObserverAdapter(5, MainActivityHandler(this, 11)))
        mTrailTimeViewModel.loadErrorView.observe(this, ObserverAdapter(5, MainActivityHandler(this, 20)))
        mTrailTimeViewModel.trailSavedView.observe(this, ObserverAdapter(5, EventHandler(this, 2)))
        mTrailTimeViewModel.saveErrorView.observe(this, ObserverAdapter(5, EventHandler(this, 3)))

        //检查更新
        val updateService = HttpClients.updateService.value as ApiService
        mUpdateJsonViewModel = ViewModelProvider(
            this, UpdateViewModelFactory(UpdateJsonFetcher(updateService))
        ).get(UpdateViewModel::class.java)
        mUpdateJsonViewModel.updateInfoView.observe(this, ObserverAdapter(5, EventHandler(this, 4)))
        // Each error observer that uses NetworkErrorHandler gets its own BooleanRef starting true.
        // Because it is a Ref, a change the handler makes stays visible on later errors from the
        // same source.
        val updateFirst = Ref.BooleanRef()
        updateFirst.element = true
        mUpdateJsonViewModel.errorView.observe(this, ObserverAdapter(5, NetworkErrorHandler(this, updateFirst, 2)))

        //自动注册
        val registerService = HttpClients.registerService.value as ApiService
        mRegisterViewModel = ViewModelProvider(
            this, RegisterViewModelFactory(LicenseRepository(registerService))
        ).get(RegisterViewModel::class.java)
        mRegisterViewModel.result.observe(this, ObserverAdapter(5, EventHandler(this, 5)))

        // The game JSON client is its own Retrofit instance over the shared OkHttpClient, with the
        // scalars converter so response bodies arrive as plain strings. The test client below
        // differs only in its base URL.
        val builder = Retrofit.Builder().baseUrl(HttpClients.serverUrl("https://download.example/"))
        val httpClient: OkHttpClient = HttpClients.httpClient
        val gameJsonService: ApiService = builder.client(httpClient)
            .addConverterFactory(ScalarsConverterFactory.create()).build()
            .create(ApiService::class.java)
        mGameJsonViewModel = ViewModelProvider(
            this, GameJsonViewModelFactory(GameJsonRepository(gameJsonService))
        ).get(GameJsonViewModel::class.java)
        mGameJsonViewModel.loading.observe(this, ObserverAdapter(5, EventHandler(this, 6)))
        mGameJsonViewModel.result.observe(this, ObserverAdapter(5, EventHandler(this, 7)))

        val gameJsonTestService: ApiService =
            Retrofit.Builder().baseUrl(HttpClients.testServerUrl()).client(httpClient)
                .addConverterFactory(ScalarsConverterFactory.create()).build()
                .create(ApiService::class.java)
        mGameJsonTestViewModel = ViewModelProvider(
            this, GameJsonTestViewModelFactory(PogoJsonRepository(gameJsonTestService))
        ).get(GameJsonTestViewModel::class.java)
        mGameJsonTestViewModel.loading.observe(this, ObserverAdapter(5, EventHandler(this, 8)))
        mGameJsonTestViewModel.result.observe(this, ObserverAdapter(5, MainActivityHandler(this, 12)))

        val gameJsonFirst = Ref.BooleanRef()
        gameJsonFirst.element = true
        mGameJsonViewModel.error.observe(this, ObserverAdapter(5, NetworkErrorHandler(this, gameJsonFirst, 0)))

        //获取谷歌评论信息
        val configService = HttpClients.configService
        // The review config and controller config use the same value of configService.
        val reviewService = configService.value as ApiService
        mGoogleReviewJsonViewModel = ViewModelProvider(
            this, GoogleReviewViewModelFactory(GoogleReviewRepository(reviewService))
        ).get(GoogleReviewViewModel::class.java)
        mGoogleReviewJsonViewModel.result.observe(this, ObserverAdapter(5, MainActivityHandler(this, 13)))
        mGoogleReviewJsonViewModel.error.observe(this, ObserverAdapter(5, MainActivityHandler(this, 14)))

        //平台切换
        val controllerService = configService.value as ApiService
        mControllerJsonViewModel = ViewModelProvider(
            this, ControllerViewModelFactory(ControllerJsonRepository(controllerService))
        ).get(ControllerViewModel::class.java)
        mControllerJsonViewModel.result.observe(this, ObserverAdapter(5, MainActivityHandler(this, 15)))
        val controllerJsonFirst = Ref.BooleanRef()
        controllerJsonFirst.element = true
        mControllerJsonViewModel.error.observe(
            this, ObserverAdapter(5, NetworkErrorHandler(this, controllerJsonFirst, 1))
        )

        // The app-wide view model is shared with other screens, such as the favourite and history
        // lists whose selections openFavorite and openHistory clear. The observers here stop with
        // this activity's lifecycle.
        mAppViewModel = AnyGoApp.appViewModel
        mAppViewModel.iosGuideResult.observe(this, ObserverAdapter(5, MainActivityHandler(this, 16)))
        mAppViewModel.setLocationFailed.observe(this, ObserverAdapter(5, MainActivityHandler(this, 17)))
        mAppViewModel.ldRegisterInfo.observe(this, ObserverAdapter(5, MainActivityHandler(this, 18)))
        mAppViewModel.googleRegisterInfo.observe(this, ObserverAdapter(5, MainActivityHandler(this, 19)))
        mAppViewModel.deliverTimes.observe(this, ObserverAdapter(5, MainActivityHandler(this, 21)))
        mAppViewModel.twoWalkTimes.observe(this, ObserverAdapter(5, MainActivityHandler(this, 22)))
        mAppViewModel.multiWalkTimes.observe(this, ObserverAdapter(5, MainActivityHandler(this, 24)))
        mAppViewModel.cooldownState.observe(this, ObserverAdapter(5, MainActivityHandler(this, 25)))
        mAppViewModel.floatingOpened.observe(this, ObserverAdapter(5, MainActivityHandler(this, 26)))
        mAppViewModel.floatWindowState.observe(this, ObserverAdapter(5, MainActivityHandler(this, 27)))
        mAppViewModel.goMode.observe(this, ObserverAdapter(5, MainActivityHandler(this, 28)))
        mAppViewModel.controlSwitch.observe(this, ObserverAdapter(5, MainActivityHandler(this, 29)))
        mAppViewModel.deliverEvent.observe(this, ObserverAdapter(5, EventHandler(this, 0)))
        mAppViewModel.routeEvent.observe(this, ObserverAdapter(5, EventHandler(this, 1)))
    }

    fun showPogoResource() {
        binding.mainClPogoResource.visibility = View.VISIBLE
        if (AppPrefs.getBoolean("flag_first_open_pogo_resource", true)) binding.mainIvPogoDot.visibility = View.VISIBLE
        else binding.mainIvPogoDot.visibility = View.GONE
    }

    override fun initData() {
        // Creates the shared AppNetHelper once. The outer check skips the lock after creation; the
        // inner check stops two threads that both passed the outer check from creating two
        // helpers.
        if (AppNetHelper.instance == null) {
            synchronized(AppNetHelper::class.java) {
                if (AppNetHelper.instance == null) {
                    AppNetHelper.instance = AppNetHelper(0, false)
                }
            }
        }
        mJmqSocket = AppNetHelper.instance!!
        // The handler must exist before the web bridge and the menu listener, both of which use
        // mMainHandler.
        mMainHandler = MainHandler(this, mainLooper)
        mProgressDialog = AppDialog(this, 8)

        //初始化H5
        mJsInterface = WebBridge(mMainHandler)
        val webView: WebView = binding.mainWebView
        // The bridge, which was given mMainHandler, is exposed to page JavaScript under the name
        // Android.
        webView.addJavascriptInterface(mJsInterface, "Android")

        val installGameDialog = ImageMessageDialog(this)
        (installGameDialog.binding.__deletionAdapterOfWalkFavorite as ImageView).setImageResource(R.mipmap.ic_install_game)
        installGameDialog.setOnConfirmListener { DialogCallback(this, 9).invoke() }
        mInstallGameDialog = installGameDialog

        mDeliverSuccessLayout = binding.mainDeliverLayout
        mBottomRemindLayout = binding.mainRemindLayout

        mBottomWalkLayout = binding.mainWalkLayout
        mBottomWalkLayout.setOnSpeedChangeCallback(MainActivityHandler(this, 5))
        mBottomWalkLayout.setOnSpeedVariableCallback(MainActivityHandler(this, 6))

        mBottomJoystickLayout = binding.mainJoystickLayout
        mBottomJoystickLayout.setOnSpeedChangeCallback(MainActivityHandler(this, 7))
        mBottomJoystickLayout.setOnSpeedVariableCallback(MainActivityHandler(this, 9))

        // Binds the remind dialog's layout by hand, in the same missing-id style as createBinding;
        // only the root and the two buttons go into ButtonLayoutBinding.
        val remindDialog = AppDialog(this, 12, false)
        val remindView = LayoutInflater.from(this).inflate(R.layout.dialog_walk_quit, null, false)
        var remindMissingId = 2131296589
        val remindBinding = run {
            val firstButton = ViewBindings.findChildViewById<Button>(remindView, 2131296589) ?: return@run null
            remindMissingId = 2131296590
            val secondButton = ViewBindings.findChildViewById<Button>(remindView, 2131296590) ?: return@run null
            remindMissingId = 2131296591
            ViewBindings.findChildViewById<ImageView>(remindView, 2131296591) ?: return@run null
            remindMissingId = 2131296592
            ViewBindings.findChildViewById<ConstraintLayout>(remindView, 2131296592) ?: return@run null
            remindMissingId = 2131296593
            ViewBindings.findChildViewById<TextView>(remindView, 2131296593) ?: return@run null
            remindMissingId = 2131296594
            ViewBindings.findChildViewById<TextView>(remindView, 2131296594) ?: return@run null
            ButtonLayoutBinding(remindView as ConstraintLayout, firstButton, secondButton, 1)
        } ?: throw NullPointerException(
            "Missing required view with ID: " + remindView.resources.getResourceName(remindMissingId)
        )
        remindDialog.binding = remindBinding
        mRemindDialog = remindDialog

        val arrivedLayout = binding.mainWalkArrivedLayout
        arrivedLayout.binding.leftButton
            .setOnClickListener(DialogButtonClickListener({ DialogCallback(this, 3).invoke() }, arrivedLayout, 0))
        arrivedLayout.binding.rightButton
            .setOnClickListener(DialogButtonClickListener({ DialogCallback(this, 4).invoke() }, arrivedLayout, 1))
        mBottomWalkArrivedLayout = arrivedLayout

        mRegisterDialog = AppDialog(this, 9)
        mExpiredDialog = StatsDialog(this)

        val askRateDialog = AppDialog(this, 5, false)
        val rateView = LayoutInflater.from(this).inflate(R.layout.dialog_rate, null, false)
        var rateMissingId = 2131296600
        var rateButton: Button? = null
        // The rate button is captured in rateButton inside the run block so its listener can be
        // set once the binding exists; the listener holds the dialog itself.
        val rateBinding = run {
            val button = ViewBindings.findChildViewById<Button>(rateView, 2131296600) ?: return@run null
            rateButton = button
            rateMissingId = 2131296602
            val textView = ViewBindings.findChildViewById<TextView>(rateView, 2131296602) ?: return@run null
            rateMissingId = 2131296609
            ViewBindings.findChildViewById<ImageView>(rateView, 2131296609) ?: return@run null
            rateMissingId = 2131296610
            ViewBindings.findChildViewById<ConstraintLayout>(rateView, 2131296610) ?: return@run null
            rateMissingId = 2131296617
            ViewBindings.findChildViewById<TextView>(rateView, 2131296617) ?: return@run null
            TaskHolder(rateView as ConstraintLayout, button, textView, 9)
        } ?: throw NullPointerException(
            "Missing required view with ID: " + rateView.resources.getResourceName(rateMissingId)
        )
        askRateDialog.binding = rateBinding
        rateButton!!.setOnClickListener(DialogActionClickListener(8, this, askRateDialog))

        val reviewDialog = ReviewDialog(this)
        val reviewView = LayoutInflater.from(this).inflate(R.layout.dialog_review, null, false)
        var reviewMissingId = 2131296602
        var submitButton: Button? = null
        // submitButton is captured the same way; ReviewClickListener gets the dialog,
        // MainActivityHandler(10) and this activity.
        val reviewBinding = run {
            val titleView = ViewBindings.findChildViewById<TextView>(reviewView, 2131296602) ?: return@run null
            reviewMissingId = 2131296603
            val button = ViewBindings.findChildViewById<Button>(reviewView, 2131296603) ?: return@run null
            submitButton = button
            reviewMissingId = 2131296610
            ViewBindings.findChildViewById<ConstraintLayout>(reviewView, 2131296610) ?: return@run null
            reviewMissingId = 2131296612
            val review = ViewBindings.findChildViewById<ReviewView>(reviewView, 2131296612) ?: return@run null
            reviewMissingId = 2131296615
            val tipView = ViewBindings.findChildViewById<TextView>(reviewView, 2131296615) ?: return@run null
            reviewMissingId = 2131296616
            ViewBindings.findChildViewById<TextView>(reviewView, 2131296616) ?: return@run null
            DeliverDaoImpl(reviewView as ConstraintLayout, titleView, button, review, tipView, 3)
        } ?: throw NullPointerException(
            "Missing required view with ID: " + reviewView.resources.getResourceName(reviewMissingId)
        )
        reviewDialog.binding = reviewBinding
        submitButton!!.setOnClickListener(ReviewClickListener(reviewDialog, MainActivityHandler(this, 10), this))
        mGoogleReviewDialog = reviewDialog

        mNetErrorDialog = AppDialog(this, 7)
        mCustomNameDialog = NameInputDialog(this, "")

        val disconnectDialog = AppDialog(this, 3, false)
        val disconnectView = LayoutInflater.from(this).inflate(R.layout.dialog_two_buttons, null, false)
        var disconnectMissingId = 2131296437
        // The binding is a PermissionRequest built from the two buttons and the message view.
        // onBluetoothDisconnected casts it back to fill in the text and button listeners before
        // each show.
        val disconnectBinding = run {
            val leftButton = ViewBindings.findChildViewById<Button>(disconnectView, 2131296437) ?: return@run null
            disconnectMissingId = 2131296438
            val rightButton = ViewBindings.findChildViewById<Button>(disconnectView, 2131296438) ?: return@run null
            disconnectMissingId = 2131296439
            ViewBindings.findChildViewById<ImageView>(disconnectView, 2131296439) ?: return@run null
            disconnectMissingId = 2131296440
            ViewBindings.findChildViewById<TextView>(disconnectView, 2131296440) ?: return@run null
            disconnectMissingId = 2131296441
            val messageView = ViewBindings.findChildViewById<TextView>(disconnectView, 2131296441) ?: return@run null
            PermissionRequest(disconnectView as LinearLayout, leftButton, rightButton, messageView, 3)
        } ?: throw NullPointerException(
            "Missing required view with ID: " + disconnectView.resources.getResourceName(disconnectMissingId)
        )
        disconnectDialog.binding = disconnectBinding
        mBleDisConnectDialog = disconnectDialog

        mIosLocationGuideDialog = AppDialog(this, 6)

        //蓝牙断开
        val quitDialog = AppDialog(this, 4, false)
        val quitView = LayoutInflater.from(this).inflate(R.layout.dialog_ble_quit, null, false)
        var quitMissingId = 2131296589
        val quitBinding = run {
            val firstButton = ViewBindings.findChildViewById<Button>(quitView, 2131296589) ?: return@run null
            quitMissingId = 2131296590
            val secondButton = ViewBindings.findChildViewById<Button>(quitView, 2131296590) ?: return@run null
            quitMissingId = 2131296591
            ViewBindings.findChildViewById<ImageView>(quitView, 2131296591) ?: return@run null
            quitMissingId = 2131296592
            ViewBindings.findChildViewById<ConstraintLayout>(quitView, 2131296592) ?: return@run null
            quitMissingId = 2131296594
            ViewBindings.findChildViewById<TextView>(quitView, 2131296594) ?: return@run null
            ButtonLayoutBinding(quitView as ConstraintLayout, firstButton, secondButton, 0)
        } ?: throw NullPointerException(
            "Missing required view with ID: " + quitView.resources.getResourceName(quitMissingId)
        )
        quitDialog.binding = quitBinding
        mBleQuitDialog = quitDialog

        val powerManager = getSystemService("power") as PowerManager
        mWakeLock = powerManager.newWakeLock(268435482, "MainActivity")

        binding.mainWebView.setOnTouchListener(MainTouchListener(this))
        binding.mainClHelp.setOnClickListener(MainActivityClickListener(this, 6))
        // The joystick, history and favourite icons use setOnSafeClickListener, and the other
        // buttons use plain listeners. The menu icon only sends message 33.
        AppUtils.setOnSafeClickListener(binding.mainIvJoystick, DialogCallback(this, 19))
        AppUtils.setOnSafeClickListener(binding.mainIvHistory, DialogCallback(this, 28))
        AppUtils.setOnSafeClickListener(binding.mainIvFavorite, MainScreenAction(this, 5))
        binding.mainIvSocial.setOnClickListener(MainActivityClickListener(this, 7))
        binding.mainIvPogo.setOnClickListener(MainActivityClickListener(this, 0))
        binding.mainIvMhn.setOnClickListener(MainActivityClickListener(this, 1))
        binding.mainIvDqw.setOnClickListener(MainActivityClickListener(this, 2))
        binding.mainClPogoResource.setOnClickListener(MainActivityClickListener(this, 3))
        binding.mainBtnGuide.setOnClickListener(MainActivityClickListener(this, 4))
        AppUtils.setOnSafeClickListener(binding.mainIvMenu) { mMainHandler.sendEmptyMessage(33) }

        // Sent once the listeners are wired, before the banners are hidden.
        mMainHandler.sendEmptyMessage(18)

        binding.mainBtnBanner.visibility = View.GONE
        binding.mainBtnIosBanner.visibility = View.GONE
        binding.mainBtnBanner.setOnClickListener(MainActivityClickListener(this, 5))
        binding.mainBtnIosBanner.setOnClickListener(ActivityClickListener(1))
    }

    fun showRegisterPrompt(isIos: Boolean) {
        // Without Play initialized, or with neither an email nor a Google registration, it opens
        // GooglePurchaseActivity; in the second case with isIos true, it first posts
        // purchaseRequested and the IOS control mode. A Google registration with isIos shows the
        // registered dialog. With an email licence, an expired one shows the expired dialog, whose
        // OK goes to GooglePurchaseLaunchCallback with isIos. A valid one shows the VIP dialog on
        // its first tab, or on its second for iOS. A Google registration without isIos and without
        // an email shows nothing.
        if (!mGooglePlayInitialized) {
            AppUtils.startActivity(this, GooglePurchaseActivity::class.java)
            return
        }
        if (!AppPrefs.hasEmail() && !AppPrefs.hasGoogleRegJson()) {
            AnalyticsUtils.logEvent("UnregisteredUser", "View_BuyPop", "")
            if (isIos) {
                mAppViewModel.purchaseRequested.postValue(true)
                mAppViewModel.controlMode.postValue(ControlMode.IOS)
            }
            AppUtils.startActivity(this, GooglePurchaseActivity::class.java)
            return
        }
        if (isIos && AppPrefs.hasGoogleRegJson()) {
            (mIosRegisteredDialog.value as SimpleDialog).show()
            return
        }
        if (AppPrefs.hasEmail()) {
            if (AppPrefs.isExpired()) {
                AnalyticsUtils.logEvent("ExpiredUser", "View_ExpPop", "")
                val expiredDialog = mExpiredDialog
                expiredDialog.setOkClickListener(GooglePurchaseLaunchCallback(isIos, this))
                expiredDialog.show()
            } else {
                val vipDialog = mVipDialog.value as TabDialog
                if (!isIos) {
                    vipDialog.selectFirstTab()
                } else {
                    vipDialog.selectSecondTab()
                }
                vipDialog.show()
            }
        }
    }

    fun openJoystick() {
        // Same start-and-bind flow as openWalkPanel, except the connection carries MainAction(21)
        // and an already bound service goes straight to showJoystick.
        if (floatingServiceConnection != null && mServiceBound) {
            showJoystick()
        } else {
            val boundAction = MainAction(this, 21)
            val intent = Intent(this, FloatingWindowService::class.java)
            startService(intent)
            floatingServiceConnection?.let { unbindService(it) }
            val connection = FloatingServiceConnection(this, boundAction)
            floatingServiceConnection = connection
            bindService(intent, connection, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * 开始行走
     */
    fun startWalkAction() {
        // Acquires the wake lock, then sends the start command with the mode value and the current
        // route event, or Unit when there is none.
        mWakeLock.acquire()
        val jsInterface = mJsInterface
        val view = binding.mainWebView
        val mode = mWalkMode!!
        val value = mode.value
        val routeData: Any = mRouteEvent ?: Unit
        jsInterface.sendToWeb(view, MapMsgWithMode("operations.walk.action", value, routeData))
        AnalyticsUtils.logEvent("JumpTime", "Fp_Wp", "")
    }

    fun startFloatingWalk() {
        // Adds the floating window to the WindowManager only when its root has no parent yet, at
        // offset 100,100 and initially GONE; onStop makes it visible during a walk. In iOS mode
        // the location guide dialog shows unless isLocationRemindDueToday is true. The walk starts
        // in every case.
        AppUtils.showToast(this, getString(R.string.permission_granted))
        mAppViewModel.floatingOpened.postValue(true)
        val service = mFloatingWindowService
        if (service != null) {
            if (service.floatWindowBinding.root.parent == null) {
                val size = service.windowWidth
                val params = WindowManager.LayoutParams(size, size, 2038, 8, -3)
                params.gravity = 8388661
                params.x = 100
                params.y = 100
                service.floatWindowBinding.star2.setOnTouchListener(FloatingMoveListener(params, service, 0))
                service.floatWindowBinding.star1.setOnClickListener(FloatingClickListener(service, 0))
                service.floatWindowBinding.star3.setOnClickListener(FloatingClickListener(service, 1))
                service.floatWindowBinding.star5.setOnClickListener(FloatingClickListener(service, 2))
                service.floatWindowBinding.root.visibility = View.GONE
                val resizeHandle: View = service.floatWindowBinding.star4
                resizeHandle.setOnTouchListener(FloatingResizeListener(service, service.floatWindowBinding, params))
                service.windowManager = service.getSystemService("window") as WindowManager
                service.windowManager!!.addView(service.floatWindowBinding.root, params)
            }
        }
        AnalyticsUtils.logEvent("ToastView", "Tv_Toast_Open", "1")
        if (binding.mainIvIosMode.isSelected) {
            if (!AppPrefs.isLocationRemindDueToday()) {
                val guideDialog = mIosLocationGuideDialog
                guideDialog.setCompleteListener { SingletonProvider(12).invoke() }
                guideDialog.show()
            }
        }
        startWalkAction()
    }

    /**
     * 停止模拟定位
     */
    fun stopLocationMock() {
        // Interrupts the mock location thread if the socket helper has one, then releases the
        // location once through the mLocationReleased check.
        val socketThread = mJmqSocket.thread as MockLocationThread?
        socketThread?.interrupt()
        if (!mLocationReleased) {
            mLocationReleased = true
            BluetoothHelper.releaseLocation()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 38 re-initializes the map location whatever the result. Codes 39 to 44 continue
        // their action on RESULT_OK (-1), show a toast on RESULT_CANCELED (0) and ignore any other
        // result. Code 46 opens the Bluetooth guide on OK and shows a toast otherwise.
        if (requestCode == 38) {
            initMapLocation()
        }
        when (requestCode) {
            39 -> {
                if (resultCode == -1) {
                    startFloatingWalk()
                } else if (resultCode == 0) {
                    AppUtils.showToast(this, getString(R.string.main_overlay_permission_denied))
                }
            }

            40 -> {
                if (resultCode == -1) {
                    showJoystick()
                } else if (resultCode == 0) {
                    AppUtils.showToast(this, getString(R.string.main_overlay_permission_denied))
                }
            }

            41 -> {
                if (resultCode == -1) {
                    openHistory()
                } else if (resultCode == 0) {
                    AppUtils.showToast(this, getString(R.string.main_overlay_permission_denied))
                }
            }

            42 -> {
                if (resultCode == -1) {
                    openFavorite()
                } else if (resultCode == 0) {
                    AppUtils.showToast(this, getString(R.string.main_overlay_permission_denied))
                }
            }

            43 -> {
                if (resultCode == -1) {
                    showCustomNameDialog()
                } else if (resultCode == 0) {
                    AppUtils.showToast(this, getString(R.string.main_overlay_permission_denied))
                }
            }

            44 -> {
                if (resultCode == -1) {
                    showCustomNameStartDialog()
                } else if (resultCode == 0) {
                    AppUtils.showToast(this, getString(R.string.main_overlay_permission_denied))
                }
            }

            46 -> {
                if (resultCode == -1) {
                    AppUtils.startActivity(this, IOSBleGuideActivity::class.java)
                } else {
                    Toast.makeText(this, getString(R.string.bluetooth_not_enabled), Toast.LENGTH_SHORT).show()
                }
            }

            else -> {}
        }
    }

    override fun onDestroy() {
        // With a bound service, it pauses an active walk and hides its window, then removes the
        // windows, unbinds and stops the service. Next it unregisters the receivers, drops pending
        // handler messages so delayed refreshes cannot reach a destroyed screen, and releases the
        // mock location. The WebView is detached from its parent before it is stopped, cleared and
        // destroyed. Lazy dialogs are dismissed only if created, and the billing connection is
        // ended last.
        super.onDestroy()
        mAppViewModel.iosGuideResult.postValue(false)
        if (floatingServiceConnection != null && mServiceBound) {
            if (mIsWalking) {
                pause()
                mFloatingWindowService?.hideFloatWindow()
            }
            mFloatingWindowService?.removeWindows()
            unbindService(floatingServiceConnection!!)
            mServiceBound = false
            stopService(Intent(this, FloatingWindowService::class.java))
        }
        unregisterBluetoothReceivers()
        mMainHandler.removeCallbacksAndMessages(null)
        stopLocationMock()
        val webView = binding.mainWebView
        val parent: ViewParent = webView.parent
        if (parent is ViewGroup) parent.removeView(webView)
        //停止加载
        webView.stopLoading()
        //取消WebView中的JS执行
        webView.settings.javaScriptEnabled = false
        //清空WebView历史
        webView.clearHistory()
        //清空WebView缓存
        webView.clearCache(true)
        //加载空白页
        webView.loadUrl("about:blank")
        webView.onPause()
        //去除WebView所有子View
        webView.removeAllViews()
        //取消缓存绘制
        webView.destroyDrawingCache()
        //销毁WebView
        webView.destroy()
        dismissProgressDialog()
        mInstallGameDialog.dismiss()
        if (mPogoInstallDialog.isInitialized()) (mPogoInstallDialog.value as ImageMessageDialog).dismiss()
        if (mPogoUpdateDialog.isInitialized()) (mPogoUpdateDialog.value as ImageMessageDialog).dismiss()
        mNetErrorDialog.dismiss()
        if (mBleTipDialog.isInitialized()) (mBleTipDialog.value as MessageDialog).dismiss()
        if (mLocationTipDialog.isInitialized()) (mLocationTipDialog.value as MessageDialog).dismiss()
        if (mNetworkTipDialog.isInitialized()) (mNetworkTipDialog.value as MessageDialog).dismiss()
        if (mConfirmDialog.isInitialized()) (mConfirmDialog.value as FullscreenDialog).dismiss()
        if (mGuideDialog.isInitialized()) (mGuideDialog.value as IntroBannerDialog).dismiss()
        if (mVipDialog.isInitialized()) (mVipDialog.value as TabDialog).dismiss()
        mBleDisConnectDialog.dismiss()
        mIosLocationGuideDialog.dismiss()
        mBleQuitDialog.dismiss()
        mBillingClient?.endConnection()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back always returns true. It closes the page's resource panel when open and otherwise
        // leaves the decision to AppUtils.handleBackKey; other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPogoResourceOpen) {
                mJsInterface.sendToWeb(binding.mainWebView, MapMsg("operations.pogo_resources.close", Unit))
            } else {
                AppUtils.handleBackKey(this)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Hides the floating walk window when a walk runs on a bound service.
        if (mIsWalking && mServiceBound) {
            mFloatingWindowService?.hideFloatWindow()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Handles only request 45, from toggleIosMode. On the first denied result it opens
        // settings with every requested permission and shows a toast. When all are granted it
        // continues with checkBluetoothEnabled.
        if (requestCode == 45) {
            for (grantResult in grantResults) {
                if (grantResult != 0) {
                    val permissionList = ArrayList<String>()
                    permissionList.addAll(permissions.toList())
                    PermissionRequest.launchSettings(this, permissionList)
                    Toast.makeText(this, getString(R.string.permission_denied_settings), Toast.LENGTH_SHORT).show()
                    return
                }
            }
            checkBluetoothEnabled()
            return
        }
    }

    override fun onResume() {
        super.onResume()
        val model: String = Build.MODEL
        var brand = Build.MANUFACTURER
        if (!brand.isNullOrEmpty()) brand = brand.lowercase(Locale.getDefault())
        // Each resume re-queries subscriptions on the Google channel, which mPurchaseQuerying
        // keeps to one query at a time.
        if (AppPrefs.isGoogleChannel()) queryPurchases()
        binding.mainWebView.onResume()
        // Sends message 28 when iOS auto-connect is set but iOS mode is not selected.
        if (!binding.mainIvIosMode.isSelected && AppPrefs.isIosAutoConnect()) {
            mMainHandler.sendEmptyMessage(28)
        }
    }

    override fun onStart() {
        super.onStart()
        // Starting the screen hides the floating walk window and, if the joystick is shown, its
        // __deletionAdapterOfWalkFavorite_1 view; onStop shows both again.
        if (mIsWalking && mServiceBound) {
            mFloatingWindowService?.hideFloatWindow()
        }
        if (mFloatingWindowService != null) {
            if (mFloatingWindowService!!.isJoystickShown()) {
                mFloatingWindowService?.let {
                    (it.joystickBinding.__deletionAdapterOfWalkFavorite_1 as ImageView).visibility = View.GONE
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // When the screen stops during a walk with both float settings on, it shows the floating
        // window and sets its first icon by mode. The joystick's __deletionAdapterOfWalkFavorite_1
        // view is shown whenever the joystick is up.
        if (mIsWalking && mServiceBound && mFloatWindowEnabled && mRequestFloatWindow) {
            AnalyticsUtils.logEvent("JumpTime", "Wp_Tv", "")
            val mode = mWalkMode
            if (mode != null) {
                val service = mFloatingWindowService
                if (service != null) {
                    if (service.floatWindowBinding.root.visibility == View.GONE) {
                        service.floatWindowBinding.root.visibility = View.VISIBLE
                    }
                    when (mode) {
                        WalkMode.TWO_POINT -> service.floatWindowBinding.star1.setImageResource(R.mipmap.ic_float_two_point)
                        else -> service.floatWindowBinding.star1.setImageResource(R.mipmap.ic_float_multi_point)
                    }
                }
            }
        }
        val service = mFloatingWindowService
        if (service != null) {
            if (service.isJoystickShown()) {
                mFloatingWindowService?.let {
                    (it.joystickBinding.__deletionAdapterOfWalkFavorite_1 as ImageView).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 蓝牙断开
     */
    fun onBluetoothDisconnected() {
        // Stops mocking and the receivers first. It then cancels a visible walk, removes the
        // floating windows if the joystick panel is visible, and hides the bottom layouts. The
        // dialog shows only while the activity is neither finishing nor destroyed. It puts the
        // saved device name into the bracketed text and wires the two buttons to DialogCallback 23
        // and 24.
        stopLocationMock()
        unregisterBluetoothReceivers()
        if (mBottomWalkLayout.visibility == View.VISIBLE) cancelWalk()
        if (mBottomJoystickLayout.visibility == View.VISIBLE) mFloatingWindowService?.removeWindows()
        hideBottomLayouts()
        if (!isFinishing && !isDestroyed) {
            val disconnectDialog = mBleDisConnectDialog
            val name = AppPrefs.getString("ble_device_name", "")
            val dialogBinding = disconnectDialog.binding as PermissionRequest
            (dialogBinding.config as TextView).text = "\u3010XXX\u3011".replace("XXX", name)
            (dialogBinding.store as Button)
                .setOnClickListener(DialogActionClickListener(6, DialogCallback(this, 23), disconnectDialog))
            (dialogBinding.helper as Button)
                .setOnClickListener(DialogActionClickListener(6, DialogCallback(this, 24), disconnectDialog))
            disconnectDialog.show()
        }
    }

    /**
     * 注销蓝牙断开和连接的广播
     */
    fun unregisterBluetoothReceivers() {
        if (mReceiverRegistered) {
            mReceiverRegistered = false
            unregisterReceiver(bluetoothReceiver)
            unregisterReceiver(bleStateReceiver)
        }
    }

    /**
     * 取消行走
     */
    fun cancelWalk() {
        // Logs the exit click and tells the page to cancel; exitWalk, toggleIosMode and
        // onBluetoothDisconnected call it.
        AnalyticsUtils.logEvent("WalkingPage", "Wp_ClickExit", "")
        mJsInterface.sendToWeb(binding.mainWebView, MapMsg("operations.walk.cancel", Unit))
    }

    /**
     * 初始化地图
     */
    fun initMap(defaultInfo: LocationInfo) {
        // Sends the starting location to the page; initMapLocation supplies either a real fix or
        // the default.
        mJsInterface.sendToWeb(binding.mainWebView, MapInit("operations.map.init", defaultInfo))
    }

    /**
     *  检查传送剩余次数
     */
    fun canTeleport(): Boolean {
        // A Google registration always allows it. An email licence allows it only while unexpired,
        // and an expired one denies it. Without an email it needs Play initialized, trial enabled
        // and fetched, and a positive count: no email with Play ready and trial on and fetched,
        // but mTeleportTimes 0, gives false.
        if (AppPrefs.hasGoogleRegJson()) return true
        if (AppPrefs.hasEmail()) {
            if (!AppPrefs.isExpired()) return true
        } else {
            if (!mGooglePlayInitialized) return false
            if (!mTrailEnabled || !mHasFetchTrail) return false
            if (mTeleportTimes > 0) return true
        }
        return false
    }

    /**
     *  检查双点剩余次数
     */
    fun canTwoPointWalk(): Boolean {
        // Same rules as canTeleport, with mTwoPointTimes as the count.
        if (AppPrefs.hasGoogleRegJson()) return true
        if (AppPrefs.hasEmail()) {
            if (!AppPrefs.isExpired()) return true
        } else {
            if (!mGooglePlayInitialized) return false
            if (!mTrailEnabled || !mHasFetchTrail) return false
            if (mTwoPointTimes > 0) return true
        }
        return false
    }

    /**
     * 检查注册信息
     */
    fun checkRegister() {
        // Runs at most once per activity and only after Play is initialized. Without an email, it
        // posts MainActivityTask(2) after 500 ms if no progress dialog is showing, and otherwise
        // marks it pending for checkConnectState. With an email, it verifies the stored licence
        // locally, and a nonzero result shows the register dialog. On success the reply JSON gives
        // the product id; an id outside ChannelConfig.featureIds shows a dialog and wipes the
        // saved licence. An accepted id leads to server registration through mRegisterViewModel,
        // whose result is observed in initView.
        if (mGooglePlayInitialized && !mRegisterChecked) {
            mRegisterChecked = true
            if (!AppPrefs.hasEmail()) {
                if (!mProgressDialog.isShowing) {
                    mPendingShowProgress = false
                    binding.mainRoot.postDelayed(MainActivityTask(this, 2), 500L)
                } else {
                    mPendingShowProgress = true
                }
                return
            }
            // verify writes its reply JSON into this buffer, which is parsed only when it returns
            // 0.
            val outUserBuf = StringBuffer("")
            mEmail = AppPrefs.ldRegisterInfo().email
            mLicense = AppPrefs.ldRegisterInfo().license
            val ret: Int = RegisterActivity.verify(mEmail, mLicense, outUserBuf)
            AppUtils.logDebug(this, "checkLdRegister curEmailStr: $mEmail")
            if (ret != 0) { //此次ld验证失败
                val registerDialog = mRegisterDialog
                registerDialog.setDialogTexts(getString(2131755328), "", getString(2131755058))
                registerDialog.setConfirmListeners({ SingletonProvider(8).invoke() }, MainAction(this, 10))
                registerDialog.show()
            } else {
                val registerBean = mGson.fromJson(outUserBuf.toString(), RegisterBean::class.java)
                mRegisterData = registerBean
                // A null bean or missing data gives product id 0.
                mProductId = registerBean?.data?.product_id ?: 0
                LogHelper.logAt(4, "productId = $mProductId")
                val productIds = ChannelConfig.featureIds
                if (!SystemUtils.containsInt(mProductId, productIds)) { //如果返回的产品id不在配置里
                    val registerDialog = mRegisterDialog
                    registerDialog.setDialogTexts(getString(2131755332), getString(2131755135), getString(2131755325))
                    registerDialog.setConfirmListeners({ SingletonProvider(9).invoke() }, MainAction(this, 11))
                    registerDialog.show()
                    AppPrefs.saveRegisterInfo(LdRegisterInfo(), 0, mRegisterData)
                    mAppViewModel.ldRegisterInfo.postValue(LdRegisterInfo())
                } else {
                    val deviceId = AppUtils.getDeviceId()
                    // The request carries the licence, email and device id plus the md5 of this
                    // formatted string, computed here before RegisterBlock is launched in the view
                    // model's scope.
                    val needData = String.format(
                        "code=%s&email=%s&uuid=%s&vi=YOUR_SIGN_SALT",
                        mLicense,
                        mEmail,
                        deviceId
                    )
                    val registerViewModel = mRegisterViewModel
                    val licenseStr = mLicense
                    val emailStr = mEmail
                    val uuid: String = deviceId!!
                    val vHashed: String = ReviewHelper.md5(needData)!!
                    registerViewModel.viewModelScope.launch {
                        RegisterBlock(registerViewModel, licenseStr, emailStr, uuid, vHashed).run()
                    }
                }
            }
        }
    }

    fun checkFloatPermission() {
        // Passes DialogCallback 0 and 1 to AppUtils.runWithNetworkCheck, which picks between them.
        AppUtils.runWithNetworkCheck(this, DialogCallback(this, 0), DialogCallback(this, 1))
    }
}
