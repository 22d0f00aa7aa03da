package unnamed;

import android.graphics.Color;

/**
 * How DateTimePicker draws the lines above and below each column's highlighted row.
 */
public class WheelStyle {
    public int dividerColor = Color.parseColor("#FF9D00");
    /**
     * Length of each line in dp; 0 draws it across the whole column.
     */
    public int dividerWidth;
    public boolean dividerVisible = true;

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
    }

    public void setDividerVisible(boolean dividerVisible) {
        this.dividerVisible = dividerVisible;
    }
}
