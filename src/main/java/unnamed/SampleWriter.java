/*
 * A sink for sample data. Bytes arrive from a ByteSource or a ParsableByteArray, per-sample
 * metadata is sent separately with optional CryptoData, and setFormat supplies the format. The two
 * default methods forward to their offset-taking versions with offset 0.
 */
package unnamed;

import com.google.android.exoplayer2.Format;

import java.io.IOException;
import java.util.Arrays;

public interface SampleWriter {

    public final class CryptoData {
        public final int clearBlocks;
        public final int cryptoMode;
        public final byte[] key;
        public final int encryptedBlocks;

        /**
         * key is stored as given, not copied.
         */
        public CryptoData(int cryptoMode, byte[] key, int encryptedBlocks, int clearBlocks) {
            this.cryptoMode = cryptoMode;
            this.key = key;
            this.encryptedBlocks = encryptedBlocks;
            this.clearBlocks = clearBlocks;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || CryptoData.class != obj.getClass()) {
                return false;
            }
            CryptoData cryptoData = (CryptoData) obj;
            return this.cryptoMode == cryptoData.cryptoMode && this.encryptedBlocks == cryptoData.encryptedBlocks && this.clearBlocks == cryptoData.clearBlocks && Arrays.equals(this.key, cryptoData.key);
        }

        @Override
        public int hashCode() {
            return (((((this.cryptoMode * 31) + Arrays.hashCode(this.key)) * 31) + this.encryptedBlocks) * 31) + this.clearBlocks;
        }
    }

    default int readFromInput(ByteSource input, int length, boolean allowEnd) throws IOException {
        return readFromInputAt(input, length, allowEnd, 0);
    }

    int readFromInputAt(ByteSource input, int length, boolean allowEnd, int offset) throws IOException;

    default void appendBytes(ParsableByteArray data, int length) {
        appendBytes(data, length, 0);
    }

    void appendBytes(ParsableByteArray data, int length, int offset);

    void sendSampleMetadata(long timeUs, int flags, int size, int offset, CryptoData cryptoData);

    void setFormat(Format format);
}
