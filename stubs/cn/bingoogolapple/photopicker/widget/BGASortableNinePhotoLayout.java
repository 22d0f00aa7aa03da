/*
 * The grid shows one cell per path in data, plus a trailing "+" cell while fewer than maxItemCount
 * paths are held. For example, 4 photos with a maximum of 9 give 5 cells, the fifth being "+",
 * while 9 photos give 9 cells and no "+". Removing, adding or reordering changes data in place and
 * then refreshes the adapter. Click handlers read the holder's current adapter position at tap
 * time, so a cell moved by a drag still reports its new index.
 */
package cn.bingoogolapple.photopicker.widget;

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
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in for BGAPhotoPicker's BGASortableNinePhotoLayout (not served): a grid of the picked
 * photos, three a row, each with a delete mark, and a "+" cell while fewer than maxItemCount are
 * there. A long press drags a photo to another place. Taps go to the Delegate, which does the
 * adding and removing.
 */
public class BGASortableNinePhotoLayout extends RecyclerView {
    private final PhotoAdapter photoAdapter = new PhotoAdapter();
    private ArrayList<String> data = new ArrayList<>();
    private Delegate delegate;
    private int maxItemCount = 9;

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        // Layout attributes go only to RecyclerView; none of the library's own bga_snpl_
        // attributes (such as span count, editable, sortable or plus-enabled) are read, so this
        // grid is always three columns, with delete marks, a "+" cell and dragging on.
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 3));
        setNestedScrollingEnabled(false);
        setAdapter(photoAdapter);
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public int getDragDirs(@NonNull RecyclerView recyclerView, @NonNull ViewHolder holder) {
                return holder.getItemViewType() == PhotoAdapter.PHOTO ? super.getDragDirs(recyclerView, holder) : 0;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder from, @NonNull ViewHolder to) {
                if (to.getItemViewType() != PhotoAdapter.PHOTO) {
                    return false;
                }
                int fromPosition = from.getAdapterPosition();
                int toPosition = to.getAdapterPosition();
                Collections.swap(data, fromPosition, toPosition);
                photoAdapter.notifyItemMoved(fromPosition, toPosition);
                if (delegate != null) {
                    delegate.onNinePhotoItemExchanged(BGASortableNinePhotoLayout.this, fromPosition, toPosition, data);
                }
                return true;
            }

            @Override
            public void onSwiped(@NonNull ViewHolder holder, int direction) {
            }
        }).attachToRecyclerView(this);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Shows these photos; the layout keeps the list itself, so later removals change it too. An
     * empty or null list clears the grid.
     */
    public void setData(ArrayList<String> photos) {
        if (photos != null && !photos.isEmpty()) {
            data = photos;
        } else {
            data.clear();
        }
        photoAdapter.notifyDataSetChanged();
    }

    public void addMoreData(ArrayList<String> photos) {
        if (photos != null) {
            data.addAll(photos);
            photoAdapter.notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        data.remove(position);
        photoAdapter.notifyDataSetChanged();
    }

    public ArrayList<String> getData() {
        return data;
    }

    public void setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
        photoAdapter.notifyDataSetChanged();
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    /**
     * What the screen does on a tap in the grid, and after a photo was dragged to another place.
     */
    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models);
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
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    class PhotoAdapter extends RecyclerView.Adapter<ViewHolder> {
        static final int PHOTO = 0;
        static final int PLUS = 1;

        @Override
        public int getItemCount() {
            return data.size() < maxItemCount ? data.size() + 1 : data.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position < data.size() ? PHOTO : PLUS;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            SquareCell cell = new SquareCell(context);
            cell.setPadding(gap, gap, gap, gap);
            if (viewType == PLUS) {
                TextView plus = new TextView(context);
                plus.setText("+");
                plus.setTextSize(32);
                plus.setTextColor(Color.parseColor("#999999"));
                plus.setGravity(Gravity.CENTER);
                plus.setBackgroundColor(Color.parseColor("#EEEEEE"));
                cell.addView(plus, new FrameLayout.LayoutParams(-1, -1));
            } else {
                ImageView photo = new ImageView(context);
                photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                photo.setBackgroundColor(Color.parseColor("#DDDDDD"));
                cell.addView(photo, new FrameLayout.LayoutParams(-1, -1));
                TextView delete = new TextView(context);
                delete.setText("×");
                delete.setTextColor(Color.WHITE);
                delete.setGravity(Gravity.CENTER);
                delete.setBackgroundColor(Color.parseColor("#99000000"));
                int size = gap * 6;
                cell.addView(delete, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
            }
            return new ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            SquareCell cell = (SquareCell) holder.itemView;
            if (getItemViewType(position) == PLUS) {
                cell.setOnClickListener(v -> {
                    if (delegate != null) {
                        delegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v, holder.getAdapterPosition(), data);
                    }
                });
                return;
            }
            String model = data.get(position);
            ImageView photo = (ImageView) cell.getChildAt(0);
            Glide.with(photo).load(model).into(photo);
            cell.setOnClickListener(v -> {
                int at = holder.getAdapterPosition();
                if (delegate != null && at >= 0 && at < data.size()) {
                    delegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, at, data.get(at), data);
                }
            });
            cell.getChildAt(1).setOnClickListener(v -> {
                int at = holder.getAdapterPosition();
                if (delegate != null && at >= 0 && at < data.size()) {
                    delegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, at, data.get(at), data);
                }
            });
        }
    }
}
