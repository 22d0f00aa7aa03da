/*
 * Declares a byte source that extends DataReader with separate read, skip and peek operations,
 * position, peek-position and length queries, and peek-position control. Each AllowEnd variant
 * takes a flag and returns a boolean, while the plain read, skip and peek variants return either
 * nothing or an int count.
 */
package unnamed;

import java.io.IOException;

public interface ExtractorInput extends DataReader {
    int skip(int length) throws IOException;

    long getPosition();

    @Override
    int read(byte[] buffer, int offset, int length) throws IOException;

    boolean readFullyAllowEnd(byte[] buffer, int offset, int length, boolean allowEndOfInput) throws IOException;

    boolean peekFullyAllowEnd(byte[] buffer, int offset, int length, boolean allowEndOfInput) throws IOException;

    long getPeekPosition();

    void skipFully(int length) throws IOException;

    int peek(byte[] buffer, int offset, int length) throws IOException;

    void resetPeekPosition();

    void advancePeekPosition(int length) throws IOException;

    boolean skipFullyAllowEnd(int length, boolean allowEndOfInput) throws IOException;

    void peekFully(byte[] buffer, int offset, int length) throws IOException;

    void readFully(byte[] buffer, int offset, int length) throws IOException;

    long getLength();
}
