/*
 * Builds a lookup from WalkMode ordinal to a dense case number: TWO_POINT gives 1, MULTI_POINT 2,
 * JOYSTICK 3 and every other ordinal 0. A constant missing at run time raises NoSuchFieldError,
 * which is caught so its slot stays 0.
 */
package app.callbacks;

import com.dalnetro.anygoapp.bean.WalkMode;

public abstract class WalkModeMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[WalkMode.values().length];
        try {
            mapping[WalkMode.TWO_POINT.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[WalkMode.MULTI_POINT.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[WalkMode.JOYSTICK.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
