/*
 * Event handlers that SelectorLoop calls for a ready channel or a due timer; onTimeout receives
 * the timer's id. Every default throws UnsupportedOperationException, so an implementer overrides
 * only the events it asks for.
 */
package app.nio;

public interface SelectorCallbacks {
    default void onReadable() {
        throw new UnsupportedOperationException();
    }

    default void onTimeout(int i) {
        throw new UnsupportedOperationException();
    }

    default void onWritable() {
        throw new UnsupportedOperationException();
    }

    default void onAcceptable() {
        throw new UnsupportedOperationException();
    }

    default void onConnectable() {
        throw new UnsupportedOperationException();
    }
}
