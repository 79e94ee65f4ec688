/*
 * Checks how the settings screen shows the licence state and how it reacts to its controls.
 * Licence and switch values are written to AppPrefs before the activity opens. Because AppPrefs
 * keeps its values across tests, noLicence clears them on both sides of every test. open() idles
 * the main looper after setup, so work posted during creation has run before any binding is read.
 * The expired-prompt test fills the database from DbMigrations on another thread and then polls
 * the dialog text, because the counts arrive later.
 */
package com.dalnetro.anygoapp.activity

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.db.migration.DbMigrations
import app.favorites.DeliverFavorite
import app.favorites.WalkFavorite
import app.dialog.AppDialog
import com.dalnetro.anygoapp.AnyGoApp
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.bean.GoogleRegisterInfo
import com.dalnetro.anygoapp.bean.Coordinate
import com.dalnetro.anygoapp.bean.LdRegisterInfo
import com.dalnetro.anygoapp.utils.AppPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    /** AppPrefs keeps one store for the whole run, so each test starts and ends with no licence. */
    @Before
    @After
    fun noLicence() {
        AppPrefs.saveRegisterInfo(LdRegisterInfo(), 0)
        AppPrefs.saveGoogleRegisterInfo(GoogleRegisterInfo())
        // The tests that show a licence also set key_controller_open to true, so it is reset
        // together with the licences.
        AppPrefs.putBoolean("key_controller_open", false)
        AppPrefs.putBoolean("enable_cool_time", false)
    }

    private fun open(): SettingActivity {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * isExpire is passed as a string; "true" gives the expired case, in which the renew button
     * must show.
     */
    private fun registerByEmail(isExpire: String = "false") {
        AppPrefs.saveRegisterInfo(LdRegisterInfo("user@example.org", "LICENCE-1", isExpire), 0)
        AppPrefs.putBoolean("key_controller_open", true)
    }

    @Test
    fun unregisteredShowsTheRegisterCard() {
        val b = open().binding
        assertEquals(View.VISIBLE, b.setCardRegister.visibility)
        assertEquals(View.GONE, b.setLayoutUser.visibility)
        assertEquals(View.VISIBLE, b.setTxUnregisteredHint.visibility)
        assertEquals(View.GONE, b.setTxRegisteredHint.visibility)
    }

    @Test
    fun emailLicenceShowsTheUserBlockWithRenewWhenExpired() {
        registerByEmail(isExpire = "true")
        val b = open().binding
        assertEquals(View.GONE, b.setCardRegister.visibility)
        assertEquals(View.VISIBLE, b.setLayoutUser.visibility)
        assertEquals("user@example.org", b.setTxAccount.text.toString())
        assertEquals(View.VISIBLE, b.setIvAccount.visibility)
        assertEquals(View.VISIBLE, b.setBtnRenew.visibility)
        assertEquals(View.VISIBLE, b.setTxRegisteredStatus.visibility)
    }

    @Test
    fun playSubscriberShowsTheUserBlockWithoutAccountActions() {
        // A Google record holding only a productId, with no email licence: the user block shows,
        // but without the account icon or the renew button.
        AppPrefs.saveGoogleRegisterInfo(GoogleRegisterInfo("{\"productId\":\"basic-1month\"}"))
        AppPrefs.putBoolean("key_controller_open", true)
        val b = open().binding
        assertEquals(View.GONE, b.setCardRegister.visibility)
        assertEquals(View.VISIBLE, b.setLayoutUser.visibility)
        assertEquals(View.GONE, b.setIvAccount.visibility)
        assertEquals(View.GONE, b.setBtnRenew.visibility)
    }

    @Test
    fun coolTimeSwitchStoresThePrefAndPostsTheValue() {
        val b = open().binding
        // Setting isChecked fires the switch listener, and the idle lets the posted value reach
        // cooldownState before the asserts.
        b.setSwCoolTime.isChecked = true
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AppPrefs.getBoolean("enable_cool_time", false))
        assertEquals(true, AnyGoApp.appViewModel.cooldownState.value)
    }

    @Test
    fun logoutClearsTheStoredLicence() {
        registerByEmail()
        val b = open().binding
        b.setIvAccount.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AppDialog
        // The side margin is a share of the screen width, so the dialog stays on screen.
        assertTrue(dialog.window!!.attributes.horizontalMargin < 1f)
        // Confirming logout removes the email licence; after the looper runs, the screen is back
        // to the register card.
        dialog.binding.root.findViewById<Button>(R.id.logout_confirm)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(AppPrefs.hasEmail())
        assertEquals(View.VISIBLE, b.setCardRegister.visibility)
        assertEquals(View.GONE, b.setLayoutUser.visibility)
    }

    @Test
    fun theExpiredPromptNamesEachFavouriteCountOnce() {
        val db = DbMigrations.buildDatabase(RuntimeEnvironment.getApplication())
        // The inserts run on a separate thread, and get() blocks until they finish, so the data is
        // stored before the activity opens.
        Executors.newSingleThreadExecutor().submit {
            // 66 places and one route give the two counts that the prompt must name, each of them
            // exactly once.
            repeat(66) { db.deliverFavoriteDao().insertFavorite(DeliverFavorite(-1, "P$it", "1.5", "2.5", "", "2026-01-01 10:00:00")) }
            db.walkFavoriteDao().insert(WalkFavorite(1, "Route", "walk", "1", "", "2026-01-01 10:00:00", listOf(Coordinate(1.5, 2.5))))
        }.get()
        db.close()
        val activity = open()
        // Posting true to expiredState shows the expired prompt; its second line is filled in
        // later.
        AnyGoApp.appViewModel.expiredState.postValue(true)
        val line = activity.mExpiredDialog.binding.secondText as TextView
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to ten seconds. Each pass moves the main looper on by 100 ms and sleeps 20
        // ms so background work can finish, and the loop stops as soon as the line starts with
        // "You saved".
        while (!line.text.startsWith("You saved") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertEquals("You saved 66 favourite places and 1 favourite routes.", line.text.toString())
    }
}
