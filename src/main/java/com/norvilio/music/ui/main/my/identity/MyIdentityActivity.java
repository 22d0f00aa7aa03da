/*
 * Builds a three-tab form screen. Three fragments and their matching titles go to TestTabLayout,
 * which sets a pager adapter on the activity's support fragment manager and links taps to page
 * turns. The back icon finishes the activity.
 */
package com.norvilio.music.ui.main.my.identity;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norvilio.music.R;
import com.norvilio.music.view.TestTabLayout;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.util.ArrayList;

import unnamed.BasePresenter;
import unnamed.IdentityAuthFragment;
import unnamed.IdentityVerifyFragment;
import unnamed.MerchantRegisterFragment;

/**
 * Identity certification (Mine -> 认证): one tab per form, musician (type 1), tutor (type 2) and
 * merchant (type 3). A form that is sent closes this screen.
 */
public class MyIdentityActivity extends BaseActivity {
    public TestTabLayout tabLayout;
    public ViewPager viewPager;
    public ImageView backButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_identity;
    }

    /**
     * Returns null because this screen loads nothing itself; the forms live in the fragments.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        tabLayout = findViewById(R.id.tl_identity);
        viewPager = findViewById(R.id.vp_identity);
        backButton = findViewById(R.id.iv_identity_back);
        // Titles and fragments are matched by index, so tab i shows fragments.get(i). Keep both in
        // the same order and count.
        String[] titles = {"音乐人认证", "家教认证", "商家认证"};
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new IdentityVerifyFragment());
        fragments.add(new IdentityAuthFragment());
        fragments.add(new MerchantRegisterFragment());
        tabLayout.setViewPager(viewPager, titles, this, fragments);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
