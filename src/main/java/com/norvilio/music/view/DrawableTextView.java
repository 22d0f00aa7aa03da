package com.norvilio.music.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A label with a compound drawable, drawn as one centred block of drawable and text (the
 * drawing is TestButton's). It takes the text view style, not the button style, so it reads as
 * a label.
 */
public class DrawableTextView extends TestButton {

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
