package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * A picker at the bottom of the screen over a list of items: a column of rows, the highlighted
 * one in the selected colour, under a bar with 取消 and 确定. Tapping a row highlights it; 确定
 * hands the highlighted position and item to the listener and closes the picker. Without the
 * bar (setShowTitle(false)) a tap on a row picks it at once.
 */
public class OptionPicker<T> extends BottomPicker {
    public final List<T> items;
    public OnItemPickListener<T> listener;
    public boolean cyclic;
    public boolean dividerVisible;
    public boolean showTitle = true;
    public int textSize = 16;
    public int offset = 3;
    public int itemWidth;
    public int selectedIndex;
    public int selectedTextColor = Color.BLACK;
    public int textColor = Color.parseColor("#999999");
    public LinearLayout column;
    public TextView cancelView, submitView;

    public OptionPicker(Activity activity, List<T> items) {
        super(activity);
        this.items = items;
    }

    /**
     * Whether the rows run round: the column then starts offset rows before the highlighted
     * one, going on from the end of the list.
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /**
     * Whether lines in the selected colour part the rows.
     */
    public void setDividerVisible(boolean dividerVisible) {
        this.dividerVisible = dividerVisible;
    }

    /**
     * Text size of the rows, in sp.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * How many rows show above and below the highlighted one (2 * offset + 1 rows in view).
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Least width of the column of rows, in dp.
     */
    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    /**
     * The row highlighted when the picker opens; a position outside the list leaves the first.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            this.selectedIndex = selectedIndex;
        }
    }

    /**
     * Colour of the highlighted row and of the divider lines.
     */
    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    /**
     * Colour of the rows that are not highlighted.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Whether the bar with 取消 and 确定 shows.
     */
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public View createContentView() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        if (showTitle) {
            LinearLayout bar = new LinearLayout(getContext());
            cancelView = barButton("取消");
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
            submitView = barButton("确定");
            submitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick();
                }
            });
            bar.addView(cancelView);
            bar.addView(new View(getContext()), new LinearLayout.LayoutParams(0, 1, 1));
            bar.addView(submitView);
            root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        }

        column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setMinimumWidth(dp(itemWidth));
        if (dividerVisible) {
            GradientDrawable line = new GradientDrawable();
            line.setColor(selectedTextColor);
            line.setSize(1, Math.max(1, dp(0.5f)));
            column.setDividerDrawable(line);
            column.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        }
        int count = items.size();
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize * 2.5f,
                getContext().getResources().getDisplayMetrics());
        int start = cyclic && count > 0 ? Math.floorMod(selectedIndex - offset, count) : 0;
        for (int k = 0; k < count; k++) {
            final int index = (start + k) % count;
            TextView row = new TextView(getContext());
            row.setText(String.valueOf(items.get(index)));
            row.setTag(index);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = index;
                    if (showTitle) {
                        updateRows();
                    } else {
                        pick();
                    }
                }
            });
            column.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        updateRows();

        final ScrollView scroll = new ScrollView(getContext());
        scroll.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        int visibleRows = 2 * offset + 1;
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                count > visibleRows ? visibleRows * rowHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
        // Brings the highlighted row to the middle of the rows in view.
        final int top = Math.max(0, Math.floorMod(selectedIndex - start, Math.max(count, 1)) - offset) * rowHeight;
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.scrollTo(0, top);
            }
        });
        return root;
    }

    /**
     * Colours the highlighted row in the selected colour and the others in the text colour.
     */
    public void updateRows() {
        for (int i = 0; i < column.getChildCount(); i++) {
            TextView row = (TextView) column.getChildAt(i);
            row.setTextColor((Integer) row.getTag() == selectedIndex ? selectedTextColor : textColor);
        }
    }

    /**
     * Hands the highlighted position and item to the listener and closes the picker.
     */
    public void pick() {
        if (listener != null && selectedIndex < items.size()) {
            listener.onItemSelected(selectedIndex, items.get(selectedIndex));
        }
        dismiss();
    }

    public TextView barButton(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(selectedTextColor);
        button.setPadding(dp(16), 0, dp(16), 0);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return button;
    }
}
