/*
 * Draws a row of star bitmaps whose size comes from the image and fixed paddings. The constructor
 * reads the star images and the count from the RatingStar attributes. onMeasure derives the view
 * size from the bitmap, and onDraw places each star at the index times the star width plus
 * spacing. selectedIndex is set once to -1 in the constructor.
 */
package com.norvilio.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norvilio.music.R;

import unnamed.DisplayUtils;

public class RatingStar extends View {
    public final int fullStarResId;
    public final int emptyStarResId;
    public final int selectedIndex;
    public Bitmap bitmap;
    public int paddingTop;
    public int paddingBottom;
    public int paddingLeft;
    public int paddingRight;
    public int measuredHeight;
    public int measuredWidth;
    public int spacing;
    public int starWidth;
    public int starHeight;
    public int starCount = 5;

    public RatingStar(Context context) {
        this(context, null);
    }

    public RatingStar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingStar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingStar);
        // Attribute indices 1, 0 and 2 are read as the full image, the empty image and the star
        // count; the count defaults to 5.
        fullStarResId = typedArray.getResourceId(1, 0);
        emptyStarResId = typedArray.getResourceId(0, 0);
        bitmap = BitmapFactory.decodeResource(getResources(), fullStarResId);
        bitmap = BitmapFactory.decodeResource(getResources(), emptyStarResId);
        starCount = typedArray.getInteger(2, 5);
        typedArray.recycle();
        selectedIndex = -1;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Star i is drawn at x = paddingLeft + i * (starWidth + spacing); with a 40 px image, 20
        // px padding and 15 px spacing, the third star (i = 2) starts at 20 + 2 * 55 = 130.
        for (int i = 0; i < starCount; i++) {

            if (i <= selectedIndex) {//画选中状态
                canvas.drawBitmap(bitmap, paddingLeft + i * starWidth + i * spacing
                        , paddingTop, null);
            } else {//画默认颜色状态
                canvas.drawBitmap(bitmap, paddingLeft + i * starWidth + i * spacing
                        , paddingTop, null);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size uses only the bitmap, a 5 dp gap and fixed 20 px paddings; the incoming measure
        // specs are not consulted.
        starWidth = bitmap.getWidth();
        starHeight = bitmap.getHeight();
        spacing = DisplayUtils.dpToPxGlobal(5f);
        paddingTop = 20;
        paddingBottom = 20;
        paddingLeft = 20;
        paddingRight = 20;

        //计算star view的宽高
        measuredHeight = starHeight + paddingTop + paddingBottom;
        // Example: five 40 px stars with 15 px spacing give 200 + 60 + 40 = 300 px wide, and a 40
        // px image gives 80 px high.
        measuredWidth = starWidth * starCount + (starCount - 1) * spacing + paddingLeft + paddingRight;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setStarNum(int num) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    //设置星星个数
    public void setNumber(int startNum) {
        // Only the field changes; the new count is used at the next measure and draw.
        starCount = startNum;

    }
}
