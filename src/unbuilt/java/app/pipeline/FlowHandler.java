/*
 * Connects the socket to at most one peer connection at a time. The first key reported through
 * onSend becomes head, and any later key is terminated until onClose clears head. nextPacket reads
 * from head and records it in last, and consumePacket writes to head. Mode 0 handles only
 * single-part messages: it skips incoming multi-part ones and rejects outgoing ones. Any other
 * mode passes parts through one at a time and flushes after the last part. onSend and onClose run
 * the same code in every mode, and onRecycle and dropConnection do nothing.
 */
package app.pipeline;

import app.link.Key;
import app.socket.Context;
import app.socket.Message;
import app.socket.RawSocket;
import app.util2.Errno;

public final class FlowHandler extends RawSocket {
    public Key head;
    public Key last;
    /**
     * mode is set at construction and never changed. Only the value 0 behaves differently from the
     * rest, and only in nextPacket and consumePacket.
     */
    public final int mode;

    public FlowHandler(Context host, int i, int i2, boolean z, int mode) {
        super(host, i, i2, z);
        this.mode = mode;
    }

    @Override 
    public final void onSend(Key conn, boolean flag, boolean flag2) {
        switch (this.mode) {
            case 0:
                if (this.head == null) {
                    this.head = conn;
                } else {
                    // A second connection that arrives while head is set is closed at once rather
                    // than queued.
                    conn.terminate(false);
                }
                break;
            default:
                if (this.head == null) {
                    this.head = conn;
                } else {
                    conn.terminate(false);
                }
                break;
        }
    }

    @Override 
    public final void onClose(Key conn) {
        switch (this.mode) {
            case 0:
                if (this.head == conn) {
                    if (this.last == conn) {
                        this.last = null;
                    }
                    this.head = null;
                }
                break;
            default:
                if (this.head == conn) {
                    if (this.last == conn) {
                        this.last = null;
                    }
                    this.head = null;
                }
                break;
        }
    }

    @Override 
    public final void onRecycle(Key conn) {
        switch (this.mode) {
            case 0:
                break;
            default:
                break;
        }
    }

    @Override 
    public final Message nextPacket() {
        switch (this.mode) {
            case 0:
                if (this.head == null) {
                    Errno.set(35);
                    return null;
                }
                Message found = this.head.read();
                // This loop skips whole multi-part messages. With parts a (more), b (last) and c
                // (last), a is read, b ends that message, and c is read next and returned because
                // it is single-part. If the input runs out midway, the parts already read are lost
                // and null is returned.
                while (found != null && found.hasMore()) {
                    found = this.head.read();
                    while (found != null && found.hasMore()) {
                        found = this.head.read();
                    }
                    if (found != null) {
                        found = this.head.read();
                    }
                }
                if (found == null) {
                    Errno.set(35);
                    return null;
                }
                this.last = this.head;
                return found;
            default:
                if (this.head == null) {
                    Errno.set(35);
                    return null;
                }
                Message result = this.head.read();
                if (result == null) {
                    Errno.set(35);
                    return null;
                }
                this.last = this.head;
                return result;
        }
    }

    @Override 
    public final boolean consumePacket(Message pkt) {
        switch (this.mode) {
            case 0:
                if (pkt.hasMore()) {
                    Errno.set(22);
                    return false;
                }
                if (this.head == null || !this.head.write(pkt)) {
                    Errno.set(35);
                    return false;
                }
                head.flush();
                return true;
            default:
                if (this.head != null && this.head.write(pkt)) {
                    // Other modes keep the message open until its last part and flush only then.
                    if (pkt.hasMore()) {
                        return true;
                    }
                    this.head.flush();
                    return true;
                }
                Errno.set(35);
                return false;
        }
    }

    @Override 
    public final void dropConnection(Key conn) {
        switch (this.mode) {
            case 0:
                break;
            default:
                break;
        }
    }
}
