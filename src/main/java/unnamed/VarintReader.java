/*
 * Reads a variable-length integer of one to eight big-endian bytes, whose length is marked by the
 * highest set bit of its first byte. readVarint keeps state and length between calls, so reading
 * the remaining bytes can be retried without rereading the first byte. reset clears both.
 */
package unnamed;

import java.io.IOException;

public final class VarintReader {
    public int length;

    public int state;
    /**
     * Marker for each length: when index i's bit is the highest bit set, the length is i + 1.
     */
    public static final long[] VARINT_MASKS = {128, 64, 32, 16, 8, 4, 2, 1};
    public final byte[] buffer = new byte[8];

    /**
     * Scans from the top bit: 0x80 gives 1, 0x40 gives 2 and 0x01 gives 8. A first byte of 0 has
     * no marker and returns -1.
     */
    public static int parseLength(int firstByte) {
        for (int i = 0; i < VARINT_MASKS.length; i++) {
            if ((VARINT_MASKS[i] & firstByte) != 0) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Joins length bytes most significant first, optionally clearing the marker bit. {0x40, 0x02}
     * with length 2 and removeMask gives ((0x40 & ~64) << 8) | 2 = 2.
     */
    public static long decodeVarint(byte[] bytes, int length, boolean removeMask) {
        long value = bytes[0] & 255;
        if (removeMask) {
            value &= ~VARINT_MASKS[length - 1];
        }
        for (int i = 1; i < length; i++) {
            value = (value << 8) | (bytes[i] & 255);
        }
        return value;
    }

    public int getLength() {
        return this.length;
    }

    public void reset() {
        this.state = 0;
        this.length = 0;
    }

    /**
     * Returns -1 when input.e reports no first byte, -2 when the length exceeds maxLength, and
     * otherwise the decoded value. canEvaluate is passed on as removeMask.
     */
    public long readVarint(ExtractorInput input, boolean isFirstVarint, boolean canEvaluate, int maxLength) throws IOException {
        if (this.state == 0) {
            if (!input.e(this.buffer, 0, 1, isFirstVarint)) {
                return -1L;
            }
            int parseLength = parseLength(this.buffer[0] & 255);
            this.length = parseLength;
            if (parseLength == -1) {
                throw new IllegalStateException("No valid varint length mask found");
            }
            this.state = 1;
        }
        // State 1 means buffer[0] and length are already valid, so if readFully throws, the next
        // call starts here and reads only the remaining bytes. A length above maxLength resets
        // state and leaves those bytes unread.
        int i = this.length;
        if (i > maxLength) {
            this.state = 0;
            return -2L;
        }
        if (i != 1) {
            input.readFully(this.buffer, 1, i - 1);
        }
        this.state = 0;
        return decodeVarint(this.buffer, this.length, canEvaluate);
    }
}
