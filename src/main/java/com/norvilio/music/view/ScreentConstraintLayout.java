/*
 * A ConstraintLayout subclass that adds no behavior of its own; its three constructors pass
 * straight to the parent, so it can be created in code or inflated from XML with or without a
 * default style.
 */
package com.norvilio.music.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ScreentConstraintLayout extends ConstraintLayout {
    public ScreentConstraintLayout(Context context) {
        super(context);
    }

    public ScreentConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreentConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
