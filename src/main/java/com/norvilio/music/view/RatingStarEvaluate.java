/*
 * Interactive star rating: touching or dragging fills the stars up to the finger and reports the
 * rating. onTouchEvent turns the x position into touchedIndex and invalidates. onDraw then draws
 * full images up to that index and empty ones after it, updating star and calling the listener as
 * it goes. The listener must be set before the first draw that fills a star, and star, the last
 * drawn rating, lets the touch handler skip redraws that would not change it.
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

public class RatingStarEvaluate extends View {
    public final int fullStarResId;
    public final int emptyStarResId;
    public final int starCount;
    public int touchedIndex;
    public float stepWidth;
    public int star;
    public final Bitmap emptyBitmap;
    public final Bitmap fullBitmap;
    public int paddingTop;
    public int paddingBottom;
    public int paddingLeft;
    public int paddingRight;
    public int measuredHeight;
    public int measuredWidth;
    public OnStarChangeListener listener;
    public int spacing;
    public int starWidth;
    public int starHeight;


    public RatingStarEvaluate(Context context) {
        this(context, null);
    }

    public RatingStarEvaluate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingStarEvaluate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingStar);
        fullStarResId = typedArray.getResourceId(1, 0);
        emptyStarResId = typedArray.getResourceId(0, 0);
        // Both images are decoded once here; their size later sets the measured size.
        emptyBitmap = BitmapFactory.decodeResource(getResources(), emptyStarResId);
        fullBitmap = BitmapFactory.decodeResource(getResources(), fullStarResId);
        starCount = typedArray.getInteger(2, 5);
        typedArray.recycle();
        // -1 means no star is filled until the first touch.
        touchedIndex = -1;

    }

    public int getStar() {
        return star;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < starCount; i++) {

            // star and the listener are updated for each filled star in order, so with
            // touchedIndex 2 the listener hears 1, 2, then 3 and star ends at 3; an index past the
            // last star caps the rating at starCount.
            if (i <= touchedIndex) {//画选中状态
                canvas.drawBitmap(fullBitmap, paddingLeft + i * starWidth + i * spacing
                        , paddingTop, null);
                star = i + 1;
                listener.onStarChanged(star);
            } else {//画默认颜色状态
                canvas.drawBitmap(emptyBitmap, paddingLeft + i * starWidth + i * spacing
                        , paddingTop, null);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float fullWidth = DisplayUtils.pxToDp(20f);
        paddingTop = 20;
        paddingBottom = 20;
        paddingLeft = 20;
        paddingRight = 20;
        // Size comes from the empty image, fixed 20 px paddings and a 30 px gap, not from the
        // measure specs; five 40 px stars give 200 + 120 + 40 = 360 px wide.
        starWidth = emptyBitmap.getWidth();
        starHeight = emptyBitmap.getHeight();
        spacing = 30;

        //计算star view的宽高
        measuredHeight = starHeight + paddingTop + paddingBottom;
        measuredWidth = starWidth * starCount + (starCount - 1) * spacing + paddingLeft + paddingRight;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The width is split into five equal steps with integer division, whatever
                // starCount is; at 360 px wide, a touch at x = 150 gives stepWidth 72 and index 2,
                // which is three stars.
                stepWidth = getWidth() / 5;
                touchedIndex = (int) (currentX / stepWidth);
                // star still holds the rating from the last draw, so a move within the same step
                // returns without invalidating.
                if (star == touchedIndex + 1) {//避免同一个星级重复刷新
                    return true;
                }
                invalidate();
                break;
        }
        // Every touch event is consumed, including DOWN, so a drag keeps delivering MOVE events
        // here.
        return true;
    }

    //星级滑动改变的监听
    public interface OnStarChangeListener {
        void onStarChanged(int star);
    }


    public void setiStarChangeListener(OnStarChangeListener listener) {
        // Only one listener is kept; a new call replaces it.
        this.listener = listener;
    }

}
