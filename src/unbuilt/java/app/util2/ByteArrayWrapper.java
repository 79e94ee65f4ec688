/*
 * Gives a byte array equals and hashCode based on its contents, so arrays with the same bytes
 * match as map keys or set members.
 */
package app.util2;

import java.util.Arrays;

public final class ByteArrayWrapper {
    /**
     * With isCopy the wrapper holds its own copy, so later changes to the caller's array can't
     * alter its hash. Otherwise it shares the caller's array.
     */
    public static ByteArrayWrapper wrap(byte[] bytes, boolean isCopy) {
        if (isCopy) {
            byte[] newBytes = new byte[bytes.length];
            System.arraycopy(bytes, 0, newBytes, 0, bytes.length);
            return new ByteArrayWrapper(newBytes);
        } else {
            return new ByteArrayWrapper(bytes);
        }
    }

    public final byte[] bytes;

    public ByteArrayWrapper(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof ByteArrayWrapper ? Arrays.equals(bytes, ((ByteArrayWrapper) other).bytes) : false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
