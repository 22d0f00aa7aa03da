/*
 * Reads bit fields from a byte array, low bit of each byte first, with the position kept as
 * bytePos plus bitPos (0 to 7); every read moves through advance, which then checks the new
 * position.
 */
package unnamed;

public final class BitReader {
    public final byte[] data;
    public int bitPos;
    public final int length;
    public int bytePos;

    public BitReader(byte[] bytes) {
        this.data = bytes;
        this.length = bytes.length;
    }

    public final void validatePosition() {
        boolean valid = this.bytePos >= 0 &&
                (this.bytePos < this.length ||
                        (this.bytePos == this.length && this.bitPos == 0));
        Preconditions.checkState(valid);
    }

    public int getBitPosition() {
        return this.bytePos * 8 + this.bitPos;
    }

    public boolean readBit() {
        boolean result = (((this.data[this.bytePos] & 255) >> this.bitPos) & 1) == 1;
        advance(1);
        return result;
    }

    public int readBits(int numBits) {
        int index = this.bytePos;
        int count = Math.min(numBits, 8 - this.bitPos);
        int shiftAmount = this.bitPos;

        // For bitPos 5 and numBits 6: count is 3, bits 5-7 of the first byte become bits 0-2, the
        // next byte is ORed in at shift 3, and the final mask keeps 6 bits.
        int currentByte = ((this.data[index++] & 255) >> shiftAmount) & (255 >> (8 - count));

        int currentShift = count;
        while (currentShift < numBits) {
            currentByte |= (this.data[index++] & 255) << currentShift;
            currentShift += 8;
        }

        int value = currentByte & (-1 >>> (32 - numBits));

        advance(numBits);
        return value;
    }

    public void advance(int numBits) {
        this.bytePos += numBits / 8;
        // Carry example: bitPos 5 plus 6 gives 11, so bytePos grows by one and bitPos becomes 3.
        this.bitPos += numBits - (numBits / 8) * 8;
        if (this.bitPos > 7) {
            this.bytePos++;
            this.bitPos -= 8;
        }
        validatePosition();
    }
}
