/*
 * Runs GooglePurchaseActivity as the Play-channel build does, against BillingStandIn.
 * PlayChannelShadow makes AppPrefs.isGoogleChannel return true; this needs the utils package
 * instrumented so Robolectric can shadow an app class. One test checks that the screen connects
 * and, with no products from the store, refuses to continue. The other adds a purchase and checks
 * that it is acknowledged, saved as the licence JSON, and closes the screen. The store is emptied
 * before each test and the saved licence is reset after it.
 */
package com.dalnetro.anygoapp.activity

import android.os.Looper
import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingStandIn
import com.android.billingclient.api.Purchase
import com.dalnetro.anygoapp.R
import com.dalnetro.anygoapp.bean.GoogleRegisterInfo
import com.dalnetro.anygoapp.utils.AppPrefs
import java.time.Duration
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

/** The build's channel is not Google Play; these tests run the screen as the Play-channel build does. */
@Implements(AppPrefs::class)
class PlayChannelShadow {
    /**
     * Only this method is shadowed; the rest of AppPrefs keeps its real code, so the tests still
     * read and write real preferences.
     */
    @Implementation
    fun isGoogleChannel(): Boolean = true
}

/**
 * instrumentedPackages adds the app's utils package to what Robolectric instruments; without it
 * the AppPrefs shadow would not take effect.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayChannelShadow::class], instrumentedPackages = ["com.dalnetro.anygoapp.utils"])
class GooglePurchaseActivityTest {

    @Before
    fun emptyStore() = BillingStandIn.clear()

    /** The store outlives a test: the Play licence a purchase stored goes again. */
    @After
    fun noPlayLicence() = AppPrefs.saveGoogleRegisterInfo(GoogleRegisterInfo())

    private fun openScreen(): GooglePurchaseActivity {
        val activity = Robolectric.buildActivity(GooglePurchaseActivity::class.java).setup().get()
        // One second of looper time lets the queued billing connection and product-query callbacks
        // run before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return activity
    }

    @Test
    fun connectsAndShowsTheUnpaidOutcome() {
        val activity = openScreen()
        // A non-null, ready client shows that the connection finished during openScreen.
        assertTrue(activity.billingClient!!.isReady)
        // no product details from the store: the app's own placeholder cards, which cannot be bought
        assertEquals(View.VISIBLE, activity.binding.clSub.rectangleWeek.visibility)
        // With no card bound to a product, continue shows the select-card toast instead of
        // starting a purchase.
        activity.binding.clSub.btnContinue.performClick()
        assertEquals(activity.getString(R.string.select_right_card), ShadowToast.getTextOfLatestToast())
        assertFalse(AppPrefs.hasGoogleRegJson())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aPurchaseIsAcknowledgedAndStoredAsThePlayLicence() {
        val activity = openScreen()
        // acknowledged is false, so acknowledging is left to the screen; the check below looks for
        // it by the purchase token.
        val json = """{"productId":"anygo_basic_v2_168","purchaseToken":"token-1","purchaseState":0,"acknowledged":false}"""
        BillingStandIn.addPurchase(BillingClient.ProductType.SUBS, Purchase(json, ""))
        // idle runs the main-thread work that follows the new purchase before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(BillingStandIn.isAcknowledged("token-1"))
        // The stored licence is the purchase's JSON, character for character.
        assertEquals(json, AppPrefs.googleRegisterInfo().googleRegJson)
        assertTrue(activity.isFinishing)
    }
}
