/*
 * Stacks a page area that fills the free height above a bottom row of tabs; each tab is an icon, a
 * hidden red dot and a title. The builder methods only store settings. build() then creates the
 * views from them and calls select(0), so the fragment manager and both icons for each title must
 * be set first. Tab clicks go through the optional OnTabClickListener, which can veto the switch.
 * select() shows the chosen fragment and recolours the tabs.
 */
package com.norvilio.music.view.navigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's bottom navigation: the tab pages above, a row of tabs (icon and title) with
 * an add button in the middle below. A tab shows its fragment; a red point on a tab says it has
 * news. Set it up with the builder calls, then build().
 */
public class EasyNavigationBar extends LinearLayout {
    /** The middle of the tab row holds an add button. */
    public static final int MODE_ADD = 1;

    /**
     * Hosts the tab fragments. It gets a generated id because FragmentTransaction.add needs a
     * container view id.
     */
    private final FrameLayout pages;
    private final LinearLayout tabRow;
    /**
     * Holds the regular tabs only, in title order. The centre button is never stored here, so
     * indices stay equal to title and fragment indices.
     */
    private final List<View> tabs = new ArrayList<>();
    /**
     * Red dots, filled in the same order as tabs, so hintPoints.get(i) belongs to tab i.
     */
    private final List<View> hintPoints = new ArrayList<>();
    private String[] titles = {};
    private int[] normalIcons = {};
    private int[] selectIcons = {};
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    /**
     * In dp; dp() turns it into pixels when the icon is laid out.
     */
    private float iconSize = 22;
    private int tabTextSize = 12;
    private int tabTextTop = 2;
    private int normalTextColor = Color.GRAY;
    private int selectTextColor = Color.BLACK;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    /**
     * 0 by default, which adds no centre button; only MODE_ADD changes the layout.
     */
    private int mode;
    private String centerText = "";
    private int centerImage;
    private float centerIconSize = 40;
    private int navigationHeight = 50;
    private OnCenterTabSelectListener centerListener;
    private OnTabClickListener tabListener;
    /**
     * -1 until the first select(), so no tab counts as current before build().
     */
    private int selected = -1;

    public EasyNavigationBar(Context context) {
        this(context, null);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pages = new FrameLayout(context);
        pages.setId(View.generateViewId());
        // Height 0 with weight 1 lets the pages take all the height the tab row leaves.
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        tabRow = new LinearLayout(context);
        tabRow.setBackgroundColor(Color.WHITE);
        // Children line up at the bottom, so a centre button taller than navigationHeight rises
        // above the other tabs instead of pushing them down.
        tabRow.setGravity(Gravity.BOTTOM);
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EasyNavigationBar defaultSetting() {
        return this;
    }

    public EasyNavigationBar titleItems(String[] titles) {
        this.titles = titles;
        return this;
    }

    public EasyNavigationBar normalIconItems(int[] icons) {
        normalIcons = icons;
        return this;
    }

    public EasyNavigationBar selectIconItems(int[] icons) {
        selectIcons = icons;
        return this;
    }

    public EasyNavigationBar fragmentList(List<Fragment> fragments) {
        this.fragments = fragments;
        return this;
    }

    public EasyNavigationBar fragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public EasyNavigationBar iconSize(float dp) {
        iconSize = dp;
        return this;
    }

    public EasyNavigationBar tabTextSize(int sp) {
        tabTextSize = sp;
        return this;
    }

    public EasyNavigationBar tabTextTop(int dp) {
        tabTextTop = dp;
        return this;
    }

    public EasyNavigationBar normalTextColor(int color) {
        normalTextColor = color;
        return this;
    }

    public EasyNavigationBar selectTextColor(int color) {
        selectTextColor = color;
        return this;
    }

    public EasyNavigationBar scaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    /**
     * Pages change without a sliding animation here: the tab pages are not a pager.
     */
    public EasyNavigationBar smoothScroll(boolean smooth) {
        return this;
    }

    public EasyNavigationBar canScroll(boolean canScroll) {
        return this;
    }

    public EasyNavigationBar mode(int mode) {
        this.mode = mode;
        return this;
    }

    public EasyNavigationBar centerLayoutRule(int rule) {
        return this;
    }

    public EasyNavigationBar centerTextStr(String text) {
        centerText = text;
        return this;
    }

    public EasyNavigationBar centerImageRes(int image) {
        centerImage = image;
        return this;
    }

    public EasyNavigationBar centerIconSize(float dp) {
        centerIconSize = dp;
        return this;
    }

    public EasyNavigationBar centerLayoutBottomMargin(int dp) {
        return this;
    }

    public EasyNavigationBar hintPointLeft(int dp) {
        return this;
    }

    public EasyNavigationBar navigationHeight(int dp) {
        navigationHeight = dp;
        return this;
    }

    public EasyNavigationBar hintPointTop(int dp) {
        return this;
    }

    public EasyNavigationBar hasPadding(boolean hasPadding) {
        return this;
    }

    public EasyNavigationBar lineHeight(int dp) {
        return this;
    }

    public EasyNavigationBar setOnCenterTabClickListener(OnCenterTabSelectListener listener) {
        centerListener = listener;
        return this;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabListener = listener;
    }

    /**
     * Lays out the tabs (the add button in the middle in MODE_ADD) and shows the first page.
     */
    public EasyNavigationBar build() {
        tabRow.removeAllViews();
        tabs.clear();
        hintPoints.clear();
        for (int i = 0; i < titles.length; i++) {
            // The centre button goes in before the tab at titles.length / 2. With 4 titles the row
            // is 0, 1, centre, 2, 3; with 5 titles it is 0, 1, centre, 2, 3, 4.
            if (mode == MODE_ADD && i == titles.length / 2) {
                tabRow.addView(centerTab(), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            View tab = tab(i);
            tabs.add(tab);
            // Width 0 with equal weight shares the row width evenly among all tabs and the centre
            // button.
            tabRow.addView(tab, new LayoutParams(0, dp(navigationHeight), 1));
        }
        // Shows page 0 at once. This needs fragmentManager set and an entry in both icon arrays
        // for every title.
        select(0);
        return this;
    }

    /**
     * Shows or hides the red point on a tab.
     */
    public void setHintPoint(int position, boolean visible) {
        // position is the tab's title index. The list is empty until build(), so call this only
        // after it.
        hintPoints.get(position).setVisibility(visible ? VISIBLE : GONE);
    }

    private View tab(int index) {
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        FrameLayout iconFrame = new FrameLayout(getContext());
        ImageView icon = new ImageView(getContext());
        icon.setScaleType(scaleType);
        iconFrame.addView(icon, new FrameLayout.LayoutParams(dp(iconSize), dp(iconSize)));
        View point = new View(getContext());
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        point.setBackground(dot);
        point.setVisibility(GONE);
        // An 8 dp dot pinned to the top-end corner of the icon frame, over the icon's corner.
        iconFrame.addView(point, new FrameLayout.LayoutParams(dp(8), dp(8), Gravity.END | Gravity.TOP));
        hintPoints.add(point);
        TextView title = new TextView(getContext());
        title.setText(titles[index]);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
        title.setPadding(0, dp(tabTextTop), 0, 0);
        tab.addView(iconFrame);
        tab.addView(title);
        // A listener that returns true handles the click itself, and the bar does not switch. With
        // no listener, or a false answer, select() runs. Tapping the current tab asks
        // onTabReSelectEvent instead, and a false answer runs select() again on the same tab.
        tab.setOnClickListener(v -> {
            if (index == selected) {
                if (tabListener == null || !tabListener.onTabReSelectEvent(v, index)) {
                    select(index);
                }
            } else if (tabListener == null || !tabListener.onTabSelectEvent(v, index)) {
                select(index);
            }
        });
        return tab;
    }

    private View centerTab() {
        LinearLayout center = new LinearLayout(getContext());
        center.setOrientation(VERTICAL);
        center.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(centerImage);
        center.addView(icon, new LayoutParams(dp(centerIconSize), dp(centerIconSize)));
        TextView text = new TextView(getContext());
        text.setText(centerText);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
        text.setTextColor(normalTextColor);
        center.addView(text);
        // The centre button never calls select(), so the page and the marked tab stay as they are,
        // and the listener's return value is not used.
        center.setOnClickListener(v -> {
            if (centerListener != null) {
                centerListener.onCenterTabSelectEvent(v);
            }
        });
        return center;
    }

    /**
     * Shows the tab's page and marks the tab.
     */
    private void select(int index) {
        // Uses one transaction per switch. The chosen fragment is added on its first visit and
        // then shown, and every other added fragment is hidden, so fragments stay added between
        // switches.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (i == index) {
                // Skips adding a fragment that is already added, since FragmentManager rejects a
                // second add of the same fragment.
                if (!fragment.isAdded()) {
                    transaction.add(pages.getId(), fragment);
                }
                transaction.show(fragment);
            } else if (fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        // Allows the commit even after the activity's state is saved, at the cost that this change
        // may be lost on restore.
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabs.size(); i++) {
            LinearLayout tab = (LinearLayout) tabs.get(i);
            // Depends on tab() building child 0 as the icon frame, with the icon as its first
            // child, and child 1 as the title.
            ImageView icon = (ImageView) ((FrameLayout) tab.getChildAt(0)).getChildAt(0);
            icon.setImageResource(i == index ? selectIcons[i] : normalIcons[i]);
            ((TextView) tab.getChildAt(1)).setTextColor(i == index ? selectTextColor : normalTextColor);
        }
        // Stored last, so the click handler compares against the tab now shown.
        selected = index;
    }

    private int dp(float value) {
        // The cast truncates: 22 dp at density 2.75 is 60.5 px, used as 60.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnCenterTabSelectListener {
        boolean onCenterTabSelectEvent(View view);
    }

    public interface OnTabClickListener {
        /**
         * Return true to stop the bar from switching to the tapped tab; return false to let it
         * switch.
         */
        boolean onTabSelectEvent(View view, int position);

        boolean onTabReSelectEvent(View view, int position);
    }
}
