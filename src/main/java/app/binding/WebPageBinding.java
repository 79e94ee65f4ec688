/*
 * Holds a title bar and a WebView under a ConstraintLayout root. The constructor stores the three
 * views as given, and getRoot returns the root for attaching.
 */
package app.binding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalnetro.anygoapp.view.TitleView;

public final class WebPageBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final TitleView titleView;
    public final WebView webView;

    public WebPageBinding(ConstraintLayout rootView, TitleView titleView, WebView webView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.webView = webView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }
}
