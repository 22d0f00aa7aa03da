/*
 * A ConstraintLayout that keeps only the bottom system window inset and drops the left, top and
 * right ones before the parent handles them, on both the Rect and the WindowInsets paths.
 */
package com.norvilio.music.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;

public class TestConstraintLayout extends ConstraintLayout {
    public TestConstraintLayout(Context context) {
        super(context);
    }

    public TestConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(19)
    @Override
    public boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT >= 19) {
            // Zeroing the fields of the passed Rect before calling the parent leaves only
            // insets.bottom for it to act on.
            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }

    @TargetApi(20)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Example: insets of 0, 63, 0, 126 become 0, 0, 0, 126 before the parent handles them.
            insets = insets.replaceSystemWindowInsets(0,
                    0, 0,
                    insets.getSystemWindowInsetBottom());
            return super.onApplyWindowInsets(insets);
        }
        // When the version check fails, the insets are returned unchanged without reaching the
        // parent.
        return insets;
    }


}
