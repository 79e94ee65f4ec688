/*
 * Runs MainActivity with the real FloatingWindowService bound, and drives walks and the joystick
 * through the page bridge. It checks the float windows, the bottom panels and the messages loaded
 * back into the web view. Commands go in through mJsInterface.jsToAndroid, and replies are read
 * from the web view's last loaded URL. setUp grants network, location and overlay access and
 * registers the service's own binder. tearDown stops the activity, then the AppNetHelper thread,
 * then the windows, and resets the preferences. Walk steps reach the GPS provider through the
 * TestProviders shadow.
 */
package com.dalnetro.anygoapp.activity

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import app.binding.ButtonLayoutBinding
import app.mocklocation.AppNetHelper
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.service.FloatingWindowService
import com.dalnetro.anygoapp.utils.AppPrefs
import com.dalnetro.anygoapp.view.JoyStickView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLocationManager
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowSettings
import java.time.Duration
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WalkAndJoystickTest.TestProviders::class])
class WalkAndJoystickTest {

    /**
     * Robolectric's LocationManager has no test providers: this one keeps the added ones, and a location
     * set on one becomes that provider's last known location, as on a device.
     */
    @Implements(LocationManager::class)
    class TestProviders : ShadowLocationManager() {
        /**
         * Only names in this set accept a location; any other name fails the require.
         */
        private val added = HashSet<String>()

        @Implementation
        protected fun addTestProvider(name: String, network: Boolean, satellite: Boolean, cell: Boolean, cost: Boolean,
                                      altitude: Boolean, speed: Boolean, bearing: Boolean, power: Int, accuracy: Int) {
            added.add(name)
        }

        @Implementation
        protected fun setTestProviderLocation(name: String, location: Location) {
            require(name in added) { "$name is not a test provider" }
            // simulateLocation makes the location the last known one for its provider, which is
            // what providerLatitude reads.
            simulateLocation(location)
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * One controller is shared across the test: setUp creates the service with it, and the walk
     * tests send start commands through it.
     */
    private val serviceController = Robolectric.buildService(FloatingWindowService::class.java)
    private lateinit var service: FloatingWindowService
    private lateinit var controller: ActivityController<MainActivity>

    /** Online, location and float-window permissions granted, social mode, and the service ready to bind. */
    @Before
    fun setUp() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // An active network with the INTERNET capability makes the app see itself as online.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        ShadowSettings.setCanDrawOverlays(true)
        // AppPrefs outlives each test, so SOCIAL mode is set here and set again in tearDown.
        AppPrefs.putString("key_go_mode", "SOCIAL")
        // Robolectric binds a service only to the binder a test gives it: the real service's own.
        service = serviceController.create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, FloatingWindowService::class.java), service.onBind(Intent()))
    }

    @After
    fun tearDown() {
        // The activity is torn down only if the test opened it. The network thread is then
        // interrupted and joined for up to two seconds, so it does not run on into the next test.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        AppNetHelper.instance?.thread?.interrupt()
        AppNetHelper.instance?.thread?.join(2_000)
        AppNetHelper.instance = null
        // Removes the windows the service added, so a later test starts with none attached.
        service.removeWindows()
        ShadowSettings.setCanDrawOverlays(false)
        AppPrefs.putString("key_go_mode", "SOCIAL")
        AppPrefs.putBoolean("enable_float_window", false)
    }

    /**
     * idleFor moves the main looper clock on by ms and runs whatever becomes due; idle() then runs
     * anything that was posted meanwhile.
     */
    private fun idle(ms: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openMain(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return controller.get()
    }

    /**
     * Messages to the page are read back from the last URL the web view loaded, so this holds the
     * latest one; it is empty if nothing has been sent.
     */
    private fun lastToPage(main: MainActivity) = shadowOf(main.binding.mainWebView).lastLoadedUrl ?: ""

    private fun fromPage(main: MainActivity, json: String) {
        main.mJsInterface.jsToAndroid(json)
        idle()
    }

    /**
     * Polls in real time for up to five seconds, for work done on other threads. The final assert
     * fails if the condition is still false.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(condition())
    }

    /**
     * A step message that moves the walk to the given latitude at a fixed longitude of 121.5.
     */
    private fun step(main: MainActivity, lat: Double) = fromPage(main,
        """{"type":"operations.walk.step","mode":"two_point","data":{"lat":$lat,"lng":121.5,"distance":10.0,"time":5,"name":""}}""")

    private fun providerLatitude() =
        app.getSystemService(LocationManager::class.java)!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.latitude

    /** A two-point walk opened from the page, with trial counts left. */
    private fun openTwoPointWalk(): MainActivity {
        val main = openMain()
        // Set directly on the activity, because fromPage handles the message at once;
        // mTwoPointTimes at 2 leaves uses to spend.
        main.mGooglePlayInitialized = true
        main.mTrailEnabled = true
        main.mHasFetchTrail = true
        main.mTwoPointTimes = 2
        fromPage(main, """{"type":"operations.walk.two_point","data":{"lat":"25.05","lng":"121.5","name":"B","distance":120.0,"time":60}}""")
        return main
    }

    /** A two-point walk opened from the page and started from the walk panel, its float window added. */
    private fun startTwoPointWalk(): MainActivity {
        val main = openTwoPointWalk()
        // Delivers the start command the activity asked for, so the service is running before the
        // control button starts the walk.
        serviceController.withIntent(shadowOf(app).nextStartedService).startCommand(0, 1)
        main.mBottomWalkLayout.binding.controlButton.performClick()
        idle()
        return main
    }

    /** Presses the view, moves the finger by (dx, dy) and lets go. */
    private fun drag(view: View, dx: Float, dy: Float) {
        // All three events share one timestamp and start at (10, 10), so the move and the release
        // land exactly dx, dy away.
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10f + dx, 10f + dy, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10f + dx, 10f + dy, 0))
    }

    private fun assertStartsMainActivity(button: View) {
        // Clearing the queue first means the next started activity is the one the click started.
        shadowOf(app).clearNextStartedActivities()
        button.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun twoPointWalkRunsThroughTheServiceAndTheTestProvider() {
        val main = openTwoPointWalk()
        // Opening the walk only records the service start; the test delivers that intent itself
        // through serviceController.
        val started = shadowOf(app).nextStartedService
        assertEquals(FloatingWindowService::class.java.name, started.component!!.className)
        serviceController.withIntent(started).startCommand(0, 1)
        assertNotNull(shadowOf(service).lastForegroundNotification)
        // The exact instance shows that the binder registered in setUp is the one that was bound.
        assertTrue(main.mServiceBound && main.mFloatingWindowService === service)
        assertEquals(View.VISIBLE, main.mBottomWalkLayout.visibility)

        main.mBottomWalkLayout.binding.controlButton.performClick()
        idle()
        assertTrue(lastToPage(main), lastToPage(main).contains("operations.walk.action"))
        assertTrue(service.floatWindowBinding.root.isAttachedToWindow)

        // Each step must reach the GPS provider before the next one is sent. waitFor polls instead
        // of idling, since the update may come from another thread.
        step(main, 25.01)
        waitFor { providerLatitude() == 25.01 }
        step(main, 25.02)
        waitFor { providerLatitude() == 25.02 }

        // With the activity in the background the float window shows, and its star3 button pauses
        // the walk.
        controller.pause().stop()
        idle()
        assertEquals(View.VISIBLE, service.floatWindowBinding.root.visibility)
        service.floatWindowBinding.star3.performClick()
        assertTrue(lastToPage(main), lastToPage(main).contains("operations.walk.pause"))

        // Back in the foreground the float window hides, and the panel's control button now
        // continues the walk.
        controller.start().resume()
        idle()
        assertEquals(View.GONE, service.floatWindowBinding.root.visibility)
        main.mBottomWalkLayout.binding.controlButton.performClick()
        assertTrue(lastToPage(main), lastToPage(main).contains("operations.walk.continue"))
    }

    @Test
    fun theWalkPanelShowsItsFiguresBelowTheGameCard() {
        val main = openTwoPointWalk()
        val panel = main.mBottomWalkLayout.binding
        // durationText is made visible first, so that all four figures are laid out with a height.
        panel.durationText.visibility = View.VISIBLE
        idle()
        // The y coordinate of a view's top edge within its window.
        fun top(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1]
        val cardBottom = top(main.binding.mainCardGame) + main.binding.mainCardGame.height
        for (view in listOf(panel.titleText, panel.labelText, panel.distanceText, panel.durationText)) {
            assertTrue("${view.text} at ${top(view)}, card ends at $cardBottom", top(view) >= cardBottom && view.height > 0)
        }
    }

    @Test
    fun aWalkStartAsksForTheFloatWindowPermissionFirst() {
        // Without overlay access, starting the walk opens AlertPermissionActivity with request
        // code 39 and holds the float window back until RESULT_OK returns.
        ShadowSettings.setCanDrawOverlays(false)
        val main = startTwoPointWalk()
        val ask = shadowOf(main).nextStartedActivityForResult
        assertEquals(AlertPermissionActivity::class.java.name, ask.intent.component!!.className)
        assertEquals(39, ask.requestCode)
        assertFalse(service.floatWindowBinding.root.isAttachedToWindow)
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null)
        idle()
        assertTrue(service.floatWindowBinding.root.isAttachedToWindow)
    }

    @Test
    fun joystickKnobSendsADirectionToThePage() {
        val main = openMain()
        fromPage(main, """{"type":"operations.joystick.request"}""")
        // The joystick window's root is joystickBinding.__db; it is attached as soon as the
        // request is handled.
        val root = service.joystickBinding.__db as View
        assertTrue(root.isAttachedToWindow)
        assertEquals(View.VISIBLE, main.mBottomJoystickLayout.visibility)
        assertTrue(lastToPage(main), lastToPage(main).contains("operations.joystick.open"))

        val knob = service.joystickBinding.__insertionAdapterOfWalkFavorite as JoyStickView
        // With r = getOUT_RADIUS(), the touch goes to (2r - 1, r), which is r - 1 to the right of
        // the centre point (r, r) that the later tap uses. For r = 100 that is (199, 100).
        val edge = knob.getOUT_RADIUS() * 2 - 1
        val centre = knob.getOUT_RADIUS()
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE)) {
            knob.dispatchTouchEvent(MotionEvent.obtain(time, time, action, edge, centre, 0))
        }
        idle()
        assertTrue(lastToPage(main), lastToPage(main).contains("operations.direction.update"))

        // A tap in the centre starts the joystick walk.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            knob.dispatchTouchEvent(MotionEvent.obtain(time, time, action, centre, centre, 0))
        }
        idle()
        assertTrue(lastToPage(main), lastToPage(main).contains("operations.joystick.go"))
    }

    @Test
    fun aWalkFavouriteIsSavedUnderItsName() {
        val main = openMain()
        // A route favourite opens a naming dialog, and the name typed there replaces the route's
        // own name "A,B".
        fromPage(main, """{"type":"operations.favorite.route","data":{"category":"two_point","route":
            {"coordinates":[{"lat":25.0,"lng":121.5},{"lat":25.05,"lng":121.5}],"distance":120.0,"name":"A,B"}}}""")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(2131296482)!!.setText("Evening")
        dialog.findViewById<View>(2131296481)!!.performClick()
        // The names are read on another thread and waited for; waitFor retries because the save is
        // not finished when the click returns.
        val names = {
            Executors.newSingleThreadExecutor().submit<List<String>> { main.getDatabase().walkFavoriteDao().getFavorites().map { it.name } }.get()
        }
        waitFor { names() == listOf("Evening") }
    }

    @Test
    fun anArrivedWalkShowsTheArrivedSheet() {
        val main = openMain()
        // A walk is opened first; the arrived message then swaps the walk panel for the arrived
        // sheet, which shows the type label and the place name from the message.
        fromPage(main, """{"type":"operations.walk.two_point","data":{"lat":"25.05","lng":"121.5","name":"B","distance":120.0,"time":60}}""")
        fromPage(main, """{"type":"operations.walk.arrived","mode":"two_point","data":{"lat":25.05,"lng":121.5,"distance":120.0,"time":60,"name":"Harbour"}}""")
        assertEquals(View.GONE, main.mBottomWalkLayout.visibility)
        assertEquals(View.VISIBLE, main.mBottomWalkArrivedLayout.visibility)
        assertEquals(main.getString(R.string.walk_type_two_point), main.mBottomWalkArrivedLayout.binding.primaryText.text.toString())
        assertTrue(main.mBottomWalkArrivedLayout.binding.secondaryText.text.contains("Harbour"))
    }

    @Test
    fun floatWindowButtonsMoveResizeGoBackAndStop() {
        val main = startTwoPointWalk()
        val window = service.floatWindowBinding
        val params = window.root.layoutParams as WindowManager.LayoutParams
        // The float window sits at the top right, so a drag to the right lowers x.
        drag(window.star2, 50f, 20f)
        // After a (50, 20) drag on star2, x is 50 and y is 120.
        assertEquals(50, params.x)
        assertEquals(120, params.y)
        // star4 resizes: a 500 px drag grows the window past service.windowWidth and keeps it
        // square.
        drag(window.star4, 500f, 0f)
        assertTrue("${params.width}", params.width > service.windowWidth && params.height == params.width)

        // In the background, star1 brings MainActivity back and star5 cancels the walk; the
        // stopped message from the page then hides the window.
        controller.pause().stop()
        idle()
        assertStartsMainActivity(window.star1)
        window.star5.performClick()
        assertTrue(lastToPage(main), lastToPage(main).contains("operations.walk.cancel"))
        fromPage(main, """{"type":"operations.walk.stopped"}""")
        assertEquals(View.GONE, window.root.visibility)
    }

    @Test
    fun theJoystickAsksForTheFloatWindowPermissionFirst() {
        ShadowSettings.setCanDrawOverlays(false)
        val main = openMain()
        fromPage(main, """{"type":"operations.joystick.request"}""")
        val ask = shadowOf(main).nextStartedActivityForResult
        assertEquals(AlertPermissionActivity::class.java.name, ask.intent.component!!.className)
        // The joystick asks with a request code of its own, 40, where the walk uses 39.
        assertEquals(40, ask.requestCode)
        assertFalse((service.joystickBinding.__db as View).isAttachedToWindow)
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null)
        idle()
        assertTrue((service.joystickBinding.__db as View).isAttachedToWindow)
    }

    @Test
    fun joystickWindowMovesResizesExpandsAndCloses() {
        val main = openMain()
        fromPage(main, """{"type":"operations.joystick.request"}""")
        val joystick = service.joystickBinding
        val root = joystick.__db as View
        val params = root.layoutParams as WindowManager.LayoutParams
        // The same (50, 20) drag on this window gives x = 50 and y = 20.
        drag(joystick.__deletionAdapterOfWalkFavorite as View, 50f, 20f)
        assertEquals(50, params.x)
        assertEquals(20, params.y)
        drag(joystick.__updateAdapterOfWalkFavorite as View, 500f, 0f)
        assertTrue("${params.width}", params.width > service.windowWidth && params.height == params.width)

        // In the background the expand button shows and brings the app back.
        controller.pause().stop()
        idle()
        val expand = joystick.__deletionAdapterOfWalkFavorite_1 as View
        assertEquals(View.VISIBLE, expand.visibility)
        assertStartsMainActivity(expand)
        controller.start().resume()
        idle()

        (joystick.converter as View).performClick()
        assertEquals(View.GONE, root.visibility)
        assertEquals(View.GONE, main.mBottomJoystickLayout.visibility)
        assertTrue(lastToPage(main), lastToPage(main).contains("operations.joystick.close"))
    }

    @Test
    fun walkPanelSendsSpeedAndRealisticAndExitsAfterConfirmation() {
        val main = startTwoPointWalk()
        val panel = main.mBottomWalkLayout.binding
        // The panel opens at 1 m/s; "+" adds half a metre a second.
        panel.speedIncreaseImage.performClick()
        // 1 plus 0.5 gives 1.5, which is found as ":1.5" in the message.
        assertTrue(lastToPage(main), lastToPage(main).contains("operations.walk.speed") && lastToPage(main).contains(":1.5"))
        panel.speedVariableCheckBox.performClick()
        assertTrue(lastToPage(main), lastToPage(main).contains("operations.walk.realistic") && lastToPage(main).contains("true"))

        // Tapping labelText asks whether to quit; the dialog's second button confirms, and the
        // walk is cancelled.
        panel.labelText.performClick()
        val quitDialog = main.mRemindDialog
        assertTrue(quitDialog.isShowing)
        (quitDialog.binding as ButtonLayoutBinding).secondButton.performClick()
        assertTrue(!quitDialog.isShowing)
        assertTrue(lastToPage(main), lastToPage(main).contains("operations.walk.cancel"))
    }
}
