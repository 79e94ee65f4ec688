/*
 * Checks the speed controls of BottomWalkLayout. The decrease, reset and increase buttons report
 * new speeds through the speed callback, and the speed stays between the bounds. The seek bar, arc
 * text and speedValue follow the set speed. The layout is attached to a plain Activity, and every
 * reported value is collected in order for one final comparison.
 */
package com.dalnetro.anygoapp.view.dialog

import android.app.Activity
import android.app.Application
import com.dalnetro.anygoapp.utils.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BottomWalkLayoutTest {
    @Test
    fun speedButtonsStepByHalfMetreAndStayInRange() {
        // Set before the layout is built, because the layout is constructed right after with this
        // application in place.
        AppUtils.application = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val walk = BottomWalkLayout(activity)
        activity.setContentView(walk)
        val reported = ArrayList<Float>()
        walk.setOnSpeedChangeCallback { reported.add(it) }
        // This call does not appear in the reported list, which shows that setSpeedValue sets the
        // speed without calling the callback.
        walk.setSpeedValue(1f)
        val b = walk.binding

        // From 1: the first decrease gives 0.5, the second stays at 0.5, which shows 0.5 is the
        // floor. Reset then gives 2 and increase gives 2.5.
        b.speedDecreaseImage.performClick()
        b.speedDecreaseImage.performClick()
        b.speedResetImage.performClick()
        b.speedIncreaseImage.performClick()
        walk.setSpeedValue(28f)
        // At 28 an increase still reports, but reports 28 again, which shows 28 is the ceiling.
        b.speedIncreaseImage.performClick()

        assertEquals(listOf(0.5f, 0.5f, 2f, 2.5f, 28f), reported)
        // The seek bar counts half-metre steps: 28 / 0.5 = 56.
        assertEquals(56, b.speedSeekBar.progress)
        assertEquals("28.0m/s", b.speedArcText.text.toString())
        // speedValue is an Int, so 28f reads back as 28.
        assertEquals(28, walk.speedValue)
    }
}
