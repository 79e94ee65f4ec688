/*
 * Pairs a selectable channel with the callbacks for its events, plus the interest bits and
 * cancelled flag that SelectorLoop reads when it syncs the selector. Equality and hash use only
 * the channel and the callback, so the mutable fields can change while the object sits in a
 * HashSet. For example, two registrations of the same channel and callback are equal and collapse
 * to one set entry.
 */
package app.nio;

import java.nio.channels.SelectableChannel;

public final class ChannelRegistration {
    public final SelectableChannel channel;
    public boolean cancelled;
    public final SelectorCallbacks callback;
    public int interestOps;

    public ChannelRegistration(SelectableChannel selectableChannel, SelectorCallbacks selectorCallbacks) {
        this.channel = selectableChannel;
        this.callback = selectorCallbacks;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ChannelRegistration)) {
            return false;
        }
        ChannelRegistration channelRegistration = (ChannelRegistration) obj;
        return this.channel.equals(channelRegistration.channel) && this.callback.equals(channelRegistration.callback);
    }

    @Override
    public final int hashCode() {
        return (this.channel.hashCode() + 31) * 31 + this.callback.hashCode();
    }

    @Override
    public final String toString() {
        return "Handle-" + this.channel;
    }
}
