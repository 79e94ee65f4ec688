/*
 * Covers MainActivity and the launcher path to it. Each test opens the screen and plays the map
 * page through mJsInterface.jsToAndroid (fromPage). It reads what the app sent back as the WebView
 * shadow's last loaded URL (lastToPage). Tests drive app-wide LiveData on AnyGoApp.appViewModel
 * and set the screen's fields directly to reach states such as trial counts or registration.
 * Before each test the active network is given internet; after it, the location thread is stopped
 * so it cannot run into the next test.
 */
package com.dalnetro.anygoapp.activity

import android.Manifest
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.Button
import app.db.TaskHolder
import app.mocklocation.AppNetHelper
import com.dalnetro.anygoapp.AnyGoApp
import com.dalnetro.anygoapp.bean.DeliverEvent
import com.dalnetro.anygoapp.utils.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.json.JSONObject
import com.dalnetro.anygoapp.bean.GoogleRegisterInfo
import com.dalnetro.anygoapp.bean.LdRegisterInfo
import com.dalnetro.anygoapp.utils.ControlMode
import com.symera.itubego.activitys.RegisterActivity
import app.dialog.TabDialog
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.Executors
import androidx.lifecycle.MutableLiveData

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /** The device is online (Robolectric's default network has no internet capability). */
    @Before
    fun online() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The capability is attached to the active network itself, which is the network the screen
        // looks up.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @After
    fun stopThread() = stopLocationThread()

    private fun idle(ms: Long = 0) {
        // idleFor advances the clock by ms and runs the tasks due by then; the following idle runs
        // anything those tasks posted. With the default 0, only the current queue runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /** What the app last sent to the page (the bridge's javascript: URL). */
    private fun lastToPage(main: MainActivity) = shadowOf(main.binding.mainWebView).lastLoadedUrl ?: ""

    private fun fromPage(main: MainActivity, json: String) {
        main.mJsInterface.jsToAndroid(json)
        idle()
    }

    @Test
    @Config(shadows = [DebugFlagWebView::class])
    fun launcherOpensTheMainScreenWithTheMapPage() {
        val app = RuntimeEnvironment.getApplication()
        // Uses the launch intent resolved from the manifest, so the test starts from the same
        // entry the home screen uses.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, launch).setup().get()
        // One second of looper time lets the welcome screen's delayed start of the next activity
        // run.
        idle(1000)
        val next: Intent = shadowOf(welcome).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The main screen is built with the exact intent the welcome screen started, extras
        // included.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // The update check answers "up to date" (the request itself is the network tests' and the
        // start program's): the start sequence goes on to load the map page.
        (main.mUpdateJsonViewModel.updateInfoView as MutableLiveData<String>)
            .postValue("""{"AnyGo":{"versionCode":0,"versionName":"0","releaseNote":""}}""")
        // Runs the main thread one task at a time, so the page load is seen before later bridge calls.
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        while (!lastToPage(main).startsWith("file:///android_asset/html/index.html#/") && System.currentTimeMillis() < end) {
            // When the queue is empty the clock moves 5 ms so delayed tasks come due; otherwise
            // one task runs. The whole loop is bounded by 10 s of real time.
            if (looper.isIdle) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(5))
                Thread.sleep(2)
            } else {
                looper.runOneTask()
            }
        }
        assertTrue(lastToPage(main), lastToPage(main).startsWith("file:///android_asset/html/index.html#/"))
        // A build that is not debuggable keeps the page closed to remote debugging.
        assertEquals(false, DebugFlagWebView.debugging)
    }

    @Test
    fun mapReadyInitsTheMapOrAsksForLocation() {
        val main = openMain()
        // Without location permission, map.ready opens LocationPermissionActivity. Once permission
        // is granted, the same message makes the app send operations.map.init to the page.
        fromPage(main, """{"type":"map.ready"}""")
        assertEquals(LocationPermissionActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        fromPage(main, """{"type":"map.ready"}""")
        assertTrue(lastToPage(main).contains("operations.map.init"))
    }

    @Test
    fun teleportNeedsATrialCountOrOpensThePurchasePrompt() {
        val main = openMain()
        // On a freshly opened screen, a teleport request opens GooglePurchaseActivity.
        fromPage(main, """{"type":"operations.teleport.request"}""")
        assertEquals(GooglePurchaseActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // A trial count from the counters: the position goes to the location back end and the count drops.
        main.mGooglePlayInitialized = true
        main.mTrailEnabled = true
        main.mHasFetchTrail = true
        // Two trials are left. After the teleport and its location record, the count is 1, the
        // deliver bar shows, and the location thread holds the new longitude as text.
        main.mTeleportTimes = 2
        fromPage(main, """{"type":"operations.teleport.done","data":{"lat":35.5,"lng":139.25}}""")
        fromPage(main, """{"type":"records.location","data":{"category":"teleport","coordinate":{"lat":35.5,"lng":139.25}}}""")
        assertEquals(1, main.mTeleportTimes)
        assertEquals(View.VISIBLE, main.binding.mainDeliverLayout.visibility)
        assertEquals("139.25", AppNetHelper.instance!!.thread!!.longitude)
        // Counts history rows on another thread, keeping database work off the main thread; the
        // loop polls for up to 5 s for the row the teleport wrote.
        val rows = {
            Executors.newSingleThreadExecutor().submit<Int> { main.getDatabase().deliverHistoryDao().loadDeliverHistory().size }.get()
        }
        val end = System.currentTimeMillis() + 5_000
        while (rows() == 0 && System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals(1, rows())
    }

    @Test
    fun aFavouritePlaceReachesThePageAsAPick() {
        val main = openMain()
        // A DeliverEvent, as the favourite and history screens post it, reaches the page as an
        // operations.location.pick call carrying its coordinates.
        AnyGoApp.appViewModel.deliverEvent.postValue(DeliverEvent(35.5, 139.25))
        idle()
        assertTrue(lastToPage(main), lastToPage(main).contains("operations.location.pick") && lastToPage(main).contains("139.25"))
    }

    @Test
    fun aGameTabSwitchPostsTheGoMode() {
        val main = openMain()
        // The don't-ask-again flag is set before the click, so the tab switches the go mode
        // directly.
        AppPrefs.putBoolean("pogo_dont_ask_again", true)
        main.binding.mainIvPogo.performClick()
        idle()
        assertEquals("POGO", AnyGoApp.appViewModel.goMode.value)
        assertTrue(main.binding.mainIvPogo.isSelected)
    }

    @Test
    fun theCooldownSwitchReachesThePageAndItsTimeTheUser() {
        val main = openMain()
        // The cooldown switch is app-wide LiveData. Each change is forwarded to the page as
        // settings.cooldown.enable or settings.cooldown.disable. The time the page reports comes
        // back to the user in a toast.
        AnyGoApp.appViewModel.cooldownState.postValue(true)
        idle()
        assertTrue(lastToPage(main), lastToPage(main).contains("settings.cooldown.enable"))
        fromPage(main, """{"type":"settings.cooldown.time","data":{"time":"12:30"}}""")
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("12:30"))
        AnyGoApp.appViewModel.cooldownState.postValue(false)
        idle()
        assertTrue(lastToPage(main), lastToPage(main).contains("settings.cooldown.disable"))
    }

    @Test
    fun pageRequestsOpenSettingsTheRemindSheetAndTheCooldownPage() {
        val main = openMain()
        fromPage(main, """{"type":"settings.open"}""")
        assertEquals(SettingActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // settings.cooldown.remind shows the bottom sheet in place, while settings.cooldown.link
        // starts an activity whose data contains /cooltime.
        fromPage(main, """{"type":"settings.cooldown.remind"}""")
        assertEquals(View.VISIBLE, main.mBottomRemindLayout.visibility)
        fromPage(main, """{"type":"settings.cooldown.link"}""")
        assertTrue(shadowOf(main).nextStartedActivity.dataString!!.contains("/cooltime"))
    }

    @Test
    fun aMapLoadErrorOffersAReloadOfThePage() {
        val main = openMain()
        fromPage(main, """{"type":"map.error","data":{"trace":"map","error":"MAP_LOAD_ERROR"}}""")
        assertTrue(main.mNetErrorDialog.isShowing)
        ((main.mNetErrorDialog.binding as TaskHolder).second as Button).performClick()
        // 600 ms of looper time lets the reload that follows the button run; the WebView shadow
        // counts exactly one reload.
        idle(600)
        assertEquals(1, shadowOf(main.binding.mainWebView).reloadInvocations)
    }

    @Test
    fun aRegisteredUsersSecondTeleportAsksForAReview() {
        val main = openMain()
        main.mIsRegistered = true
        // popOutDuration and loginDuration are 0 and mCompletedMoveCount is 1, so the teleport
        // below is the second move and shows the review dialog.
        main.mGoogleReviewJson = JSONObject("""{"enable":true,"description":"","popOutDuration":0,"loginDuration":0}""")
        main.mCompletedMoveCount = 1
        fromPage(main, """{"type":"operations.teleport.done","data":{"lat":35.5,"lng":139.25}}""")
        assertTrue(main.mGoogleReviewDialog.isShowing)
    }

    @Test
    fun aPlaySubscriptionTheStoreNoLongerHoldsIsClearedAtStart() {
        // The saved registration's purchase is not held by the store the test runs against, so the
        // start sequence clears the saved JSON when it reaches the Play step.
        AppPrefs.saveGoogleRegisterInfo(GoogleRegisterInfo("""{"orderId":"GPA.1","purchaseToken":"token-1"}"""))
        val main = openMain()
        // After the update check (up to date) the start sequence restores the Play registration.
        (main.mUpdateJsonViewModel.updateInfoView as MutableLiveData<String>)
            .postValue("""{"AnyGo":{"versionCode":0,"versionName":"0","releaseNote":""}}""")
        idle(600)
        assertFalse(AppPrefs.hasGoogleRegJson())
    }

    @Test
    fun aLicenceWithoutIosModeOffersTheMembershipTabsToUpgradeOrRegister() {
        val main = openMain()
        main.mGooglePlayInitialized = true
        // The licence is written to the shared store; finally overwrites it with an empty
        // LdRegisterInfo so it does not carry into later tests.
        AppPrefs.saveRegisterInfo(LdRegisterInfo("user@example.org", "L-1", "false"), 1)
        try {
            // With this licence, toggleIosMode opens the membership TabDialog on its second tab.
            // Its secondary button starts RegisterActivity, which the test reads from the
            // application shadow.
            main.toggleIosMode()
            val tabs = main.mVipDialog.value as TabDialog
            assertTrue(tabs.isShowing && tabs.binding.secondTab.isSelected)
            tabs.binding.secondaryButton.performClick()
            val app = shadowOf(RuntimeEnvironment.getApplication())
            assertEquals(RegisterActivity::class.java.name, app.nextStartedActivity.component!!.className)

            // A second toggle shows the dialog again. Confirm starts the purchase screen and sets
            // the control mode to ControlMode.IOS.
            main.toggleIosMode()
            tabs.binding.confirmButton.performClick()
            idle()
            assertEquals(GooglePurchaseActivity::class.java.name, app.nextStartedActivity.component!!.className)
            assertEquals(ControlMode.IOS, AnyGoApp.appViewModel.controlMode.value)
        } finally {
            AppPrefs.saveRegisterInfo(LdRegisterInfo(), -1)
        }
    }
}
