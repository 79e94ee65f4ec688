/*
 * Rotates reads fairly across connection keys. The first count entries of items are the active
 * keys and the rest are inactive; keys cross that boundary by swaps, not by reordering the list.
 * nextReady reads from the key at cursor and stays on that key until a message's last part.
 */
package app.pipeline;

import app.link.Key;
import app.mocklocation.AppNetHelper;
import app.socket.Message;
import app.util2.Errno;

import java.util.ArrayList;
import java.util.Collections;

public final class ChannelQueue {
    public final ArrayList items = new ArrayList();
    public Key current;
    public int cursor = 0;
    public int count = 0;

    public ChannelQueue() {
    }

    /**
     * Moves an inactive key into the active range by swapping it to index count. The key must
     * already be in items; otherwise indexOf gives -1 and the swap throws.
     */
    public final void markIdle(Key key) {
        int pos = this.items.indexOf(key);
        Collections.swap(this.items, pos, this.count);
        this.count++;
    }

    public final void add(Key key) {
        this.items.add(key);
        Collections.swap(this.items, this.count, this.items.size() - 1);
        this.count++;
    }

    public final Message nextReady(Errno errno, AppNetHelper helper) {
        while (true) {
            if (this.count > 0) {
                Key cur = (Key) this.items.get(this.cursor);
                Message pkt = cur.read();
                if (pkt != null) {
                    if (helper != null) {
                        helper.target = cur;
                    }

                    if (!pkt.hasMore()) {
                        this.current = cur;
                        this.cursor = (this.cursor + 1) % this.count;
                    }

                    return pkt;
                } else {
                    // A key with nothing to read is deactivated. For example, with [A,B,C], count
                    // 3 and cursor 1, a null from B gives [A,C,B] with count 2, and the loop
                    // retries with C at index 1.
                    this.count--;
                    Collections.swap(this.items, this.cursor, this.count);
                    if (this.cursor == this.count) {
                        this.cursor = 0;
                    }
                    continue;
                }
            }

            Errno.set(35);
            return null;
        }
    }

    public final void remove(Key key) {
        int pos = this.items.indexOf(key);
        if (pos < this.count) {
            this.count--;
            Collections.swap(this.items, pos, this.count);
            if (this.cursor == this.count) {
                this.cursor = 0;
            }
        }
        this.items.remove(key);
        Key currentKey = this.current;
        if (currentKey == null) {
            return;
        }
        if (currentKey == key) {
            this.current = null;
        }
    }
}
