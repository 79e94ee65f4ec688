/*
 * A Runnable whose mode picks one call on target: rebuild a toolbar's menu, or hand target to a
 * static helper of Carousel, ProcessLifecycleOwner or FirebaseInstallations. Mode 6 passes a
 * WorkInitializer on to a SharedLibraryCallback.
 */
package app.callbacks

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.helper.widget.Carousel
import androidx.core.view.inputmethod.SharedLibraryCallback
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.firebase.installations.FirebaseInstallations

/**
 * Shared runnable; [mode] selects the action and [target] is the object it acts on. Only the modes
 * that act on library classes (3-7) are here; the app's modes (0-2 and the register screen's) are
 * in the built class of the same name.
 */
class ScreenRunnable(val target: Any, val mode: Int) : Runnable {
    /**
     * Each mode casts target to a specific type. A mismatched target throws ClassCastException
     * when the runnable runs.
     */
    override fun run() {
        // The when has no else, so a mode outside 3 to 7 does nothing.
        when (mode) {
            // This rebuilds the toolbar's menu items.
            3 -> (target as Toolbar).invalidateMenu()
            4 -> Carousel.a(target as Carousel)
            5 -> ProcessLifecycleOwner.a(target as ProcessLifecycleOwner)
            6 -> {
                val initializer = target as WorkInitializer
                // Kind 5 lands in the else branch of SharedLibraryCallback.execute, which casts
                // target back to WorkInitializer.
                val callback = SharedLibraryCallback(initializer, 5)
                initializer.d.b(callback)
            }
            7 -> {
                FirebaseInstallations.d(target as FirebaseInstallations)
            }
        }
    }
}
