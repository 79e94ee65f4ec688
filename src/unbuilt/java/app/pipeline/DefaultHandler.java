/*
 * Passes its constructor arguments straight to ConfiguredHandler and adds nothing else.
 */
package app.pipeline;

import app.socket.Context;

public final class DefaultHandler extends ConfiguredHandler {
    public DefaultHandler(Context context, int i, int i2) {
        super(context, i, i2);
    }
}
