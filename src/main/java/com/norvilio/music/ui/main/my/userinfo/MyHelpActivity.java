/*
 * Shows a fixed help screen: an ExpandableListView whose single group title expands to one block
 * of help text, supplied through HelpListAdapter from two constant arrays.
 */
package com.norvilio.music.ui.main.my.userinfo;

import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvilio.music.R;
import com.norvilio.mvplibrary.base.BaseActivity;

import unnamed.HelpListAdapter;
import unnamed.BasePresenter;

public class MyHelpActivity extends BaseActivity {
    public ExpandableListView listView;

    public final String[] groupTitles = {"哪些用户需要实名认证"};
    /**
     * childContents[i] holds the child rows for groupTitles[i], so both arrays must keep the same
     * length and order.
     */
    public final String[][] childContents = {{
            "实名认证分为三种认证，是为了获取相应的权限。\n" +
                    "音乐人认证通过之后可以获取听一听，歌曲出售，音乐教育，音乐服务相应权限\n" +
                    "商家认证通过之后，可以获取音乐设备，音乐教育，艺术培训，音乐服务，演出服务相应权限\n" +
                    "家教认证通过之后，可以获取上门家教，音乐教育相应权限。\n" +
                    "权限接口在相应的页面内。\n" +
                    "\u00a0\n" +
                    "如果您有新的问题未能解决\n" +
                    "请点击联系客服，联系我们，我们将在第一时间反馈解答！"
    }};

    @Override
    public BasePresenter createPresenter() {
        // There is no presenter, because this screen only shows static text.
        return null;
    }

    @Override
    public void initView() {
        ImageView back = findViewById(R.id.iv_back);
        back.setOnClickListener(v -> finish());
        TextView title = findViewById(R.id.tv_title);
        listView = findViewById(R.id.elv_help);

        //去除ExpandableListView默认的左侧下拉箭头
        listView.setGroupIndicator(null);
        HelpListAdapter adapter = new HelpListAdapter(this, groupTitles, childContents);
        listView.setAdapter(adapter);

    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_help;
    }
}
