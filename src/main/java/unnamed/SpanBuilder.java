/*
 * Collects text in one SpannableStringBuilder and remembers where the last piece began, so colour
 * and click spans cover just that piece; alignment is only recorded, and is laid over the whole
 * text when into hands it to a TextView.
 */
package unnamed;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Builds styled text piece by piece: each style call applies to the piece appended last.
 */
public class SpanBuilder {

    public static Builder builder(String text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder text = new SpannableStringBuilder();
        private Layout.Alignment align;
        private int start;

        Builder(String first) {
            append(first);
        }

        public Builder append(String piece) {
            // For example, builder("Read ").append("terms") gives start 5 and length 10, so a
            // following setClickSpan covers characters 5 to 10.
            start = text.length();
            text.append(piece);
            return this;
        }

        public Builder setForegroundColor(int color) {
            text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder setClickSpan(ClickableSpan span) {
            text.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Aligns the whole text.
         */
        public Builder setAlign(Layout.Alignment align) {
            this.align = align;
            return this;
        }

        public void into(TextView view) {
            if (align != null) {
                // Added at the end, so it also covers pieces appended after setAlign.
                text.setSpan(new AlignmentSpan.Standard(align), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            view.setText(text);
        }
    }
}
