/*
 * Makes two screen checks. Confirming the location guide with the agree box ticked finishes it and
 * stores today's date as the remind-me-later value. BrowserActivity loads the URL from its url
 * extra into its WebView.
 */
package com.dalnetro.anygoapp.activity

import android.content.Intent
import android.os.Looper
import com.dalnetro.anygoapp.utils.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class IosGuideAndBrowserTest {

    @Test
    fun iPhoneGuideConfirmClosesAndStoresRemindMeLater() {
        val controller = Robolectric.buildActivity(IOSLocationGuideActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val guide = controller.get()
        guide.binding.cbAgree.isChecked = true
        guide.binding.btnConfirm.performClick()
        assertTrue(guide.isFinishing)
        // The stored value is read after teardown, so a write made while the screen closes also
        // counts.
        controller.pause().stop().destroy()
        // Builds today's date in the stored format: a four-digit year, then zero-padded month and
        // day. Calendar's month is zero-based, hence the plus one, so month index 2 becomes 03.
        val now = Calendar.getInstance()
        val today = String.format("%04d-%02d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
            now.get(Calendar.DAY_OF_MONTH))
        assertEquals(today, AppPrefs.getString("key_ble_location_remind_me_later", ""))
    }

    @Test
    fun browserLoadsTheUrlExtra() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BrowserActivity::class.java)
            .putExtra("url", "http://127.0.0.1:8089/page.html")
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, intent).setup().get()
        // The WebView shadow's lastLoadedUrl holds the last loadUrl argument, which shows the
        // extra was passed on unchanged.
        assertEquals("http://127.0.0.1:8089/page.html", shadowOf(browser.binding.webView).lastLoadedUrl)
    }
}
