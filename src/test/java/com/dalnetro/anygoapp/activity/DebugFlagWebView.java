/*
 * Replaces WebView's static debugging switch with one that stores its argument in debugging.
 * MainScreenTest installs it through @Config(shadows) and reads the field after the map page
 * loads.
 */
package com.dalnetro.anygoapp.activity;

import android.webkit.WebView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView, keeping the remote-debugging switch that the map page sets. */
@Implements(WebView.class)
public class DebugFlagWebView extends ShadowWebView {
    /**
     * Boxed, so null means the switch was never called. The field is static and nothing here
     * resets it.
     */
    public static Boolean debugging;

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        debugging = enabled;
    }
}
