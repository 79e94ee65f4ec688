/*
 * Holds the connection that SessionHandler registers under one identity.
 */
package app.pipeline;

import app.link.Key;

public final class Slot {
    public Key connection;
}
