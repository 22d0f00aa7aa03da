/*
 * Message screen with a back button and a RecyclerView whose rows come from a MessageAdapter built
 * over a list of strings. It uses no presenter, and initData loads nothing, so the rows come only
 * from the list that initView builds.
 */
package com.norvilio.music.ui.main.my.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.MessageAdapter;
import unnamed.SpUtils;

public class MyMessageActivity extends BaseActivity {
    public RecyclerView messageList;
    public List<String> messageItems;
    public MessageAdapter messageAdapter;
    public ImageView backButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    public void initView() {
        RegisterBean.DataBean currentUser = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        backButton = findViewById(R.id.iv_back);
        TextView titleText = findViewById(R.id.tv_title);
        SmartRefreshLayout refreshLayout = findViewById(R.id.srl_message);
        messageList = findViewById(R.id.rv_message);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageItems = new ArrayList<>();
        // A single empty string is the only item, so the list always shows exactly one row,
        // whatever the adapter draws for it.
        messageItems.add("");
        messageAdapter = new MessageAdapter(this, messageItems);
        messageList.setAdapter(messageAdapter);
        // The listener overrides no methods here, so it adds no behavior of its own.
        messageAdapter.setListener(new MessageAdapter.Listener() {
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }


    @Override
    public void initData() {
    }
}
