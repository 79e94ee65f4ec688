/*
 * Spreads outgoing message parts over connection keys in turn. As in ChannelQueue, the first count
 * entries of items are the active keys. select writes each part to the key at cursor and moves the
 * cursor only after a message's last part. ended marks a message still in progress, and finished
 * makes select drop the rest of a message whose key was removed.
 */
package app.pipeline;

import app.link.Key;
import app.mocklocation.AppNetHelper;
import app.socket.Message;
import app.util2.Errno;

import java.util.ArrayList;
import java.util.Collections;

public final class RoundRobinQueue {
    public final ArrayList items = new ArrayList();
    public int cursor = 0;
    public int count = 0;
    public boolean ended = false;
    public boolean finished = false;

    public RoundRobinQueue() {
    }

    public final void markIdle(Key key) {
        int pos = this.items.indexOf(key);
        Collections.swap(this.items, pos, this.count);
        this.count++;
    }

    public final boolean select(Message packet, Errno errno, AppNetHelper helper) {
        if (this.finished) {
            // While finished is set, parts are dropped but reported as sent; the message's last
            // part clears finished.
            this.ended = packet.hasMore();
            this.finished = this.ended;
            return true;
        } else {
            while (true) {
                if (this.count > 0) {
                    Key cur = (Key) this.items.get(this.cursor);
                    if (!cur.write(packet)) {
                        this.count--;
                        // A key whose write fails is swapped just past the active range, and the
                        // key now at cursor is tried. If the failed key was in the last active
                        // slot, cursor wraps to 0.
                        if (this.cursor < this.count) {
                            Collections.swap(this.items, this.cursor, this.count);
                            continue;
                        }

                        this.cursor = 0;
                        continue;
                    }

                    if (helper != null) {
                        helper.target = this.items.get(this.cursor);
                    }
                }

                if (this.count == 0) {
                    Errno.set(35);
                    return false;
                }

                this.ended = packet.hasMore();
                if (!this.ended) {
                    ((Key) this.items.get(this.cursor)).flush();
                    this.cursor++;
                    if (this.cursor >= this.count) {
                        this.cursor = 0;
                    }
                }

                return true;
            }
        }
    }

    public final void remove(Key key) {
        int pos = this.items.indexOf(key);
        if (pos == this.cursor && this.ended) {
            this.finished = true;
        }

        if (pos < this.count) {
            this.count--;
            Collections.swap(this.items, pos, this.count);
            if (this.cursor == this.count) {
                this.cursor = 0;
            }
        }

        this.items.remove(key);
    }
}
