/*
 * Shows a screen of order lists split across five tabs, each tab backed by its own fragment in a
 * ViewPager, and opens on the tab whose index the caller passes in the "pos" extra. The back
 * button only closes the activity.
 */
package com.norvilio.music.ui.main.my.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norvilio.music.R;
import com.norvilio.music.view.TestTabLayout;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.util.ArrayList;

import unnamed.BasePresenter;
import unnamed.MyOrderFragment;
import unnamed.OrderListFragment;
import unnamed.PendingReceiptFragment;
import unnamed.PendingShipmentFragment;
import unnamed.UnpaidOrderFragment;

public class MyOrderActivity extends BaseActivity {
    public TestTabLayout tabLayout;
    public ViewPager viewPager;
    public ImageView backButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    public void initData() {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        // This is the index of the tab to open first. A caller that passes no "pos" extra gets 0,
        // which is the first tab.
        int posExtra = getIntent().getIntExtra("pos", 0);
        tabLayout = findViewById(R.id.my_order_tablayout);
        viewPager = findViewById(R.id.my_order_viewpager);
        TextView titleText = findViewById(R.id.my_order_title_text);
        backButton = findViewById(R.id.my_order_back_button);
        // Titles pair with the fragments below by position, so both must keep the same order and
        // the same count of five.
        String[] titles = {"全部","待付款","待发货","待收货","待评价"};
        ArrayList<Fragment> list = new ArrayList<>();
        list.add(new MyOrderFragment());
        list.add(new UnpaidOrderFragment());
        list.add(new PendingShipmentFragment());
        list.add(new PendingReceiptFragment());
        list.add(new OrderListFragment());
        tabLayout.setViewPager(viewPager, titles, this, list);
        // For example, a "pos" extra of 2 selects the third title and the PendingShipmentFragment
        // page.
        tabLayout.setCurrentTab(posExtra);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
