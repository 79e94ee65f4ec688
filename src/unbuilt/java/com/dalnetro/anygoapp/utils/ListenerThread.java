/*
 * Runs a thread factory's Runnable at a lowered priority and, if the factory asks, forbids network
 * access. Any throwable the Runnable raises is logged instead of passed on.
 */
package com.dalnetro.anygoapp.utils;

import android.os.Process;
import android.os.StrictMode;
import android.util.Log;

import executor.PriorityThreadFactory;

/**
 * The mode 1 role of the built ListenerThread (a thread factory's worker, from the factory
 * constructor, runs the given Runnable). Nothing in the app constructs it; PriorityThreadFactory is
 * not in the tree.
 */
public final class ListenerThread extends Thread {
    public final int mode;
    public final Object target;

    @Override
    public final void run() {
        // There is only a default branch, so the mode value never changes what runs.
        switch (this.mode) {
            default:
                // On Android's scale larger numbers mean lower priority, so 9 runs below the
                // default of 0.
                Process.setThreadPriority(9);
                // With penaltyDeath, any network access from this thread ends the process.
                if (((PriorityThreadFactory) this.target).preventNetworkOperations) {
                    StrictMode.setThreadPolicy((new StrictMode.ThreadPolicy.Builder()).detectNetwork().penaltyDeath().build());
                }
                try {
                    // super.run() runs the Runnable given to the constructor.
                    super.run();
                } catch (Throwable throwable) {
                    // Because the throwable is caught here, the thread's uncaught-exception
                    // handler never sees it. It is logged only when ERROR logging for the
                    // GlideExecutor tag is enabled.
                    if (Log.isLoggable("GlideExecutor", Log.ERROR)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", throwable);
                    }
                }

        }

    }

    public ListenerThread(PriorityThreadFactory factory, Runnable runnable, String threadName) {
        super(runnable, threadName);
        this.mode = 1;
        this.target = factory;
    }
}
