/*
 * A tappable price label that switches between an up and a down arrow on each tap and reports the
 * new direction to a listener. The constructor chain reads an optional text color from XML, then
 * inflates the layout and routes clicks on the price TextView to this view's onClick. Each click
 * first calls toggleArrow, which flips ascending and redraws the arrow, and then notifies
 * callback, so setCallback has to be called before the first tap.
 */
package com.norvilio.music.view.sort;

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

import unnamed.TintUtils;

public class PriceUpDownView extends LinearLayout implements View.OnClickListener {
    public final String textColor;
    public UpDownListener callback;
    public TextView priceView;
    /**
     * Starts false, so the first tap sets it to true and shows the up arrow; it always holds the
     * direction last passed to the callback.
     */
    public boolean ascending;

    public PriceUpDownView(Context context) {
        this(context, null);

    }

    public PriceUpDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public PriceUpDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PriceUpDownView);
        // Index 0 is the first attribute of the PriceUpDownView styleable. When set, it is later
        // parsed as the text color on every toggle.
        textColor = typedArray.getString(0);
        typedArray.recycle();
        inflateLayout(context);
    }


    public final void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.comprehensive_sort_price, this);
        priceView = findViewById(R.id.price);
        priceView.setOnClickListener(this);
    }

    /**
     * Flips ascending, loads the drawable for the new direction, and attaches it at the end of the
     * text.
     */
    public void toggleArrow() {
        Drawable drawable;

        if (ascending) {
            ascending = false;
            drawable = getResources().getDrawable(R.drawable.select_down);
        } else {
            ascending = true;
            drawable = getResources().getDrawable(R.drawable.select_up);
        }
        // setCompoundDrawables draws only within explicit bounds, so the arrow is fixed at 20 by
        // 20 pixels here.
        drawable.setBounds(0, 0, 20, 20);
        TintUtils.tint(drawable, Color.parseColor("#ff0006"));
        priceView.setCompoundDrawables(null, null, drawable, null);
        priceView.setCompoundDrawablePadding(8);
        // Reapplying the XML color on every toggle replaces any color set earlier through
        // setTxtColor.
        if (textColor != null) {
            priceView.setTextColor(Color.parseColor(textColor));
        }
    }

    public TextView getPriceView() {
        return priceView;
    }

    @Override
    public void onClick(View v) {

        int vid = v.getId();
        if (vid == R.id.price) {
            toggleArrow();
            // The listener gets the value after the flip; callback must be non-null by now.
            callback.onArrowToggled(ascending, this);
        }
    }

    public void setCallback(UpDownListener callback) {
        this.callback = callback;
    }

    /**
     * This color lasts only until the next toggle when an XML color was configured.
     */
    public void setTxtColor(String msg){
        this.priceView.setTextColor(Color.parseColor(msg));
    }

    public interface UpDownListener {

        void onArrowToggled(boolean ascending, PriceUpDownView upDownView);

    }
}
