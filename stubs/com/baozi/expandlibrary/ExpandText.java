package com.baozi.expandlibrary;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Stand-in for ExpandText (com.baozi.expandlibrary, not served): a text shown in three lines when
 * closed and whole when open. A tap opens or closes it and tells the callback the new state.
 */
public class ExpandText extends AppCompatTextView {
    private static final int CLOSED_LINES = 3;
    private boolean open;
    private OnExpandCallback callback;

    public ExpandText(Context context) {
        this(context, null);
    }

    public ExpandText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpen(false);
        setOnClickListener(v -> {
            setOpen(!open);
            if (callback != null) {
                callback.onExpand(open);
            }
        });
    }

    public void setOpen(boolean open) {
        this.open = open;
        setMaxLines(open ? Integer.MAX_VALUE : CLOSED_LINES);
        setEllipsize(open ? null : TextUtils.TruncateAt.END);
    }

    public void setContent(String content) {
        setText(content);
    }

    public void setOnExpandCallback(OnExpandCallback callback) {
        this.callback = callback;
    }

    /**
     * Told the new state after each tap.
     */
    public interface OnExpandCallback {
        void onExpand(boolean open);
    }
}
