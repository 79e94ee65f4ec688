/*
 * Sets three options on the inherited options object at construction and otherwise behaves like
 * HandlerBase; onSend only delegates to the superclass.
 */
package app.pipeline;

import app.handlers.HandlerBase;
import app.link.Key;
import app.socket.Context;

public class ConfiguredHandler extends HandlerBase {
    public ConfiguredHandler(Context host, int i, int i2) {
        super(host, i, i2);
        options.socketType = 17;
        options.extendedMode = true;
        options.extendedEvents = true;
    }

    @Override
    public final void onSend(Key conn, boolean flag, boolean flag2) {
        super.onSend(conn, flag, flag2);
    }
}
