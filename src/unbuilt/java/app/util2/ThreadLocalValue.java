/*
 * Gives each thread its own first value: Integer 0 for kind 0, otherwise a new SecureRandom,
 * created on the first get.
 */
package app.util2;

import java.security.SecureRandom;

public final class ThreadLocalValue extends ThreadLocal {
    public final int kind;

    public ThreadLocalValue(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object initialValue() {
        switch (kind) {
            case 0:
                return 0;
            default:
                return new SecureRandom();
        }
    }
}
