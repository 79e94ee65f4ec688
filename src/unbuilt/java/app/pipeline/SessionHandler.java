/*
 * Routes messages between many connections by identity. Each new connection gets an identity byte
 * array and a Slot in entries, and its key joins a ChannelQueue. Incoming data leaves nextPacket
 * as two frames: first the sender's identity, then the data. Outgoing traffic arrives at
 * consumePacket the same way, as an identity frame that selects the connection followed by a body
 * that is written to it. The sending and headerPending flags keep the position within those pairs
 * between calls, so calls must alternate frame by frame.
 */
package app.pipeline;

import app.attachment.Attachment;
import app.link.Key;
import app.mocklocation.AppNetHelper;
import app.socket.Context;
import app.socket.Encoding;
import app.socket.Message;
import app.socket.RawSocket;
import app.util2.ByteArrayWrapper;
import app.util2.ByteBufferUtil;
import app.util2.Errno;
import app.util2.MiscUtil;

import java.nio.ByteBuffer;
import java.util.HashMap;

public final class SessionHandler extends RawSocket {
    /**
     * Maps each identity to the Slot of its connection. A repeated identity replaces the earlier
     * Slot.
     */
    public final HashMap entries = new HashMap();
    public final ChannelQueue queue;
    /**
     * True after nextPacket has returned an identity frame while its data frame is still to come.
     */
    public boolean sending = false;
    public boolean sentInitial = false;
    public Key activeConnection = null;
    public Message pendingPacket;
    public Message initialPacket;
    /**
     * True after consumePacket has taken an identity frame; the next packet is then treated as the
     * body.
     */
    public boolean headerPending = false;
    /**
     * The counter for generated identities starts at MiscUtil.nextRandomInt() and grows by one for
     * each identity it generates.
     */
    public int initialCounter = MiscUtil.nextRandomInt();

    public SessionHandler(Context host, int transport, int poolMode) {
        super(host, transport, poolMode, false);
        options.socketType = 11;
        options.rawMode = true;
        queue = new ChannelQueue();
        initialPacket = new Message(0);
        pendingPacket = new Message(0);
    }

    @Override
    public final void onSend(Key connection, boolean flag, boolean useIdentity) {
        ByteArrayWrapper identity;
        // A preset identity is used only once, and only when useIdentity is set; otherwise a
        // five-byte identity is generated.
        if (pendingIdentity != null && !pendingIdentity.isEmpty() && useIdentity) {
            byte[] bytes = pendingIdentity.getBytes(Encoding.CHARSET);
            identity = ByteArrayWrapper.wrap(bytes, false);
            pendingIdentity = null;
        } else {
            // Generated identity: a zero byte followed by the running counter
            ByteBuffer buf = ByteBuffer.allocate(5);
            buf.put((byte) 0);
            ByteBufferUtil.writeInt(buf, initialCounter++);
            identity = ByteArrayWrapper.wrap(buf.array(), false);
        }

        connection.identity = identity;
        Slot slot = new Slot();
        slot.connection = connection;
        entries.put(identity, slot);
        queue.add(connection);
    }

    @Override
    public final void onClose(Key key) {
        this.entries.remove(key.identity);
        this.queue.remove(key);
        if (key == this.activeConnection) {
            this.activeConnection = null;
        }
    }

    @Override
    public final void onRecycle(Key key) {
        this.queue.markIdle(key);
    }

    @Override
    public final Message nextPacket() {
        Message pkt;
        if (sending) {
            if (!sentInitial) {
                pkt = initialPacket;
                initialPacket = null;
                sentInitial = true;
            } else {
                pkt = pendingPacket;
                pendingPacket = null;
                sending = false;
            }
            return pkt;
        } else {
            AppNetHelper helper = new AppNetHelper(9, false);
            // nextReady sets helper.target to the key the part came from, and that key's identity
            // heads the pair returned to the caller.
            this.pendingPacket = this.queue.nextReady(this.errno, helper);
            if (this.pendingPacket == null) {
                Errno.set(35);
                return null;
            } else {
                // The first frame carries the identity of the connection the data came from
                ByteArrayWrapper identity = ((Key) helper.target).identity;
                pkt = new Message(identity.bytes);
                Attachment attachment = this.pendingPacket.attachment;
                if (attachment != null) {
                    pkt.attachment = attachment;
                }

                // Sets bit 1 on the identity frame; this is the same bit consumePacket clears from
                // a body frame.
                pkt.setFlags(1);
                sending = true;
                sentInitial = true;
                return pkt;
            }
        }
    }

    @Override
    public final boolean consumePacket(Message packet) {
        if (!headerPending) {
            if (packet.hasMore()) {
                // headerPending is set before the lookup. So even when the identity is unknown or
                // the connection cannot write, the next frame is still taken as the body, and with
                // activeConnection null it is discarded.
                headerPending = true;
                byte[] data = packet.data();
                ByteArrayWrapper wrapped = ByteArrayWrapper.wrap(data, true);
                Slot slot = (Slot) entries.get(wrapped);
                if (slot == null) {
                    Errno.set(65);
                    return false;
                }

                activeConnection = slot.connection;
                if (!activeConnection.checkWrite()) {
                    activeConnection = null;
                    Errno.set(35);
                    return false;
                }
                headerPending = true;
                return true;
            } else {
                // An identity frame without more parts selects no connection, so the frame that
                // follows is consumed and dropped.
                headerPending = true;
                return true;
            }
        } else {
            packet.flags &= ~1;
            headerPending = false;

            if (activeConnection != null) {
                if (packet.size != 0) {
                    if (activeConnection.write(packet)) {
                        activeConnection.flush();
                    }

                    activeConnection = null;
                    return true;
                } else {
                    // An empty body closes the addressed connection instead of being written to
                    // it.
                    activeConnection.terminate(false);
                    activeConnection = null;
                    return true;
                }
            } else {
                return true;
            }
        }
    }

    @Override
    public final boolean onControlMessage(int op, Integer val) {
        if (op == 61) {
            // Stores the value as decimal text, so 42 becomes "42". The next onSend with
            // useIdentity encodes that text with Encoding.CHARSET as the new connection's
            // identity.
            pendingIdentity = String.valueOf(val);
            return true;
        } else {
            Errno.set(22);
            return false;
        }
    }

    @Override
    public final void dropConnection(Key connection) {
        Slot target = null;
        for (Object value : entries.values()) {
            Slot slot = (Slot) value;
            if (slot.connection == connection) {
                target = slot;
                break;
            }
        }
    }
}
