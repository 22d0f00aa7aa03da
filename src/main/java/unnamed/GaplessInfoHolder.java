/*
 * Extracts an encoder delay and padding either from ExoPlayer ID3 metadata carrying an iTunSMPB
 * entry or from a packed int. Each parser writes both fields together, and only when at least one
 * value is non-zero. Until then both stay -1 and hasGaplessInfo returns false.
 */
package unnamed;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;
import com.google.android.exoplayer2.metadata.id3.InternalFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GaplessInfoHolder {


    /**
     * Skips a leading space and a first eight-digit hex group, then captures the next two groups;
     * for " 00000000 00000840 000001C0" that gives a delay of 0x840 = 2112 and a padding of 0x1C0
     * = 448.
     */
    public static final Pattern SMPB_PATTERN = Pattern.compile("^ [0-9a-fA-F]{8} ([0-9a-fA-F]{8}) ([0-9a-fA-F]{8})");


    public int encoderDelay = -1;

    public int encoderPadding = -1;

    public
    boolean hasGaplessInfo() {
        return encoderDelay != -1
                && encoderPadding != -1;
    }

    public final boolean parseSmpb(String data) {
        Matcher matcher = SMPB_PATTERN.matcher(data);
        if (matcher.find()) {
            try {
                String delayText = matcher.group(1);
                SeekUtil.checkNotNull(delayText);
                int encoderDelay = Integer.parseInt(delayText, 16);
                String paddingText = matcher.group(2);
                SeekUtil.checkNotNull(paddingText);
                int encoderPadding = Integer.parseInt(paddingText, 16);
                // A pair of zeros is rejected and leaves any earlier values in place.
                if (encoderDelay > 0 || encoderPadding > 0) {
                    this.encoderDelay = encoderDelay;
                    this.encoderPadding = encoderPadding;
                    return true;
                }
            } catch (NumberFormatException e) {
            }
        }
        return false;
    }

    public boolean parseMetadata(Metadata metadata) {
        // Stops at the first entry that parses; a matching entry whose data can't be parsed
        // doesn't end the loop.
        for (int i = 0; i < metadata.length(); i++) {
            Metadata.Entry entry = metadata.get(i);
            if (entry instanceof CommentFrame) {
                CommentFrame commentFrame = (CommentFrame) entry;
                if ("iTunSMPB".equals(commentFrame.c) && parseSmpb(commentFrame.d)) {
                    return true;
                }
            } else if (entry instanceof InternalFrame) {
                InternalFrame internalFrame = (InternalFrame) entry;
                if ("com.apple.iTunes".equals(internalFrame.b)
                        && "iTunSMPB".equals(internalFrame.c)
                        && parseSmpb(internalFrame.d)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean setFromPacked(int value) {
        // The upper bits hold the delay and the low 12 bits the padding, so 8651200 splits into
        // 2112 and 448.
        int encoderDelay = value >> 12;
        int encoderPadding = value & ((1 << 12) - 1);
        if (encoderDelay > 0 || encoderPadding > 0) {
            this.encoderDelay = encoderDelay;
            this.encoderPadding = encoderPadding;
            return true;
        }
        return false;
    }
}
