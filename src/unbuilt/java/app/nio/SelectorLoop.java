/*
 * Drives one selector on its own daemon thread, combining channel readiness with timers. register
 * adds channels to a pending set, and setInterest edits their interest bits and marks the set
 * dirty. Each pass of run first fires due timers, which also yields the select timeout. It then
 * syncs the pending set with the selector when dirty, selects, and dispatches ready events to each
 * registration's callbacks. The selector is replaced when it closes unexpectedly or after more
 * than 10 early empty selects. stop sets a flag, wakes the selector, waits on the exit latch and
 * then closes the selector. The constructor only creates the thread; run begins once that thread
 * is started.
 */
package app.nio;

import androidx.core.view.inputmethod.SharedLibraryCallback;

import app.db.TaskHolder;
import app.diagnostics.EventReporter;
import app.server.ErrorLogger;
import app.server.SelectorService;
import app.server.UncheckedSelectorException;

import java.io.IOException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class SelectorLoop implements Runnable {
    public final SelectorService service;
    /**
     * Cleared on entry to processTimers; if it is true again after a pass, the whole pass repeats.
     */
    public boolean restartRequested;
    public final CountDownLatch exitLatch;
    public final HashSet pending = new HashSet();
    /**
     * When true, the next loop pass re-applies every pending registration to the selector.
     */
    public boolean registrationsDirty = false;
    /**
     * Counts register calls; nothing in this class decrements it.
     */
    public final AtomicInteger pendingCount = new AtomicInteger(0);
    public final AtomicBoolean stopRequested = new AtomicBoolean();
    public final ErrorLogger errorLog;
    public Selector selector;
    public final TaskHolder timers = new TaskHolder(11);
    public final Thread thread;

    public SelectorLoop(SelectorService service, String name) {
        SharedLibraryCallback dispatcher = service.dispatcher;
        // The uncaught-exception handler comes from the service held by the dispatcher, which need
        // not be this loop's own service.
        SelectorService owner = (SelectorService) dispatcher.l;
        Thread thread = new Thread(this, name);
        // A daemon thread does not keep the process alive on its own.
        thread.setDaemon(true);
        thread.setUncaughtExceptionHandler(owner.uncaughtExceptionHandler);
        this.thread = thread;
        // Count 1: run counts it down on exit, releasing the single await in stop.
        this.exitLatch = new CountDownLatch(1);
        this.service = service;
        this.errorLog = service.errorLogger;
        this.selector = service.openSelector();
    }

    /**
     * Only records the channel; it joins the selector on a later pass that finds
     * registrationsDirty set, such as after setInterest. The registration is the key attachment
     * that run uses to find callbacks.
     */
    public final ChannelRegistration register(SelectableChannel selectableChannel, SelectorCallbacks selectorCallbacks) {
        ChannelRegistration channelRegistration = new ChannelRegistration(selectableChannel, selectorCallbacks);
        this.pending.add(channelRegistration);
        this.pendingCount.addAndGet(1);
        return channelRegistration;
    }

    /**
     * Must not be called from the loop thread itself, because await would then wait for a run that
     * can no longer advance.
     */
    public final void stop() {
        try {
            this.stopRequested.set(true);
            this.registrationsDirty = false;
            // wakeup makes a blocked select return, so the stop flag is seen without waiting for
            // an event or timeout.
            this.selector.wakeup();
            this.exitLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } finally {
            // The selector is closed even when the wait is interrupted, and the interrupt flag is
            // set again for the caller.
            this.service.closeSelector(this.selector);
        }
    }

    /**
     * Only the registration's own field changes here; the selector key is updated on the next loop
     * pass.
     */
    public final void setInterest(ChannelRegistration channelRegistration, int ops, boolean add) {
        if (add) {
            channelRegistration.interestOps |= ops;
        } else {
            // ops ^ -1 is ~ops. Example: OP_READ | OP_WRITE is 5; clearing OP_WRITE (4) leaves 5 & ~4
            // = 1.
            channelRegistration.interestOps = (channelRegistration.interestOps & (ops ^ (-1)));
        }
        this.registrationsDirty = true;
    }

    /**
     * Fires due one-shot timers and returns the milliseconds until the next one, or 0 when none is
     * pending, which select treats as no timeout. Entries are walked in the order sortedEntries
     * returns, and the first one-shot entry not yet due ends the pass.
     */
    public final long processTimers() {
        this.restartRequested = false;
        TaskHolder taskHolder = this.timers;
        if (((HashMap) taskHolder.third).isEmpty()) {
            return 0L;
        }
        long currentTimeMillis = System.currentTimeMillis();
        ArrayList entries = taskHolder.sortedEntries();
        int size = entries.size();
        int i = 0;
        while (i < size) {
            Object obj = entries.get(i);
            i++;
            Map.Entry entry = (Map.Entry) obj;
            TimerEntry timerEntry = (TimerEntry) entry.getKey();
            // A repeating entry is dropped from the holder without its callback running.
            if (timerEntry.repeating) {
                if (taskHolder.removeValue((Comparable) entry.getValue(), timerEntry)) {
                    ((HashMap) taskHolder.third).remove(timerEntry);
                }
            } else {
                Long due = (Long) entry.getValue();
                if (due.longValue() > currentTimeMillis) {
                    // Example: an entry due at 1500 with the clock at 1000 returns 500, so select
                    // waits at most 500 ms.
                    return due.longValue() - currentTimeMillis;
                }
                // Removing the entry before firing means a callback that re-adds the same timer
                // keeps its new entry.
                if (taskHolder.removeValue(due, timerEntry)) {
                    ((HashMap) taskHolder.third).remove(timerEntry);
                }
                timerEntry.callback.onTimeout(timerEntry.id);
            }
        }
        // A second pass drops time slots whose list in the holder is missing or empty.
        ArrayList remaining = taskHolder.sortedEntries();
        int remainingSize = remaining.size();
        int remainingIndex = 0;
        while (remainingIndex < remainingSize) {
            Object remainingEntry = remaining.get(remainingIndex);
            remainingIndex++;
            Long time = (Long) ((Map.Entry) remainingEntry).getValue();
            List list = (List) ((HashMap) taskHolder.second).get(time);
            if (list == null ? true : list.isEmpty()) {
                taskHolder.removeAllFor(time);
            }
        }
        if (this.restartRequested) {
            return processTimers();
        }
        return 0L;
    }

    @Override
    public void run() {
        // Counts consecutive selects that returned nothing well before their timeout.
        int emptySelects = 0;
        // The latch is counted down however the loop ends, so stop() never waits on a dead thread.
        try {
            while (true) {
                // The stop flag is checked once per pass; counting down here and again in finally
                // is harmless, since the count stays at zero.
                if (this.stopRequested.get()) {
                    this.exitLatch.countDown();
                    return;
                }
                // Timers run before the channel sync, so timer callbacks that change interest bits
                // take effect in this same pass.
                long timeout = processTimers();
                if (this.registrationsDirty) {
                    this.registrationsDirty = false;
                    Iterator it = this.pending.iterator();
                    while (it.hasNext()) {
                        ChannelRegistration channelRegistration = (ChannelRegistration) it.next();
                        SelectionKey key = channelRegistration.channel.keyFor(this.selector);
                        // Cancelled or closed channels lose their key and leave the pending set
                        // for good.
                        if (channelRegistration.cancelled || !channelRegistration.channel.isOpen()) {
                            if (key != null) {
                                key.cancel();
                            }
                            it.remove();
                        } else if (key == null) {
                            if (channelRegistration.channel.isOpen()) {
                                try {
                                    // If this throws, the exception is printed and the entry stays
                                    // pending, so a later dirty pass retries it.
                                    channelRegistration.channel.register(this.selector, channelRegistration.interestOps, channelRegistration);
                                } catch (CancelledKeyException | ClosedChannelException | ClosedSelectorException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (key.isValid()) {
                            // An invalid key is left alone here.
                            key.interestOps(channelRegistration.interestOps);
                        }
                    }
                }
                long startMillis = System.currentTimeMillis();
                int selected;
                try {
                    selected = this.selector.select(timeout);
                } catch (ClosedSelectorException e) {
                    Selector closed = this.selector;
                    // Marking the set dirty re-registers every pending channel, because keyFor
                    // returns null for the fresh selector.
                    this.selector = this.service.openSelector();
                    this.registrationsDirty = true;
                    this.service.closeSelector(closed);
                    e.printStackTrace();
                    EventReporter.report(4);
                    continue;
                } catch (IOException e) {
                    // Any other I/O failure ends the loop; finally still releases stop.
                    throw new UncheckedSelectorException(e);
                }
                if (selected == 0) {
                    // Example: with timeout 1000, an empty select after 600 ms (600 >= 500) resets
                    // the count, while one after 100 ms adds to it; with timeout 0 every empty
                    // return adds to it.
                    if (timeout != 0 && System.currentTimeMillis() - startMillis >= timeout / 2) {
                        emptySelects = 0;
                    } else {
                        emptySelects++;
                    }
                    // too many early empty wakeups: replace the selector
                    if (emptySelects > 10) {
                        Selector stale = this.selector;
                        this.selector = this.service.openSelector();
                        this.registrationsDirty = true;
                        this.service.closeSelector(stale);
                        emptySelects = 0;
                    }
                    continue;
                }
                Iterator readyKeys = this.selector.selectedKeys().iterator();
                while (readyKeys.hasNext()) {
                    SelectionKey selectionKey = (SelectionKey) readyKeys.next();
                    ChannelRegistration readyRegistration = (ChannelRegistration) selectionKey.attachment();
                    // Removing the key from the selected set keeps it from being reported again by
                    // the next select.
                    readyKeys.remove();
                    if (readyRegistration.cancelled) {
                        continue;
                    }
                    try {
                        // Validity is checked again before each event because an earlier callback
                        // in this sequence may cancel the key. The order is accept, connect,
                        // write, read.
                        boolean valid = selectionKey.isValid();
                        SelectorCallbacks callback = readyRegistration.callback;
                        if (valid && selectionKey.isAcceptable()) {
                            callback.onAcceptable();
                        }
                        if (selectionKey.isValid() && selectionKey.isConnectable()) {
                            callback.onConnectable();
                        }
                        if (selectionKey.isValid() && selectionKey.isWritable()) {
                            callback.onWritable();
                        }
                        if (selectionKey.isValid() && selectionKey.isReadable()) {
                            callback.onReadable();
                        }
                    } catch (RuntimeException callbackFailure) {
                        callbackFailure.printStackTrace();
                    }
                }
            }
        } finally {
            this.exitLatch.countDown();
        }
    }
}
