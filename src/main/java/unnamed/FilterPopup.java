/*
 * Shows a right-side filter panel over an Activity and reports the entered ranges, gender and
 * checked province to a listener. show builds the PopupWindow once from pop_filter, binds the
 * widgets and sets up a three-column province grid; on every call it then refreshes the grid, dims
 * the activity and shows the panel. The confirm button runs submitFilter, which reads the
 * EditTexts and the isCheck flags of the shared provinces list and turns each lower/upper pair
 * into a range string. It then calls filterListener in simple mode or confirmListener in advanced
 * mode, and dismisses the panel, which restores the window alpha.
 */
package unnamed;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.R;
import com.norvilio.music.bean.home.ProvinceBean;

import java.util.List;

public class FilterPopup {

    // 筛选回调
    public interface OnFilterListener {
        /**
         * Simple-mode result: the age range string built in submitFilter and the name of the
         * checked province, or null when none is checked.
         */
        void onFilterSelected(String ageRange, String province);
    }

    public final Activity activity;
    public final View anchorView;
    /**
     * Stays null until the first show; show uses that null check to build the window and its
     * widgets only once.
     */
    public PopupWindow popupWindow;
    public OnFilterListener filterListener;
    public OnConfirmListener confirmListener;

    // 选择城市adapter
    public CityAdapter adapter;

    /**
     * The same provinces list is later handed to CityAdapter and scanned for getIsCheck in
     * submitFilter, so both work on one shared list.
     */
    public FilterPopup(Activity activity, View anchorView, List<ProvinceBean.DataBean> provinces) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.provinces = provinces;
    }

    // 城市数据
    public final List<ProvinceBean.DataBean> provinces;

    // UI 控件
    public View contentView;
    public ConstraintLayout layoutRoot;
    public RecyclerView recyclerView;

    public EditText lowerBoundA;
    public View separatorTop;
    public EditText upperBoundA;
    public TextView firstLabel;
    public TextView maleTab;
    public TextView femaleTab;
    public TextView secondLabel;
    public EditText lowerBoundB;
    public View separatorMiddle;
    public EditText upperBoundB;
    public TextView thirdLabel;
    public EditText lowerBoundC;
    public View separatorBottom;
    public EditText upperBoundC;

    // 确定按钮
    public Button confirmButton;

    // 是否多条件搜索
    public boolean advancedMode;

    // 初始化pop
    public void show() {
        // Only the first call inflates and wires everything; later calls skip straight to
        // refreshing the grid and showing the existing window.
        if (popupWindow == null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.pop_filter, null);
            int screenWidth = ScreenUtil.getScreenWidth(activity);
            int height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            // Integer division, so a 1080-pixel screen gives 1080 - 360 + 200 = 920 pixels of
            // width.
            int dw = screenWidth - screenWidth / 3 + 200;
            popupWindow = new PopupWindow(contentView, dw, height);
            bindViews(contentView);
            // 关键：绑定动画样式
            popupWindow.setAnimationStyle(R.style.PopupAnimation);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            layoutRoot.setVisibility(View.VISIBLE);

            // advancedMode is read here only once, at build time, so setAdvancedMode must be
            // called before the first show to affect which widgets are visible; the A row always
            // stays visible.
            if (!advancedMode) {
                firstLabel.setVisibility(View.GONE);
                maleTab.setVisibility(View.GONE);
                femaleTab.setVisibility(View.GONE);
                secondLabel.setVisibility(View.GONE);
                lowerBoundB.setVisibility(View.GONE);
                upperBoundB.setVisibility(View.GONE);
                separatorMiddle.setVisibility(View.GONE);
                thirdLabel.setVisibility(View.GONE);
                lowerBoundC.setVisibility(View.GONE);
                upperBoundC.setVisibility(View.GONE);
                separatorBottom.setVisibility(View.GONE);
            }

            // RecyclerView setup
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            // Being inside the one-time build block, the decoration is added once rather than
            // stacked again on each show.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(10));
            adapter = new CityAdapter(activity, provinces);
            recyclerView.setAdapter(adapter);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Undoes the 0.5 dimming that show applies just before displaying the window.
                    setWindowAlpha(1.0f);
                }
            });
            /**
             * 软键盘弹出时平移窗口，并始终隐藏软键盘
             */
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            // This changes the activity's own window, and nothing in the dismiss path resets it.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            confirmButton.setOnClickListener(view -> submitFilter(view));
        }
        // Runs on every show so the grid reflects the current state of the shared provinces list.
        adapter.notifyDataSetChanged();
        setWindowAlpha(0.5F);
        // Gravity.RIGHT with zero offsets places the panel against the right edge of the screen.
        popupWindow.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
    }

    // 点击确定，获取所有的条目数据
    private void submitFilter(View v) {
        String lowerA = lowerBoundA.getText().toString();
        String upperA = upperBoundA.getText().toString();
        String upperB = upperBoundB.getText().toString();
        String lowerB = lowerBoundB.getText().toString();
        String upperC = upperBoundC.getText().toString();
        String lowerC = lowerBoundC.getText().toString();
        // Stays null when no province is checked; if several are checked, the last one in list
        // order wins.
        String provinceName = null;
        // 获取选择的省份
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).getIsCheck()) {
                provinceName = provinces.get(i).getName();
            }
        }
        // 组合年龄条目，只输入了左边条目时保留左边值
        String ageRange = lowerA;
        // 如果只输入了右边条目 就组合 0岁-右边值
        if (lowerA.equals("") && !upperA.equals("")) {
            // The full age rule, traced for lower/upper: "18"/"" stays "18", ""/"30" gives "0-30",
            // "18"/"30" gives "18-30", and ""/"" gives "0".
            ageRange = "0-" + upperA;
        } else if (lowerA.equals("") || !upperA.equals("")) {
            // 输入了左边 和右边
            if (!lowerA.equals("") && !upperA.equals("")) {
                ageRange = lowerA + "-" + upperA;
            } else {
                // 什么也没输入 则默认 为0
                ageRange = "0";
            }
        }
        // In simple mode filterListener must have been set, and in advanced mode confirmListener
        // must have been set; either way the popup is dismissed afterwards.
        if (!advancedMode) {
            filterListener.onFilterSelected(ageRange, provinceName);
        } else {
            // Both the B and C pairs follow the same rule as age, so ""/"5" becomes "0-5" and
            // ""/"" becomes "0".
            String xueiRange = lowerB;
            // 如果只输入了右边条目 就组合 0-右边值
            if (lowerB.equals("") && !upperB.equals("")) {
                xueiRange = "0-" + upperB;
            } else if (lowerB.equals("") || !upperB.equals("")) {
                // 输入了左边 和右边
                if (!lowerB.equals("") && !upperB.equals("")) {
                    xueiRange = lowerB + "-" + upperB;
                } else {
                    // 什么也没输入 则默认 为0
                    xueiRange = "0";
                }
            }

            String xinRange = lowerC;
            // 如果只输入了右边条目 就组合 0-右边值
            if (lowerC.equals("") && !upperC.equals("")) {
                xinRange = "0-" + upperC;
            } else if (lowerC.equals("") || !upperC.equals("")) {
                // 输入了左边 和右边
                if (!lowerC.equals("") && !upperC.equals("")) {
                    xinRange = lowerC + "-" + upperC;
                } else {
                    // 什么也没输入 则默认 为0
                    xinRange = "0";
                }
            }

            String gender = "";
            // 选中女标签则为女，否则为男
            if (femaleTab.isSelected()) {
                // When neither tab is selected, the else branch reports "男".
                gender = "女";
            } else {
                gender = "男";
            }
            confirmListener.onConfirm(ageRange, provinceName, xueiRange, xinRange, gender);
        }
        // 关闭PopupWindow
        popupWindow.dismiss();
    }

    /**
     * 设置窗口透明度
     *
     * @param alpha 范围0.0f~1.0f
     */
    public final void setWindowAlpha(float alpha) {
        // Alpha applies to the whole activity window behind the popup, not to the popup itself.
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().setAttributes(layoutParams);
    }

    // 初始化所有的控件
    public final void bindViews(View view) {
        // Must run before the visibility and listener code in show, which dereferences these
        // fields.
        layoutRoot = view.findViewById(R.id.layout_root);
        TextView headerView = view.findViewById(R.id.header_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        TextView footerView = view.findViewById(R.id.footer_view);
        lowerBoundA = view.findViewById(R.id.et_lower_bound_a);
        separatorTop = view.findViewById(R.id.separator_top);
        upperBoundA = view.findViewById(R.id.et_upper_bound_a);
        firstLabel = view.findViewById(R.id.first_label);
        maleTab = view.findViewById(R.id.btn_male_tab);
        femaleTab = view.findViewById(R.id.btn_female_tab);
        secondLabel = view.findViewById(R.id.secondLabel);
        lowerBoundB = view.findViewById(R.id.et_lower_bound_b);
        separatorMiddle = view.findViewById(R.id.separator_middle);
        upperBoundB = view.findViewById(R.id.et_upper_bound_b);
        thirdLabel = view.findViewById(R.id.third_label);
        lowerBoundC = view.findViewById(R.id.et_lower_bound_c);
        separatorBottom = view.findViewById(R.id.separator_bottom);
        upperBoundC = view.findViewById(R.id.et_upper_bound_c);
        confirmButton = view.findViewById(R.id.btn_confirm);

        // 男/女的标签点击事件
        maleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab toggles itself and clears the other, so at most one gender tab is
                // selected at a time.
                maleTab.setSelected(!maleTab.isSelected());
                femaleTab.setSelected(false);
            }
        });

        femaleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                femaleTab.setSelected(!femaleTab.isSelected());
                maleTab.setSelected(false);
            }
        });
    }


    // 设置是否显示高级条目
    public void setAdvancedMode(boolean advanced) {
        // Only takes effect on widget visibility if called before the first show, although
        // submitFilter reads it on every confirm.
        this.advancedMode = advanced;
    }

    public void setOnFilterListener(OnFilterListener listener) {
        this.filterListener = listener;
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnConfirmListener {
        // 参数：年龄，城市，两组数值范围，性别
        void onConfirm(String age, String city, String xue, String xin, String sex);
    }

}
