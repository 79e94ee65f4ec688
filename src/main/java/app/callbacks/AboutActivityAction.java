/*
 * A no-argument callback bound to an about screen: invoking it makes the screen show its content
 * and returns Kotlin's Unit, so it fits where a Kotlin function returning nothing is expected.
 */
package app.callbacks;

import com.dalnetro.anygoapp.activity.AboutActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AboutActivityAction implements Function0 {
    public final int index;

    public final AboutActivity activity;

    public AboutActivityAction(AboutActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        AboutActivity aboutActivity = this.activity;
        // Every index, unknown ones included, takes the same path, so the index does not change
        // the result.
        switch (index) {
            case 0:
                aboutActivity.showContent();
                return Unit.INSTANCE;
            case 1:
                aboutActivity.showContent();
                return Unit.INSTANCE;
            case 2:
                aboutActivity.showContent();
                return Unit.INSTANCE;
            default:
                aboutActivity.showContent();
                return Unit.INSTANCE;
        }
    }
}
