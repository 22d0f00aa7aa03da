/*
 * A clickable price label that flips between collapsed and expanded. The constructors all lead to
 * the three-argument one, which reads an optional color attribute and then inflates the label.
 * Each tap on the label runs toggle, which swaps a red-tinted arrow at the text's right end,
 * reapplies the attribute color if one was given, and then reports the new state to the listener.
 */
package com.norvilio.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvilio.music.R;

import unnamed.DrawableUtils;

public class PriceUpDownView extends LinearLayout implements View.OnClickListener {

    public String textColor;

    /**
     * Starts collapsed, so the first tap shows the up arrow and reports true.
     */
    public boolean expanded = false;
    public TextView priceView;
    public PriceChangeListener callback;

    public PriceUpDownView(Context context) {
        this(context, null);
    }

    public PriceUpDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceUpDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // textColor stays null when the attribute is absent; the text then keeps its color on a
        // toggle.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.PriceUpDownView);
        // The string is parsed only inside toggle, so it must be a format Color.parseColor
        // accepts, such as "#RRGGBB", or the first tap throws.
        textColor = t.getString(0);
        t.recycle();

        initView(context);
    }

    public final void initView(Context context) {
        // Passing this as the root attaches the inflated children directly to this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_price_up_down, this);
        priceView = findViewById(R.id.primary_content_view);
        priceView.setOnClickListener(this);
    }

    public void toggle() {

        Drawable drawable = null;
        if (expanded) {
            expanded = false;
            drawable = getResources().getDrawable(R.drawable.ic_play_menu_arrow_down);
        } else {
            expanded = true;
            drawable = getResources().getDrawable(R.drawable.ic_arrow_normal_up);
        }
        // setCompoundDrawables draws the drawable at its own bounds, so without these 20×20 pixel
        // bounds the arrow would not appear.
        drawable.setBounds(0, 0, 20, 20);
        DrawableUtils.tint(drawable, Color.parseColor("#ff0006"));
        priceView.setCompoundDrawables(null, null, drawable, null);
        priceView.setCompoundDrawablePadding(8);
        if (textColor != null) {
            priceView.setTextColor(Color.parseColor(textColor));
        }
    }

    public TextView getPriceView() {
        return priceView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.primary_content_view) {
            toggle();
            // A listener must be set with setCallback before the first tap, because it is called
            // here with no null check.
            callback.onExpandChanged(expanded);
        }
    }

    public void setCallback(PriceChangeListener callback) {
        this.callback = callback;
    }

    public void setTxtColor(String color) {
        // textColor is left unchanged, so if a color attribute was given, the next toggle brings
        // that color back.
        priceView.setTextColor(Color.parseColor(color));
    }

    public interface PriceChangeListener {
        void onExpandChanged(boolean expand);
    }
}
