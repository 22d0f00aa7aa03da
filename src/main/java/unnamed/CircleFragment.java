package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norvilio.music.R;
import com.norvilio.music.view.TestTabLayout;

import java.util.ArrayList;

/**
 * The Circle tab (圈子): the feed of dynamics in three tabs, 关注 (the users I follow), 同城 (my
 * city) and 推荐 (all), one DynamicFragment each.
 */
public class CircleFragment extends BaseFragment {

    public TestTabLayout tabLayout;
    public ViewPager viewPager;
    public ArrayList<Fragment> fragments;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_circle;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView(View view) {
        tabLayout = view.findViewById(R.id.tl_circle);
        viewPager = view.findViewById(R.id.vp_circle);
        String[] titles = {"关注", "同城", "推荐"};
        fragments = new ArrayList<>();
        fragments.add(new DynamicFragment(context, "FOLLOW"));
        fragments.add(new DynamicFragment(context, "CITY"));
        fragments.add(new DynamicFragment(context, "RECOMMEND"));
        tabLayout.setViewPager(viewPager, titles, context, fragments);
    }
}
