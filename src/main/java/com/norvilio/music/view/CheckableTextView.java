/*
 * A text view that holds a checked flag and exposes it as the checked drawable state, so
 * state-list backgrounds or text colors can react to it.
 */
package com.norvilio.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class CheckableTextView extends AppCompatTextView
        implements Checkable {
    public boolean checked;

    public static final int[] checkedState = new int[]{
            android.R.attr.state_checked};

    public CheckableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so the checked state fits when it is merged in below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            TextView.mergeDrawableStates(drawableState, checkedState);
        }
        return drawableState;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Refreshing runs onCreateDrawableState again so the drawables pick up the change; this
        // happens even when the value is unchanged.
        refreshDrawableState();
    }

    public void toggle() {
        checked = !checked;
        refreshDrawableState();
    }

}
