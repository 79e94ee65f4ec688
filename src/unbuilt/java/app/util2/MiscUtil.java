/*
 * Small helpers: argument checks, random ints from a per-thread SecureRandom, array resizing, and
 * a base-31 char encoding.
 */
package app.util2;

import java.lang.reflect.Array;
import java.security.SecureRandom;

public abstract class MiscUtil {
    public static final ThreadLocalValue secureRandomLocal = new ThreadLocalValue(1);

    public static void checkArgument(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    public static int nextRandomInt() {
        return ((SecureRandom) secureRandomLocal.get()).nextInt();
    }

    // Grows or shrinks the array; when growing, skip keeps the items at the start,
    // when shrinking, skip keeps the tail.
    public static Object[] resizeArray(Class type, Object[] original, int newSize, boolean skip) {
        Object[] copy;
        if (newSize > original.length) {
            copy = (Object[]) Array.newInstance(type, newSize);
            if (skip) {
                System.arraycopy(original, 0, copy, 0, original.length);
            } else {
                System.arraycopy(original, 0, copy, newSize - original.length, original.length);
            }
        } else {
            // Equal sizes return the original array itself, not a copy. For example, [a,b] grown
            // to 4 without skip gives [null,null,a,b]. [a,b,c] shrunk to 2 gives [b,c] with skip
            // and [a,b] without.
            if (newSize >= original.length) {
                return original;
            }

            copy = (Object[]) Array.newInstance(type, newSize);
            if (skip) {
                System.arraycopy(original, original.length - newSize, copy, 0, newSize);
            } else {
                System.arraycopy(original, 0, copy, 0, newSize);
            }
        }

        return copy;
    }

    /**
     * Quotients from 1 to 122 are appended as a single char, and larger quotients are split again.
     * For example, 5000 has quotient 161, which becomes chars 5 and 6, and then the remainder 9 is
     * appended, giving chars 5, 6, 9.
     */
    public static void appendBase31(int value, StringBuilder builder) {
        int c = value / 31;
        int mod = value % 31;
        if (c > 122) {
            appendBase31(c, builder);
        } else if (c != 0) {
            builder.append((char)c);
        }

        builder.append((char)mod);
    }
}
