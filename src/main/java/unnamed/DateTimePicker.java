package unnamed;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A picker at the bottom of the screen for a date and a time of day: five columns (year, month,
 * day, hour, minute) between the first and the last date allowed, times from 00:00 to the latest
 * time allowed. Tapping a row highlights it (a day past the month's end moves to its last day);
 * 确定 hands the highlighted values to the listener, each two digits at least ("2021", "03", "05",
 * "09", "00"), and closes the picker; 取消 closes it.
 */
public class DateTimePicker extends BottomPicker {
    public interface OnDateTimePickListener {
        void onDateTimePick(String year, String month, String day, String hour, String minute);
    }

    public final int timeMode;
    public int startYear = 2000, startMonth = 1, startDay = 1;
    public int endYear = 2050, endMonth = 12, endDay = 31;
    public int endHour = 23, endMinute = 59;
    /**
     * The highlighted values, months and days counted from 1.
     */
    public int year, month = 1, day = 1, hour, minute;
    public boolean titleBarVisible = true;
    public String titleText = "";
    public boolean labelVisible;
    public boolean cyclic;
    public WheelStyle style = new WheelStyle();
    public OnDateTimePickListener listener;
    public int offset = 2;
    public int textSize = 16;
    public int selectedTextColor = Color.parseColor("#FF9D00");
    public int textColor = Color.parseColor("#999999");
    /**
     * The columns' rows, in the order year, month, day, hour, minute; each row's tag is its value.
     */
    public final LinearLayout[] columns = new LinearLayout[5];
    public final ScrollView[] scrolls = new ScrollView[5];
    public TextView cancelView, submitView, titleView;

    /**
     * timeMode is the clock; the one drawn is hours 00-23 (3, the only mode the app passes).
     */
    public DateTimePicker(Activity activity, int timeMode) {
        super(activity);
        this.timeMode = timeMode;
    }

    /**
     * The first date allowed (month and day from 1).
     */
    public void setStartDate(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
    }

    /**
     * The last date allowed.
     */
    public void setEndDate(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
    }

    /**
     * The date and time highlighted when the picker opens.
     */
    public void setSelectedDate(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        setSelectedTime(hour, minute);
    }

    /**
     * The time of day highlighted when the picker opens.
     */
    public void setSelectedTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * The latest time of day allowed: hours after endHour are not offered, nor in that hour the
     * minutes after endMinute.
     */
    public void setTimeRange(int endHour, int endMinute) {
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    /**
     * Whether the title shows above the columns.
     */
    public void setTitleBarVisible(boolean titleBarVisible) {
        this.titleBarVisible = titleBarVisible;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    /**
     * Whether 年 月 日 时 分 show after the columns.
     */
    public void setLabelVisible(boolean labelVisible) {
        this.labelVisible = labelVisible;
    }

    public void setDividerConfig(WheelStyle style) {
        this.style = style;
    }

    /**
     * Whether each column runs round: it then starts a few rows before its highlighted one,
     * going on from its end.
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setOnDateTimePickListener(OnDateTimePickListener listener) {
        this.listener = listener;
    }

    @Override
    public View createContentView() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        if (titleBarVisible) {
            titleView = text(titleText, selectedTextColor);
            root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        }
        LinearLayout wheels = new LinearLayout(getContext());
        String[] labels = {"年", "月", "日", "时", "分"};
        for (int i = 0; i < 5; i++) {
            columns[i] = new LinearLayout(getContext());
            columns[i].setOrientation(LinearLayout.VERTICAL);
            scrolls[i] = new ScrollView(getContext());
            scrolls[i].setVerticalScrollBarEnabled(false);
            scrolls[i].addView(columns[i], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            wheels.addView(scrolls[i], new LinearLayout.LayoutParams(0, (2 * offset + 1) * rowHeight(), 1));
            if (labelVisible) {
                wheels.addView(text(labels[i], selectedTextColor), new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, (2 * offset + 1) * rowHeight()));
            }
        }
        root.addView(wheels);
        LinearLayout bar = new LinearLayout(getContext());
        cancelView = text("取消", textColor);
        cancelView.setOnClickListener(v -> cancel());
        submitView = text("确定", selectedTextColor);
        submitView.setOnClickListener(v -> pick());
        bar.addView(cancelView, new LinearLayout.LayoutParams(0, dp(44), 1));
        bar.addView(submitView, new LinearLayout.LayoutParams(0, dp(44), 1));
        root.addView(bar);
        fillColumns();
        return root;
    }

    /**
     * Lays out every column's rows for the highlighted values, keeping each value within what the
     * range allows once the columns before it are chosen.
     */
    public void fillColumns() {
        year = clamp(year, startYear, endYear);
        int firstMonth = year == startYear ? startMonth : 1;
        int lastMonth = year == endYear ? endMonth : 12;
        month = clamp(month, firstMonth, lastMonth);
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        int firstDay = year == startYear && month == startMonth ? startDay : 1;
        int lastDay = year == endYear && month == endMonth ? endDay : calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = clamp(day, firstDay, lastDay);
        hour = clamp(hour, 0, endHour);
        minute = clamp(minute, 0, hour == endHour ? endMinute : 59);
        fill(0, startYear, endYear, year);
        fill(1, firstMonth, lastMonth, month);
        fill(2, firstDay, lastDay, day);
        fill(3, 0, endHour, hour);
        fill(4, 0, hour == endHour ? endMinute : 59, minute);
    }

    public void fill(int index, int from, int to, int selected) {
        LinearLayout column = columns[index];
        column.removeAllViews();
        int count = to - from + 1;
        int start = cyclic ? Math.floorMod(selected - from - offset, count) : 0;
        for (int k = 0; k < count; k++) {
            final int value = from + (start + k) % count;
            TextView row = text(value < 10 ? "0" + value : String.valueOf(value),
                    value == selected ? selectedTextColor : textColor);
            row.setTag(value);
            if (value == selected && style.dividerVisible) {
                row.setBackground(new LinesDrawable(style.dividerColor, dp(style.dividerWidth)));
            }
            row.setOnClickListener(v -> select(index, value));
            column.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight()));
        }
        // Brings the highlighted row to the middle of the rows in view.
        final int top = Math.max(0, Math.floorMod(selected - from - start, count) - offset) * rowHeight();
        scrolls[index].post(() -> scrolls[index].scrollTo(0, top));
    }

    public void select(int index, int value) {
        switch (index) {
            case 0: year = value; break;
            case 1: month = value; break;
            case 2: day = value; break;
            case 3: hour = value; break;
            default: minute = value; break;
        }
        fillColumns();
    }

    /**
     * Hands the highlighted values to the listener and closes the picker.
     */
    public void pick() {
        if (listener != null) {
            listener.onDateTimePick(String.valueOf(year), two(month), two(day), two(hour), two(minute));
        }
        dismiss();
    }

    public static String two(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public TextView text(String text, int color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setTextColor(color);
        view.setPadding(dp(4), 0, dp(4), 0);
        return view;
    }

    public int rowHeight() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize * 2.5f,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * A line along the top and the bottom of a row, centred, of the given length (0: the row's
     * width).
     */
    public static class LinesDrawable extends Drawable {
        public final Paint paint = new Paint();
        public final int length;

        public LinesDrawable(int color, int length) {
            paint.setColor(color);
            paint.setStrokeWidth(2);
            this.length = length;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            int width = length <= 0 ? bounds.width() : Math.min(length, bounds.width());
            float left = bounds.centerX() - width / 2f;
            canvas.drawLine(left, bounds.top + 1, left + width, bounds.top + 1, paint);
            canvas.drawLine(left, bounds.bottom - 1, left + width, bounds.bottom - 1, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
