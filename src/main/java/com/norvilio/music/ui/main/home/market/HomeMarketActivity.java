/*
 * Shows a market screen with two tabs, each a MarketListFragment for one kind of listing, paged by
 * a ViewPager under a custom tab layout. initView builds the tabs and the search field's icon, and
 * the back arrow closes the screen.
 */
package com.norvilio.music.ui.main.home.market;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norvilio.music.R;
import com.norvilio.music.view.TestTabLayout;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.util.ArrayList;

import unnamed.BasePresenter;
import unnamed.MarketListFragment;

public class HomeMarketActivity extends BaseActivity {
    public EditText searchInput;
    public ImageView backButton;
    public TestTabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Back just finishes this activity.
     */
    private void onBackClicked(View view) {
        finish();
    }

    @Override
    public void initView() {

        searchInput = findViewById(R.id.et_market_search);
        backButton = findViewById(R.id.iv_market_back);
        tabLayout = findViewById(R.id.tab_market);
        viewPager = findViewById(R.id.vp_market);

        // Labels and fragments pair by index: 服务 shows the SERVICE list and 需求 shows the NEED
        // list, so both arrays must stay in the same order.
        String[] market_infos = {"服务", "需求"};
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new MarketListFragment("SERVICE"));
        fragments.add(new MarketListFragment("NEED"));
        tabLayout.setViewPager(viewPager, market_infos, this, fragments);
        // setCompoundDrawables draws nothing without bounds, so the search icon is sized to 50x50
        // pixels first.
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_search);
        drawable.setBounds(0, 0, 50, 50);
        searchInput.setCompoundDrawables(drawable, null, null, null);

        backButton.setOnClickListener(this::onBackClicked);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_market;
    }

    @Override
    public void initData() {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
