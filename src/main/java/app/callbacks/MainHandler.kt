/*
 * Turns `Message` codes into UI actions on one of two screens, chosen by which constructor built
 * the handler. The main screen uses many codes for teleporting, joystick moves, walk start and
 * stop, record saving, map loading, and login or update checks. The welcome screen uses one code
 * to move on to the main screen. Each case reads its payload from `msg.obj`, cast to the bean type
 * the sender must supply, then updates the activity's fields, layouts and view models. All work
 * runs on the thread of the looper passed in, so that looper must be the one that owns the
 * activity's views.
 */
package app.callbacks

import com.dalnetro.anygoapp.utils.RequestState
import android.Manifest
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.webkit.WebSettings
import androidx.lifecycle.viewModelScope
import app.binding.MainBinding
import app.channel.ChannelConfig
import app.db.migration.DbMigrations
import app.dialog.ImageMessageDialog
import app.log.LogHelper
import app.db.PermissionRequest
import app.viewmodel.GameJsonBlock
import app.viewmodel.GameJsonTestBlock
import app.viewmodel.saveTrailLambda
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.activity.MainActivity
import com.dalnetro.anygoapp.activity.MockLocationPermissionActivity
import com.dalnetro.anygoapp.activity.SettingActivity
import com.dalnetro.anygoapp.activity.WelcomeActivity
import com.dalnetro.anygoapp.base.BaseActivity
import com.dalnetro.anygoapp.bean.CoolTime
import com.dalnetro.anygoapp.bean.Direction
import com.dalnetro.anygoapp.bean.ErrorInfo
import com.dalnetro.anygoapp.bean.ErrorType
import com.dalnetro.anygoapp.bean.FailInfo
import com.dalnetro.anygoapp.bean.LdTrail
import com.dalnetro.anygoapp.bean.LocationInfo
import com.dalnetro.anygoapp.bean.LocationRecord
import com.dalnetro.anygoapp.bean.MapLocation
import com.dalnetro.anygoapp.bean.MapLocationJoy
import com.dalnetro.anygoapp.bean.RouteRecord
import com.dalnetro.anygoapp.bean.Speed
import com.dalnetro.anygoapp.bean.WalkInfo
import com.dalnetro.anygoapp.bean.WalkMode
import com.dalnetro.anygoapp.bean.WalkTouch
import com.dalnetro.anygoapp.utils.AnalyticsUtils
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.utils.AppUtils
import com.dalnetro.anygoapp.utils.ControlMode
import com.dalnetro.anygoapp.utils.GameUpdateChecker
import com.dalnetro.anygoapp.view.CustomWebView
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.lang.reflect.Method
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class MainHandler : Handler {

    /**
     * Screen that every message acts on; each case casts it back to the concrete activity type
     * that matches `mode`.
     */
    val activity: BaseActivity<*>
    /**
     * Selects the dispatch branch: 0 for the main screen, 1 for the welcome screen. It never
     * changes after construction.
     */
    val mode: Int

    /**
     * Built for the welcome screen; only a message whose `what` equals that activity's jump code
     * has any effect.
     */
    constructor(activity: WelcomeActivity, looper: Looper) : super(looper) {
        mode = 1
        this.activity = activity
    }
    /**
     * Built for the main screen, where the numbered `what` codes in `handleMessage` apply.
     */
    constructor(activity: MainActivity, looper: Looper) : super(looper) {
        mode = 0
        this.activity = activity
    }

    /**
     * Each main-screen case casts `msg.obj` to a fixed bean type without a check, so a sender that
     * attaches the wrong payload or none gets a ClassCastException or NullPointerException here.
     * Codes with no case are ignored.
     */
    override fun handleMessage(msg: Message) {
        // Any mode other than 0 falls to the welcome branch.
        when (mode) {
            0 -> {
                val main = activity as MainActivity
                when (msg.what) {
                    1 -> {
                        // The cool-down time comes from the `CoolTime` payload's nested data and
                        // goes to the activity's static handler.
                        val time = (msg.obj as CoolTime).data.time
                        MainActivity.handleCoolTime(main, time)
                    }
                    3 -> { // teleport request
                        main.hideBottomLayouts()
                        AnalyticsUtils.logEvent("FirstPage", "Fp_TiggerChange_Teleport", "")
                        // The move is logged once, under the iOS-mode event when that toggle is
                        // selected and otherwise under the event for the current `mGoMode`. Any
                        // unrecognised mode value falls to the MHN event.
                        if (main.binding.mainIvIosMode.isSelected) {
                            AnalyticsUtils.logEvent("iOSMode", "iOSMode_move", "")
                        } else {
                            when (main.mGoMode) {
                                "SOCIAL" -> AnalyticsUtils.logEvent("SocialMode", "Soci_move", "")
                                "POGO" -> AnalyticsUtils.logEvent("PogoMode", "POGO_move", "")
                                "DQW" -> AnalyticsUtils.logEvent("DQWMode", "DQW_move", "")
                                else -> AnalyticsUtils.logEvent("MhnMode", "MHN_move", "")
                            }
                        }

                        // The gates run in a fixed order and each early return stops the teleport.
                        // First the teleport allowance, then iOS mode, then location permission,
                        // then mock location. Users who cannot teleport see the register prompt,
                        // and the control mode is still switched to TELEPORT.
                        if (!main.canTeleport()) {
                            main.showRegisterPrompt(false)
                            main.mPlatformMode = ControlMode.TELEPORT
                            main.mAppViewModel.controlMode.postValue(main.mPlatformMode)
                            return
                        }

                        // In iOS mode only the floating-window permission check runs; the location
                        // and mock-location checks below are skipped.
                        if (main.binding.mainIvIosMode.isSelected) {
                            MainActivity.checkFloatPermissionForIos(main)
                            return
                        }

                        // Location permission is required only in social mode (`isNotSocialMode()`
                        // false). Without it, action 14 runs instead of the teleport.
                        if (!AppPrefs.isNotSocialMode() && !PermissionRequest.hasPermissions(main, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            MainScreenAction(main, 14).invoke()
                            return
                        }

                        // Three outcomes. Social mode without mock location opens the permission
                        // screen. Any non-social mode runs the game update check with action 15
                        // and event 10 as callbacks. Social mode with mock location enabled falls
                        // to the floating-window check.
                        if (!AppPrefs.isNotSocialMode() && !AppUtils.isMockLocationEnabled(main)) {
                            AppUtils.startActivity(main, MockLocationPermissionActivity::class.java)
                        } else if (AppPrefs.isNotSocialMode()) {
                            GameUpdateChecker.checkAllGames(
                                main,
                                MainScreenAction(main, 15),
                                EventHandler(main, 10)
                            )
                        } else {
                            MainActivity.checkFloatPermissionForIos(main)
                        }
                    }
                    4 -> { // teleport to location
                        // Only unregistered users with trails enabled and fetched spend a
                        // teleport, and only while the counter is above zero. For example, a count
                        // of 3 becomes 2, the new count is posted to the UI, and the stored pass
                        // count drops by one.
                        if (!main.mIsRegistered && main.mTrailEnabled && main.mHasFetchTrail && main.mTeleportTimes > 0) {
                            main.mTeleportTimes--
                            main.mAppViewModel.deliverTimes.postValue(main.mTeleportTimes)
                            AppPrefs.prefs.encode("key_times_pass", AppPrefs.prefs.getInt("key_times_pass", 0) - 1)
                            val trailTimeViewModel = main.mTrailTimeViewModel
                            // Bundles the three current counters with the device id so the view
                            // model can persist them.
                            val trail = LdTrail(AppUtils.getDeviceId(), main.mTeleportTimes, main.mTwoPointTimes, main.mMultiPointTimes)
                            // launches the block in the view model's scope
                            trailTimeViewModel.viewModelScope.launch { trailTimeViewModel.saveTrailLambda(trail) }
                        }

                        // The coordinates are sent as strings. The third argument is false here,
                        // while the joystick and walk cases pass true.
                        val location = msg.obj as MapLocation
                        main.mJmqSocket.sendPosition(main, main.binding.mainIvIosMode.isSelected, false, location.data.lat.toString(), location.data.lng.toString())
                        LogHelper.logAt(4, "传送到地址：${location.data.lat}, ${location.data.lng}")
                        AnalyticsUtils.logEvent("FirstPage", "Fp_TeloportSuccess", "")
                        // The success panel is wired to actions 16 and 17 before it is made
                        // visible.
                        main.mDeliverSuccessLayout.setMessage(main.getString(R.string.toast_go_to_1))
                        main.mDeliverSuccessLayout.setOnOkListener(MainScreenAction(main, 16))
                        main.mDeliverSuccessLayout.setOnCancelListener(MainScreenAction(main, 17))
                        main.mDeliverSuccessLayout.visibility = View.VISIBLE

                        // Every finished teleport or walk raises this count, and the review prompt
                        // may then be shown.
                        main.mCompletedMoveCount++
                        MainActivity.showGoogleReviewIfNeeded(main)
                    }
                    5 -> { // joystick position
                        // Joystick steps send the position with the third flag set to true and
                        // show no success panel.
                        val locationJoy = msg.obj as MapLocationJoy
                        main.mJmqSocket.sendPosition(main, main.binding.mainIvIosMode.isSelected, true, locationJoy.data.lat.toString(), locationJoy.data.lng.toString())

                        LogHelper.log("传送到地址：${locationJoy.data.lat}, ${locationJoy.data.lng}")
                    }
                    6 -> {
                        val locationRecord = msg.obj as LocationRecord
                        // The record is written through `DbMigrations.runInBackgroundDefault`, so
                        // the database write does not run on this handler's thread.
                        DbMigrations.runInBackgroundDefault(main, DatabaseWriteTask(main, locationRecord, 1))
                    }
                    7 -> { // current location
                        // Stores the latest position before refreshing trail-count visibility,
                        // which can depend on it.
                        main.mCurrentLocation = msg.obj as LocationInfo
                        main.updateTrailTimesVisibility()
                    }
                    8 -> { // two point walk
                        // The walk mode is set before the panel opens, because the end-of-walk
                        // case reads `mWalkMode` to pick its title.
                        main.mWalkMode = WalkMode.TWO_POINT
                        MainActivity.openWalkPanel(main)
                        val walkTouch = msg.obj as WalkTouch
                        // Two-point walks send a time and distance estimate. Multi-point walks
                        // (codes 9 and 23) open the panel without one, and code 24 updates the
                        // figures later.
                        main.mBottomWalkLayout.setDurationAndDistance(walkTouch.data.time, walkTouch.data.distance)
                    }
                    9 -> { // multi point walk
                        main.mWalkMode = WalkMode.MULTI_POINT
                        MainActivity.openWalkPanel(main)
                    }
                    // Marks the walk as running, clears any floating pause and sends the first
                    // walk position with the same flag the joystick uses.
                    10 -> { // walk started
                        main.binding.mainClTip.visibility = View.GONE
                        main.mIsWalking = true
                        main.mFloatingPaused = false
                        val walkInfo = msg.obj as WalkInfo
                        main.mJmqSocket.sendPosition(main, main.binding.mainIvIosMode.isSelected, true, walkInfo.data.lat.toString(), walkInfo.data.lng.toString())

                        LogHelper.logAt(4, "行走到位置：${walkInfo.data.lat}, ${walkInfo.data.lng}")
                        main.mFloatingWindowService?.setIcon(R.mipmap.app_go)
                        main.mBottomWalkLayout.updateControlButton(R.mipmap.ic_walk_running)
                        // The ride label comes from the payload's own mode value, not from
                        // `mWalkMode`. The absolute value is taken, so a negative time is shown as
                        // positive; for example, -120 is displayed as 120.
                        main.mBottomWalkLayout.setRideInfo(
                            if (walkInfo.mode == WalkMode.TWO_POINT.value) main.getString(R.string.walk_type_two_point) else main.getString(R.string.walk_type_multi_point),
                            abs(walkInfo.data.time).toString(),
                            walkInfo.data.distance.toString()
                        )
                    }
                    11 -> { // save record
                        val recordRequest = msg.obj as RouteRecord
                        // Uses the `DatabaseWriteTask` constructor that takes the record first,
                        // unlike the location write in case 6.
                        DbMigrations.runInBackgroundDefault(main, DatabaseWriteTask(recordRequest, main))
                    }
                    12 -> {
                        // The record is kept on the activity so the custom-name dialog shown next
                        // can work on it.
                        main.mRouteRecord = msg.obj as RouteRecord
                        main.showCustomNameStartDialog()
                    }
                    // Normal arrival. Each counter is sent as an event label and then reset to 0,
                    // so the next walk counts from zero. The teardown below matches code 14, and
                    // arrival adds the arrived panel, the end event and a completed-move count.
                    13 -> {
                        AnalyticsUtils.logEvent("ToastView", "Tv_AnyGo2Game", MainActivity.sStartCount.toString())
                        MainActivity.sStartCount = 0
                        AnalyticsUtils.logEvent("ToastView", "Tv_Game2AnyGo", MainActivity.sReturnToAppCount.toString())
                        MainActivity.sReturnToAppCount = 0
                        AnalyticsUtils.logEvent("WalkingPage", "Wp_ClickPause", MainActivity.sPauseCount.toString())
                        MainActivity.sPauseCount = 0
                        AnalyticsUtils.logEvent("WalkingPage", "Wp_GoEnd", "")
                        MainActivity.consumeWalkTimes(main)
                        val walkEndInfo = msg.obj as WalkInfo
                        main.mIsWalking = false
                        main.mFloatingPaused = false
                        main.mAppViewModel.routeEvent.postValue(null)
                        main.binding.mainClTip.visibility = View.VISIBLE
                        // `mFloatingPaused` was set to false just above, so the floating window is
                        // always marked as not started.
                        main.mFloatingWindowService?.isStarted = main.mFloatingPaused
                        main.mBottomWalkLayout.updateControlButton(R.mipmap.ic_walk_stopped)
                        main.mBottomWalkLayout.setFavBtnSelected(false)
                        main.mBottomWalkLayout.isActive = false
                        main.mBottomWalkLayout.visibility = View.GONE

                        main.mFloatingWindowService?.onWalkStopped()
                        // The title follows `mWalkMode` as set when the panel opened, and the
                        // place name comes from the end payload.
                        main.mBottomWalkArrivedLayout.setTitleAndPlace(if (main.mWalkMode == WalkMode.TWO_POINT) main.getString(R.string.walk_type_two_point) else main.getString(R.string.walk_type_multi_point), walkEndInfo.data.name)
                        main.mBottomWalkArrivedLayout.visibility = View.VISIBLE
                        // The wake lock is released only while it is held, so a walk that ends
                        // twice does not release it twice.
                        if (main.mWakeLock.isHeld) {
                            main.mWakeLock.release()
                        }
                        main.mCompletedMoveCount++
                        MainActivity.showGoogleReviewIfNeeded(main)
                    }
                    // Manual stop. It performs the same reset as code 13, but shows no arrived
                    // panel, does not log the end event and does not count a completed move.
                    14 -> { // stop walk, but the result is stop manually
                        AnalyticsUtils.logEvent("ToastView", "Tv_AnyGo2Game", MainActivity.sStartCount.toString())
                        MainActivity.sStartCount = 0
                        AnalyticsUtils.logEvent("ToastView", "Tv_Game2AnyGo", MainActivity.sReturnToAppCount.toString())
                        MainActivity.sReturnToAppCount = 0
                        AnalyticsUtils.logEvent("WalkingPage", "Wp_ClickPause", MainActivity.sPauseCount.toString())
                        MainActivity.sPauseCount = 0
                        MainActivity.consumeWalkTimes(main)
                        main.mIsWalking = false
                        main.mFloatingPaused = false
                        main.mAppViewModel.routeEvent.postValue(null)
                        main.binding.mainClTip.visibility = View.VISIBLE
                        main.mFloatingWindowService?.isStarted = main.mFloatingPaused
                        main.mBottomWalkLayout.updateControlButton(R.mipmap.ic_walk_stopped)
                        main.mBottomWalkLayout.setFavBtnSelected(false)
                        main.mBottomWalkLayout.isActive = false
                        main.mBottomWalkLayout.visibility = View.GONE

                        main.mFloatingWindowService?.onWalkStopped()
                        if (main.mWakeLock.isHeld) {
                            main.mWakeLock.release()
                        }
                    }
                    15 -> { // joystick button on the page
                        main.openJoystick()
                    }
                    16 -> {
                        // Marks the map load as started, and code 32 or 36 later reports the
                        // result. The rest of this case sets up the web view and then loads the
                        // local page.
                        MainActivity.sWalkState = RequestState.START
                        val webView: CustomWebView = main.binding.mainWebView
                        val userAgentString = webView.settings.userAgentString
                        val versionStart = userAgentString.indexOf("Chrome/") + 7
                        userAgentString.substring(versionStart, userAgentString.indexOf(" ", versionStart))
                        LogHelper.logAt(4, "浏览器内核版本：$userAgentString")
                        // Hardware layering and default chrome and view clients are applied before
                        // the settings, and the page load comes last so it uses all of them.
                        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                        webView.webChromeClient = WebChromeClient()
                        val webViewClient = WebViewClient()
                        HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
                        val unit = TimeUnit.SECONDS
                        OkHttpClient.Builder().connectTimeout(10L, unit).readTimeout(10L, unit)
                            .writeTimeout(10L, unit).retryOnConnectionFailure(false).build()
                        webView.webViewClient = webViewClient
                        val settings: WebSettings = webView.settings
                        // Caching is off and JavaScript is on. Wide viewport with overview mode
                        // and an initial scale of 1 fit the page to the screen, and the zoom
                        // controls are hidden.
                        settings.cacheMode = WebSettings.LOAD_NO_CACHE
                        settings.javaScriptEnabled = true
                        settings.javaScriptCanOpenWindowsAutomatically = true
                        settings.loadWithOverviewMode = true
                        settings.useWideViewPort = true
                        webView.setInitialScale(1)
                        settings.builtInZoomControls = false
                        settings.displayZoomControls = false
                        // Set the Chrome DevTools to remote debug your html5 App (debug builds only)
                        try {
                            // Remote debugging is switched through reflection and turned on only
                            // when `isDebugBuild()` returns true. Any exception is swallowed, so a
                            // failure leaves the default setting and the page still loads.
                            val method: Method? = Class.forName("android.webkit.WebView")
                                .getMethod("setWebContentsDebuggingEnabled", Boolean::class.javaPrimitiveType)
                            if (method != null) {
                                method.isAccessible = true
                                method.invoke(null, AppPrefs.isDebugBuild())
                            }
                        } catch (e: Exception) {
                        }
                        // Maps the device language to the page's route tag: "zh" becomes "zh-cn"
                        // and "in" becomes "id". Any other code passes through unchanged.
                        val language = when (Locale.getDefault().language) {
                            "zh" -> "zh-cn"
                            "in" -> "id"
                            "zh-rTW", "zh-rHK" -> "zh-tw"
                            else -> Locale.getDefault().language
                        }
                        val country = Locale.getDefault().country
                        // The country overrides the language. A TW or HK device always gets
                        // "zh-tw", so a zh device in TW loads `#/zh-tw` and not `#/zh-cn`.
                        webView.loadUrl("file:///android_asset/html/index.html#/" + if (country != "TW" && country != "HK") language else "zh-tw")
                        AnalyticsUtils.logEvent("FirstPage", "Fp_LoadMap", "")
                    }
                    17 -> {
                        // Action 23 runs when the network is available. Otherwise,
                        // `NetworkErrorAction` code 1 is used with this handler attached. Code 18
                        // below follows the same pattern with action 12 and error code 0.
                        AppUtils.runWithNetworkCheck(main, MainScreenAction(main, 23), NetworkErrorAction(this, main, 1))
                    }
                    18 -> {
                        AppUtils.runWithNetworkCheck(main, MainScreenAction(main, 12), NetworkErrorAction(this, main, 0))
                    }
                    19 -> {
                        // Starts the update check in the update view model; code 29 also sends
                        // this code when no email is stored.
                        main.mUpdateJsonViewModel.checkUpdate()
                    }
                    20 -> {
                        main.mGoogleReviewJsonViewModel.loadGoogleReview()
                    }
                    21 -> {
                        // Codes 21 and 22 form a pair. This one hides the tip and the bottom
                        // panels and remembers whether the multi-walk start panel was visible. It
                        // hides that panel too and marks the resource view as open.
                        main.binding.mainClTip.visibility = View.GONE
                        main.hideBottomLayouts()
                        main.mMultiWalkStartWasShown = main.binding.mainMultiWalkStartLayout.visibility == View.VISIBLE
                        if (main.mMultiWalkStartWasShown) {
                            main.binding.mainMultiWalkStartLayout.visibility = View.GONE
                        }
                        main.mPogoResourceOpen = true
                    }
                    22 -> {
                        main.binding.mainClTip.visibility = View.VISIBLE
                        // Restores the multi-walk start panel only if code 21 found it visible, so
                        // a panel that was hidden stays hidden.
                        if (main.mMultiWalkStartWasShown) {
                            main.binding.mainMultiWalkStartLayout.visibility = View.VISIBLE
                        }
                        main.mPogoResourceOpen = false
                    }
                    23 -> { // multi point walk
                        main.mWalkMode = WalkMode.MULTI_POINT
                        MainActivity.openWalkPanel(main)
                    }
                    24 -> {
                        val walkTouch = msg.obj as WalkTouch
                        // Refreshes the walk estimate for a panel that is already open, without
                        // changing `mWalkMode`.
                        main.mBottomWalkLayout.setDurationAndDistance(walkTouch.data.time, walkTouch.data.distance)
                    }
                    25 -> {
                        main.binding.mainClTip.visibility = View.VISIBLE
                        main.mBottomWalkLayout.isActive = false
                        main.mBottomWalkLayout.visibility = View.GONE
                    }
                    26 -> {
                        // 实时调整游走速度
                        val speedInfo = msg.obj as Speed
                        // The same speed value goes to both the walk and joystick panels so they
                        // show the same speed.
                        main.mBottomWalkLayout.setSpeedValue(speedInfo.speed)
                        main.mBottomJoystickLayout.setSpeedValue(speedInfo.speed)
                    }
                    27 -> {
                        // Codes 27 and 28 differ only in this loading flag, which is set before
                        // the launch so the block sees it. The test block is used only when the
                        // game is ready and the mode is POGO; every other case uses
                        // `GameJsonBlock` with the current mode.
                        main.mShowGameJsonLoading = true
                        if (AppPrefs.isGameReady() && main.mGoMode == "POGO") {
                            val testViewModel = main.mGameJsonTestViewModel
                            testViewModel.viewModelScope.launch { GameJsonTestBlock(main.mShowGameJsonLoading, testViewModel).run() }
                        } else {
                            val jsonViewModel = main.mGameJsonViewModel
                            jsonViewModel.viewModelScope.launch { GameJsonBlock(main.mShowGameJsonLoading, jsonViewModel, main.mGoMode).run() }
                        }
                    }
                    28 -> {
                        main.mShowGameJsonLoading = false
                        if (AppPrefs.isGameReady() && main.mGoMode == "POGO") {
                            val testViewModel = main.mGameJsonTestViewModel
                            testViewModel.viewModelScope.launch { GameJsonTestBlock(main.mShowGameJsonLoading, testViewModel).run() }
                        } else {
                            val jsonViewModel = main.mGameJsonViewModel
                            jsonViewModel.viewModelScope.launch { GameJsonBlock(main.mShowGameJsonLoading, jsonViewModel, main.mGoMode).run() }
                        }
                    }
                    29 -> {
                        // Without a stored email, the control switch is turned on and message 19
                        // is sent through `mMainHandler` before returning, so no controller is
                        // loaded.
                        if (!AppPrefs.hasEmail()) {
                            main.mAppViewModel.controlSwitch.postValue(true)
                            main.mMainHandler.sendEmptyMessage(19)
                            return
                        }
                        // The BLE state is set to START before the controller request begins.
                        MainActivity.sBleState = RequestState.START
                        main.mControllerJsonViewModel.loadController()
                    }
                    30 -> { //登录注册
                        // The event label is "register" if either an email or a stored
                        // registration JSON exists. The stored JSON then decides between the store
                        // sign-in path and the register check.
                        AnalyticsUtils.logEvent("FirstPage", "Ifregister", if (AppPrefs.hasEmail() || AppPrefs.hasGoogleRegJson()) "register" else "unregister")
                        if (AppPrefs.hasGoogleRegJson()) {
                            MainActivity.initGooglePlay(main)
                        } else {
                            main.checkRegister()
                        }
                    }
                    31 -> {
                        val directionInfo = msg.obj as Direction
                        MainActivity.sendDirection(main, directionInfo)
                    }
                    32 -> {
                        // Map loaded. The state is set to success before the connection check
                        // reads it. Without location permission, action 13 runs; with it, map
                        // location starts.
                        MainActivity.sWalkState = RequestState.SUCESS
                        main.checkConnectState()
                        AnalyticsUtils.logEvent("FirstPage", "Fp_LoadMapSuccess", "")
                        if (!PermissionRequest.hasPermissions(main, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            MainScreenAction(main, 13).invoke()
                        } else {
                            main.initMapLocation()
                        }
                    }
                    33 -> { // open settings
                        AppUtils.startActivity(main, SettingActivity::class.java)
                        AnalyticsUtils.logEvent("FirstPage", "Fp_My", "")
                        AnalyticsUtils.logEvent("JumpTime", "Fp_Sp", "")
                    }
                    34 -> {
                        // Swaps the teleport success panel for the reminder panel.
                        main.mBottomRemindLayout.visibility = View.VISIBLE
                        main.mDeliverSuccessLayout.visibility = View.GONE
                    }
                    35 -> { //冷却活动页
                        AppUtils.openUrl(main, ChannelConfig.coolTimeUrl)
                    }
                    36 -> { //地图加载失败
                        // Map load failed. The state is set to FAIL before the connection check
                        // reads it. Only map-load and token errors start a retry, with codes 2 or
                        // 3 and fallback actions 21 or 22.
                        MainActivity.sWalkState = RequestState.FAIL
                        main.checkConnectState()
                        val info = msg.obj as ErrorInfo
                        if (info.data.error == ErrorType.MAP_LOAD_ERROR) {
                            AppUtils.runWithNetworkCheck(main,
                                MapErrorAction(main, info, 2),
                                MainScreenAction(main, 21)
                            )
                        } else if (info.data.error == ErrorType.MAP_TOKEN_ERROR) {
                            AppUtils.runWithNetworkCheck(main,
                                MapErrorAction(main, info, 3),
                                MainScreenAction(main, 22)
                            )
                        }
                        // The network error dialog is shown for every error type, and only if it
                        // is not already showing, so repeated failures do not stack dialogs.
                        if (!main.mNetErrorDialog.isShowing) {
                            main.mNetErrorDialog.show()
                        }
                    }
                    37 -> {
                        val failInfo = msg.obj as FailInfo
                        // Only failures traced to "route" open the update dialog; any other trace
                        // is ignored.
                        if (failInfo.data.trace == "route") {
                            (main.mPogoUpdateDialog.value as ImageMessageDialog).show()
                        }
                    }
                }
            }
            else -> {
                val welcome = activity as WelcomeActivity
                // Only the activity's own jump code is handled. The welcome screen is finished
                // after the main screen starts, so going back does not return to it.
                if (msg.what == welcome.jumpMessageWhat) {
                    AppUtils.startActivity(welcome, MainActivity::class.java)
                    welcome.finish()
                }
            }
        }
    }

}
