/*
 * Reads and writes big-endian ints and longs. The reads take absolute indexes and leave the buffer
 * position unchanged. The writes use relative puts, which advance the position.
 */
package app.util2;

import java.nio.ByteBuffer;

public abstract class ByteBufferUtil {

    public static int readInt(ByteBuffer buffer, int idx) {
        // Each byte is sign-extended by the shift, so the mask keeps only its eight bits. For
        // example, bytes 0x00 0x00 0x01 0xFF give 0x000001FF, which is 511 and not a negative
        // value.
        return buffer.get(idx) << 24 & 0xff000000
                | (buffer.get(idx+1) << 16 & 0x00ff0000)
                | (buffer.get(idx+2) << 8 & 0x0000ff00)
                | (buffer.get(idx+3) & 0x000000ff);
    }

    public static long readLong(ByteBuffer buffer, int idx) {
        // Each byte is widened to long before shifting, because a shift of 32 or more on an int
        // would be taken modulo 32.
        return (long)buffer.get(idx) << 56 & 0xff00000000000000L
                | (long)buffer.get(idx+1) << 48 & 0x00ff000000000000L
                | (long)buffer.get(idx+2) << 40 & 0x0000ff0000000000L
                | (long)buffer.get(idx+3) << 32 & 0x000000ff00000000L
                | (long)buffer.get(idx+4) << 24 & 0x00000000ff000000L
                | (long)buffer.get(idx+5) << 16 & 0x0000000000ff0000L
                | (long)buffer.get(idx+6) << 8 & 0x000000000000ff00L
                | (long)buffer.get(idx+7) & 0x00000000000000ffL;
    }

    /**
     * Writes four bytes, most significant first. For example, 511 puts 0x00 0x00 0x01 0xFF, and
     * readInt at the same start index turns them back into 511.
     */
    public static void writeInt(ByteBuffer buffer, int val) {
        buffer.put((byte)((val >>> 24) & 0xff));
        buffer.put((byte)((val >>> 16) & 0xff));
        buffer.put((byte)((val >>> 8) & 0xff));
        buffer.put((byte)(val & 0xff));
    }

    public static void writeLong(ByteBuffer buffer, long val) {
        buffer.put((byte)((val >>> 56) & 0xff));
        buffer.put((byte)((val >>> 48) & 0xff));
        buffer.put((byte)((val >>> 40) & 0xff));
        buffer.put((byte)((val >>> 32) & 0xff));
        buffer.put((byte)((val >>> 24) & 0xff));
        buffer.put((byte)((val >>> 16) & 0xff));
        buffer.put((byte)((val >>> 8) & 0xff));
        buffer.put((byte)(val & 0xff));
    }

    public static final byte[] table = new byte[]{0, 68, 0, 84, 83, 82, 72, 0, 75, 76, 70, 65, 0, 63, 62, 69, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 64, 0, 73, 66, 74, 71, 81, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 77, 0, 78, 67, 0, 0, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 79, 0, 80, 0, 0};
}
