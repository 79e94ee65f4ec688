/*
 * Identifies a timer by its id and the callbacks to notify, and serves as the key in
 * SelectorLoop's timer holder. Equality and hash ignore the repeating flag, so setting that flag
 * does not change lookup. processTimers drops repeating entries unfired and removes a one-shot
 * entry before firing onTimeout with its id.
 */
package app.nio;

public final class TimerEntry {
    public final SelectorCallbacks callback;
    public final int id;
    public boolean repeating;

    public TimerEntry(SelectorCallbacks selectorCallbacks, int id) {
        this.callback = selectorCallbacks;
        this.id = id;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof TimerEntry)) {
            return false;
        }
        TimerEntry timerEntry = (TimerEntry) obj;
        return this.id == timerEntry.id && this.callback.equals(timerEntry.callback);
    }

    @Override
    public final int hashCode() {
        return (this.id + 31) * 31 + this.callback.hashCode();
    }

    @Override
    public final String toString() {
        return "TimerInfo [id=" + this.id + ", sink=" + this.callback + "]";
    }
}
