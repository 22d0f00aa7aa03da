/*
 * Builds a dialog body that stacks three parts vertically: a bar holding a left button, a center
 * view and a right button; a thin divider; and a content area that the subclass supplies.
 * createContentView reads headerAtTop to pick the order, then calls createTopBar or
 * createBottomBar along with createBody. Each bar stores the buttons it makes in leftButton and
 * rightButton, and either reuses contentView or fills it. The public style fields are read only
 * while these views are built, so they and setHeaderAtTop must be set before createContentView
 * runs; only setContentText can still reach a center text that is already built. A click on either
 * button calls dismiss() and then onLeftClick or onRightClick.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 带有确认/取消按钮的基础对话框。
 */
public abstract class BaseConfirmDialog<V extends View> extends BaseDialog<View> {
    /**
     * Center view of the bar. It is null until a bar is built, which then makes a TextView showing
     * contentText and keeps it here. A view assigned before that is placed in the bar instead.
     */
    public View contentView;
    public TextView leftButton;
    public TextView rightButton;
    public boolean showDivider = true;
    public int dividerColor;
    /**
     * Every field ending in Dp is passed through ResUtil.dpToPx before use; paddingDp sets both
     * the buttons' side padding and the center text's side margins.
     */
    public int dividerHeightDp;
    public int barColor;
    public int barHeightDp;
    public int paddingDp;
    /**
     * When false, the left button is still built but set to GONE, so only the center view and the
     * right button show.
     */
    public boolean leftVisible;
    public boolean headerAtTop;
    public CharSequence leftText;
    public CharSequence rightText;
    public CharSequence contentText;
    public int leftTextColor;
    public int rightTextColor;
    public int contentTextColor;
    public int pressedTextColor;
    /**
     * A size of 0, the default, keeps the TextView's own text size; any other value goes to
     * setTextSize.
     */
    public int leftTextSize;
    public int rightTextSize;
    public int contentTextSize;
    public int backgroundColor;
    /**
     * 0 means no resource; a nonzero value replaces backgroundColor on the container, because it
     * is applied after the color.
     */
    public int backgroundResource;

    /**
     * 创建基础对话框。
     */
    public BaseConfirmDialog(Activity activity) {
        super(activity);
        dividerColor = 0xffdddddd;
        dividerHeightDp = 1;
        barColor = 0xffffffff;
        barHeightDp = 40;
        paddingDp = 15;
        leftVisible = true;
        headerAtTop = true;
        leftText = "";
        rightText = "";
        contentText = "";
        leftTextColor = 0xff000000;
        rightTextColor = 0xff000000;
        contentTextColor = 0xff000000;
        pressedTextColor = 0xff0288ce;
        backgroundColor = 0xffffffff;
        // The three texts start empty, then the button labels are replaced with the platform's
        // cancel and OK strings, so by default the left button cancels and the right one confirms.
        leftText = activity.getString(android.R.string.cancel);
        rightText = activity.getString(android.R.string.ok);
    }

    /**
     * Assembles the whole dialog content in one vertical LinearLayout. Being final, it cannot be
     * overridden, so subclasses shape the result through createBody, the bar methods and the
     * fields.
     */
    @Override
    public final View createContentView() {
        LinearLayout ll_container = new LinearLayout(activity);
        ll_container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ll_container.setBackgroundColor(backgroundColor);
        if (backgroundResource != 0) {
            ll_container.setBackgroundResource(backgroundResource);
        }
        ll_container.setOrientation(LinearLayout.VERTICAL);
        ll_container.setGravity(Gravity.CENTER);
        ll_container.setPadding(0, 0, 0, 0);
        ll_container.setClipToPadding(false);
        // With headerAtTop true the children run bar, divider, body; with false they run body,
        // divider, bottom bar. The divider is added only while showDivider is true.
        if (headerAtTop) {
            View bar = this.createTopBar();
            // An overriding createTopBar may return null; then no bar is added, but the divider
            // still is.
            if (bar != null) {
                ll_container.addView(bar);
            }
            if (showDivider) {
                View divider = new View(activity);
                int height = ResUtil.dpToPx(activity, dividerHeightDp);
                divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                divider.setBackgroundColor(dividerColor);
                ll_container.addView(divider);
            }
            // Height 0 with weight 1 makes the body take whatever height the bar and divider
            // leave. The 15 margins are raw pixels, since setMargins takes them unconverted.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
            params.setMargins(0, 15, 0, 15);
            View layout = this.createBody();
            ll_container.addView(layout, params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
            params.setMargins(0, 15, 0, 15);
            View layout = this.createBody();
            ll_container.addView(layout, params);
            if (showDivider) {
                View divider = new View(activity);
                int height = ResUtil.dpToPx(activity, dividerHeightDp);
                divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
                divider.setBackgroundColor(dividerColor);
                ll_container.addView(divider);
            }
            View bar = this.createBottomBar();
            if (bar != null) {
                ll_container.addView(bar);
            }
        }
        return ll_container;
    }

    /**
     * Builds a RelativeLayout of barHeightDp height with the left button pinned to the left edge,
     * contentView centered, and the right button pinned to the right edge. It overwrites
     * leftButton and rightButton, so those fields point to the buttons of the last bar built.
     */
    public View createBottomBar() {
        RelativeLayout rl_bar = new RelativeLayout(activity);
        int height = ResUtil.dpToPx(activity, barHeightDp);
        rl_bar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        rl_bar.setBackgroundColor(barColor);
        rl_bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView btn_left = new TextView(activity);
        leftButton = btn_left;
        btn_left.setVisibility(leftVisible ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        btn_left.setLayoutParams(params);
        btn_left.setBackgroundColor(0x00000000);
        btn_left.setGravity(Gravity.CENTER);
        // Computed once here and reused for the right button's padding below.
        int btn_padding = ResUtil.dpToPx(activity, paddingDp);
        btn_left.setPadding(btn_padding, 0, btn_padding, 0);
        // An empty label is skipped, so the button stays blank and is only as wide as its padding.
        if (!TextUtils.isEmpty(leftText)) {
            btn_left.setText(leftText);
        }
        // The color list comes from ResUtil.toColorStateList, given the button's own color and
        // pressedTextColor.
        btn_left.setTextColor(ResUtil.toColorStateList(leftTextColor, pressedTextColor));
        if (leftTextSize != 0) {
            btn_left.setTextSize(leftTextSize);
        }
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() is called before the hook, so onLeftClick runs after the dialog has
                // been asked to close.
                dismiss();
                onLeftClick();
            }
        });
        rl_bar.addView(btn_left);
        // Only a bar built while contentView is null creates the center TextView; later bars, or a
        // view set by a subclass, reuse the stored one. Example: contentText "Title" with
        // contentView null yields a centered TextView reading "Title", which is kept in
        // contentView.
        if (contentView == null) {
            TextView tv_content = new TextView(activity);
            RelativeLayout.LayoutParams params_content = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_content.rightMargin = params_content.leftMargin = ResUtil.dpToPx(activity, paddingDp);
            params_content.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params_content.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            tv_content.setLayoutParams(params_content);
            tv_content.setGravity(Gravity.CENTER);
            if (!TextUtils.isEmpty(contentText)) {
                tv_content.setText(contentText);
            }
            tv_content.setTextColor(contentTextColor);
            if (contentTextSize != 0) {
                tv_content.setTextSize(contentTextSize);
            }
            this.contentView = tv_content;
        }
        rl_bar.addView(contentView);
        TextView btn_right = new TextView(activity);
        rightButton = btn_right;
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        btn_right.setLayoutParams(params1);
        btn_right.setBackgroundColor(0x00000000);
        btn_right.setGravity(Gravity.CENTER);
        btn_right.setPadding(btn_padding, 0, btn_padding, 0);
        if (!TextUtils.isEmpty(rightText)) {
            btn_right.setText(rightText);
        }
        btn_right.setTextColor(ResUtil.toColorStateList(rightTextColor, pressedTextColor));
        if (rightTextSize != 0) {
            btn_right.setTextSize(rightTextSize);
        }
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onRightClick();
            }
        });
        rl_bar.addView(btn_right);
        return rl_bar;
    }

    /**
     * Builds the same bar as createBottomBar and is used when headerAtTop is true. It is a
     * separate method so the top bar can be overridden on its own, and it shares the contentView
     * reuse rule.
     */
    public View createTopBar() {
        RelativeLayout rl_bar = new RelativeLayout(activity);
        int height = ResUtil.dpToPx(activity, barHeightDp);
        rl_bar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        rl_bar.setBackgroundColor(barColor);
        rl_bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView btn_left = new TextView(activity);
        leftButton = btn_left;
        btn_left.setVisibility(leftVisible ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        btn_left.setLayoutParams(params);
        btn_left.setBackgroundColor(0x00000000);
        btn_left.setGravity(Gravity.CENTER);
        int btn_padding = ResUtil.dpToPx(activity, paddingDp);
        btn_left.setPadding(btn_padding, 0, btn_padding, 0);
        if (!TextUtils.isEmpty(leftText)) {
            btn_left.setText(leftText);
        }
        btn_left.setTextColor(ResUtil.toColorStateList(leftTextColor, pressedTextColor));
        if (leftTextSize != 0) {
            btn_left.setTextSize(leftTextSize);
        }
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onLeftClick();
            }
        });
        rl_bar.addView(btn_left);
        if (contentView == null) {
            TextView tv_content = new TextView(activity);
            RelativeLayout.LayoutParams params_content = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_content.rightMargin = params_content.leftMargin = ResUtil.dpToPx(activity, paddingDp);
            params_content.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params_content.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            tv_content.setLayoutParams(params_content);
            tv_content.setGravity(Gravity.CENTER);
            if (!TextUtils.isEmpty(contentText)) {
                tv_content.setText(contentText);
            }
            tv_content.setTextColor(contentTextColor);
            if (contentTextSize != 0) {
                tv_content.setTextSize(contentTextSize);
            }
            this.contentView = tv_content;
        }
        rl_bar.addView(contentView);
        TextView btn_right = new TextView(activity);
        rightButton = btn_right;
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        btn_right.setLayoutParams(params1);
        btn_right.setBackgroundColor(0x00000000);
        btn_right.setGravity(Gravity.CENTER);
        btn_right.setPadding(btn_padding, 0, btn_padding, 0);
        if (!TextUtils.isEmpty(rightText)) {
            btn_right.setText(rightText);
        }
        btn_right.setTextColor(ResUtil.toColorStateList(rightTextColor, pressedTextColor));
        if (rightTextSize != 0) {
            btn_right.setTextSize(rightTextSize);
        }
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onRightClick();
            }
        });
        rl_bar.addView(btn_right);
        return rl_bar;
    }

    /**
     * 创建显示区域。
     */
    public abstract V createBody();

    /**
     * 标题栏的左键被点击时的调用。
     */
    public void onLeftClick() {

    }

    /**
     * 标题栏的右键被点击时的调用。
     */
    public void onRightClick() {

    }

    /**
     * 设置显示内容。
     */
    public void setContentText(CharSequence text) {
        // Once a bar has made the center TextView, the text goes straight to it. Before that, or
        // when contentView is not a TextView, the text is only stored in contentText, and it shows
        // only if a later bar builds its own TextView.
        if (contentView != null && contentView instanceof TextView) {
            ((TextView) contentView).setText(text);
        } else {
            this.contentText = text;
        }
    }

    /**
     * 设置标题栏显示在顶端或底端。
     */
    public void setHeaderAtTop(boolean headerAtTop) {
        // Read only inside createContentView, so changing it afterwards does not move a bar that
        // is already built.
        this.headerAtTop = headerAtTop;
    }
}
