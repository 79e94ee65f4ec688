package com.dalnetro.anygoapp.activity

import android.os.Looper
import android.view.View
import android.widget.Button
import app.dialog.AppDialog
import com.dalnetro.anygoapp.AnyGoApp
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.bean.GoogleRegisterInfo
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    /** AppPrefs keeps one store for the whole run, so each test starts and ends with no licence. */
    @Before
    @After
    fun noLicence() {
        AppPrefs.saveRegisterInfo(LdRegisterInfo(), 0)
        AppPrefs.saveGoogleRegisterInfo(GoogleRegisterInfo())
        AppPrefs.putBoolean("key_controller_open", false)
        AppPrefs.putBoolean("enable_cool_time", false)
    }

    private fun open(): SettingActivity {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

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
        dialog.binding.root.findViewById<Button>(R.id.logout_confirm)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(AppPrefs.hasEmail())
        assertEquals(View.VISIBLE, b.setCardRegister.visibility)
        assertEquals(View.GONE, b.setLayoutUser.visibility)
    }
}
