package unnamed;

import java.io.IOException;

/** Sniffs an input for a well-formed EBML header. */
public final class EbmlReader {
  /** ID of the EBML header element. */
  private static final long EBML_ID = 0x1A45DFA3L;

  private final ParsableByteArray scratchBuffer;
  private int bytesRead;

  public EbmlReader() {
    scratchBuffer = new ParsableByteArray(8);
  }

  /**
   * Reads a variable integer encoding from the input.
   *
   * @return The value, or {@link Long#MIN_VALUE} if the first byte of the encoding is zero.
   */
  public long readVarint(ExtractorInput input) throws IOException {
    // Read the first byte to determine the length of the encoding.
    input.q(scratchBuffer.d(), 0, 1);
    // Masked so the byte is read as unsigned.
    int firstByte = scratchBuffer.d()[0] & 0xFF;
    if (firstByte == 0) {
      return Long.MIN_VALUE;
    }
    int mask = 0x80;
    int length = 0;
    // The number of leading zero bits is the number of extra bytes. For 0x41 the loop stops at
    // mask 0x40 with length 1. Clearing the marker leaves 0x01, so the value is 0x01 shifted left
    // 8 plus the next byte.
    while ((firstByte & mask) == 0) {
      mask >>= 1;
      ++length;
    }
    firstByte &= ~mask;
    // Read the remaining bytes of the encoding.
    input.q(scratchBuffer.d(), 1, length);
    // Interpret the value.
    long varint = firstByte;
    for (int i = 0; i < length; i++) {
      varint = (varint << 8) + (scratchBuffer.d()[i + 1] & 0xFF);
    }
    // Counts bytes consumed since the header search began, marker byte included.
    bytesRead += length + 1;
    return varint;
  }

  /**
   * Returns whether an EBML header is found within the first 1024 bytes of the input and its
   * children are well formed.
   *
   * @param input The {@link ExtractorInput} from which to read.
   * @return true if a well-formed header was found.
   * @throws IOException If reading from the input fails.
   */
  public boolean sniffEbmlHeader(ExtractorInput input) throws IOException {
    // Start with a 4-byte candidate ID and shift in one byte at a time until the EBML ID is found.
    long inputLength = input.c();

    // The search covers at most 1024 bytes, or the whole input if it is shorter. An unknown length
    // (-1) uses 1024.
    long maxProbeLength = inputLength != -1 && inputLength <= 1024 ? inputLength : 1024;
    int intLimit = (int) maxProbeLength;
    input.q(scratchBuffer.d(), 0, 4);
    long value = scratchBuffer.F();
    // Starts at 4 for the first four bytes read. The search fails once the count reaches the
    // limit.
    for (bytesRead = 4; value != EBML_ID;) {
      if (++bytesRead == intLimit) {
        return false;
      }
      input.q(scratchBuffer.d(), 0, 1);
      value = ((value << 8) & 0xFFFFFF00L) | (scratchBuffer.d()[0] & 0xFF);
    }

    // Read the EBML element's size.
    long contentsSize = readVarint(input);
    // Offset just past the header's size field; the children must fill exactly contentsSize bytes
    // from here.
    long elementsRead = bytesRead;

    // The check uses >=, so a header that ends exactly at the end of the input is also rejected.
    if (contentsSize == Long.MIN_VALUE || (inputLength != -1
            && elementsRead + contentsSize >= inputLength)) {
      // The element's size was unknown or caused us to read off the end of the file.
      return false;
    }

    // Read the EBML element's contents.
    while (bytesRead < elementsRead + contentsSize) {
      // Read the child's ID.
      if (readVarint(input) == Long.MIN_VALUE) {
        return false;
      }

      // Read the child's size.
      long childSize = readVarint(input);
      // The size must fit an int, because it is skipped and counted as one.
      if (childSize < 0 || childSize > Integer.MAX_VALUE) {
        return false;
      }
      // Skip the child's contents.
      if (childSize != 0) {
        int intChildSize = (int) childSize;
        input.j(intChildSize);
        bytesRead += intChildSize;
      }
    }
    // We only care about whether the EBML element is well formed.
    return bytesRead == elementsRead + contentsSize;
  }
}
