/*
 * Keeps one integer code per thread, starting at 0 in each thread. isTryAgain checks the calling
 * thread's code.
 */
package app.util2;

public final class Errno {
    public static final ThreadLocalValue errnoLocal = new ThreadLocalValue(0);

    public static boolean isTryAgain() {
        return current() == 35;
    }

    public static int current() {
        return (Integer) errnoLocal.get();
    }

    public static void set(int value) {
        errnoLocal.set(value);
    }

    @Override
    public final String toString() {
        return "Errno[" + current() + "]";
    }
}
