/*
 * Shows a feed row's photos as a RecyclerView grid of square cells. setData stores the list, picks
 * two columns for one, two or four photos and three otherwise, and refreshes PhotoAdapter, which
 * shows at most nine cells. Each bind loads the photo with Glide and, on the ninth cell of a
 * longer list, adds a "+N" overlay. A tap records the cell's position before it calls the
 * Delegate.
 */
package com.norvilio.music.view.nine;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a feed row in a grid: one or four photos two a row, others three a row, at most
 * nine cells; with more than nine the ninth shows "+N" and a tap on it asks to expand. A tap on a
 * photo remembers it as the current click item and tells the Delegate.
 */
public class BGANinePhotoLayout extends RecyclerView {
    /**
     * The number of cells shown; photos past the ninth are only counted in the "+N" overlay.
     */
    private static final int MAX_CELLS = 9;
    private final PhotoAdapter photoAdapter = new PhotoAdapter();
    private final GridLayoutManager layoutManager;
    private ArrayList<String> data = new ArrayList<>();
    private Delegate delegate;
    /**
     * The position of the last tapped cell, read by getCurrentClickItem; it stays 0 until the
     * first tap.
     */
    private int currentClickItemPosition;

    public BGANinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGANinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new GridLayoutManager(context, 3);
        setLayoutManager(layoutManager);
        setNestedScrollingEnabled(false);
        setAdapter(photoAdapter);
    }

    /**
     * Shows these photos; an empty or null list hides the layout.
     */
    public void setData(ArrayList<String> photos) {
        // The caller's list is kept as is, not copied.
        data = photos == null ? new ArrayList<>() : photos;
        setVisibility(data.isEmpty() ? GONE : VISIBLE);
        // Worked example: four photos give two columns, a 2x2 block; five give three columns, a
        // row of three and a row of two.
        layoutManager.setSpanCount(data.size() == 1 || data.size() == 2 || data.size() == 4 ? 2 : 3);
        photoAdapter.notifyDataSetChanged();
    }

    public ArrayList<String> getData() {
        return data;
    }

    public int getItemCount() {
        return data.size();
    }

    public String getCurrentClickItem() {
        // Before any tap this reads position 0, and on an empty list get throws
        // IndexOutOfBoundsException.
        return data.get(currentClickItemPosition);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * What a feed row does on a tap on a photo, or on the "+N" cell.
     */
    public interface Delegate {
        void onPhotoItemClick(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);

        void onPhotoExpandClick(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models);
    }

    /**
     * A cell as high as it is wide.
     */
    static class SquareCell extends FrameLayout {
        SquareCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width spec is passed as the height spec, so the cell's height equals its width.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    class PhotoAdapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            // Caps the cell count at nine: with 12 photos only positions 0 to 8 are bound.
            return Math.min(data.size(), MAX_CELLS);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // Each cell has 2dp padding on every side, so neighbouring photos sit 4dp apart.
            int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            SquareCell cell = new SquareCell(context);
            cell.setPadding(gap, gap, gap, gap);
            ImageView photo = new ImageView(context);
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photo.setBackgroundColor(Color.parseColor("#DDDDDD"));
            cell.addView(photo, new FrameLayout.LayoutParams(-1, -1));
            TextView more = new TextView(context);
            more.setTextColor(Color.WHITE);
            more.setTextSize(20);
            more.setGravity(Gravity.CENTER);
            more.setBackgroundColor(Color.parseColor("#66000000"));
            // The overlay is added after the photo, so it draws on top of it. onBindViewHolder
            // reads the two children by index 0 and 1, so this order must stay.
            cell.addView(more, new FrameLayout.LayoutParams(-1, -1));
            return new ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            SquareCell cell = (SquareCell) holder.itemView;
            ImageView photo = (ImageView) cell.getChildAt(0);
            TextView more = (TextView) cell.getChildAt(1);
            Glide.with(photo).load(data.get(position)).into(photo);
            // Only position 8 expands, and only with more than nine photos: with 12, cell 8 shows
            // "+3" over the ninth photo.
            boolean expand = position == MAX_CELLS - 1 && data.size() > MAX_CELLS;
            more.setVisibility(expand ? VISIBLE : GONE);
            more.setText("+" + (data.size() - MAX_CELLS));
            cell.setOnClickListener(v -> {
                // The position is read at tap time rather than taken from the bind, since items
                // may have moved. It is negative (NO_POSITION) while the holder has no adapter
                // position, and then the tap is ignored.
                int at = holder.getAdapterPosition();
                if (at < 0) {
                    return;
                }
                // This is recorded even when no delegate is set, so getCurrentClickItem still
                // follows taps.
                currentClickItemPosition = at;
                if (delegate == null) {
                    return;
                }
                if (expand) {
                    // The full list goes to the delegate, including photos beyond the ninth cell.
                    delegate.onPhotoExpandClick(BGANinePhotoLayout.this, v, at, data.get(at), data);
                } else {
                    delegate.onPhotoItemClick(BGANinePhotoLayout.this, v, at, data.get(at), data);
                }
            });
        }
    }
}
