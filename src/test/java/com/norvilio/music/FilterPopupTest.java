/*
 * Builds a FilterPopup over a blank activity from a list of province names and shows it. Whatever
 * its filter and confirm listeners receive is recorded in got, so each test asserts the exact
 * arguments. In plain mode only the filter listener reports, with a range string and one province.
 * Advanced mode shows a second range pair and gender tabs, and reports five values through the
 * confirm listener.
 */
package com.norvilio.music;

import static com.norvilio.music.TestHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.norvilio.music.bean.home.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FilterPopup;

/**
 * The region/range filter that the train, show and family/service lists share.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterPopupTest {
    /**
     * Listener arguments in call order: two entries from the filter listener or five from the
     * confirm listener.
     */
    private final List<String> got = new ArrayList<>();

    private FilterPopup filter(boolean advanced, String... provinces) {
        Activity activity = open(Activity.class, null);
        List<ProvinceBean.DataBean> list = new ArrayList<>();
        for (String name : provinces) {
            ProvinceBean.DataBean province = new ProvinceBean.DataBean();
            province.setName(name);
            list.add(province);
        }
        FilterPopup popup = new FilterPopup(activity, activity.getWindow().getDecorView(), list);
        popup.setAdvancedMode(advanced);
        popup.show();
        popup.setOnFilterListener((range, province) -> { got.add(range); got.add(province); });
        popup.setOnConfirmListener((range, province, b, c, sex) -> { got.add(range); got.add(province); got.add(b); got.add(c); got.add(sex); });
        // Asks for the last province row before returning, so every row has been reached before a
        // test starts tapping.
        row(popup.recyclerView, provinces.length - 1);
        return popup;
    }

    /**
     * Taps row i and fetches it again, so the row seen after the tap's rebinding is in place
     * before assertions.
     */
    private static void tapProvince(FilterPopup popup, int i) {
        row(popup.recyclerView, i).performClick();
        row(popup.recyclerView, i);
    }

    @Test
    public void plainFilterGivesRangeAndTheTappedProvince() {
        FilterPopup popup = filter(false, "北京市", "上海市");
        assertEquals(View.GONE, popup.contentView.findViewById(R.id.et_lower_bound_b).getVisibility());
        // Only the upper bound is typed, and the range arrives as 0-300. Tapping 上海市 after 北京市
        // unchecks 北京市, so only one province stays selected.
        type(popup.contentView, R.id.et_upper_bound_a, "300");
        tapProvince(popup, 0);
        tapProvince(popup, 1);
        assertFalse(popup.provinces.get(0).getIsCheck());
        popup.confirmButton.performClick();
        assertEquals(List.of("0-300", "上海市"), got);
        // Confirming dismisses the popup and restores the window alpha to 1.
        assertFalse(popup.popupWindow.isShowing());
        assertEquals(1.0f, popup.activity.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void advancedFilterGivesEveryRangeAndTheGender() {
        FilterPopup popup = filter(true, "北京市");
        type(popup.contentView, R.id.et_lower_bound_a, "100");
        type(popup.contentView, R.id.et_lower_bound_b, "5");
        type(popup.contentView, R.id.et_upper_bound_b, "10");
        tapProvince(popup, 0);
        // The second tap on the same province unchecks it, so no province is passed and got holds
        // null.
        tapProvince(popup, 0);
        popup.contentView.findViewById(R.id.btn_female_tab).performClick();
        assertTrue(popup.contentView.findViewById(R.id.btn_female_tab).isSelected());
        popup.confirmButton.performClick();
        // The first range arrives as the typed lower bound alone ("100"), the second pair as 5-10,
        // and the gender as 女.
        assertEquals("100", got.get(0));
        assertNull(got.get(1));
        assertEquals(List.of("5-10", "0", "女"), got.subList(2, 5));
    }
}
