/*
 * Sets up a screen with a vertical RecyclerView filled by StringListAdapter from a one-entry list
 * of strings. All setup happens in initView, initData does nothing and createPresenter returns
 * null, so no presenter is attached.
 */
package com.norvilio.music.ui.main.see;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.R;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.StringListAdapter;

public class MusicalActivityActivity extends BaseActivity {


    private RecyclerView recyclerView;

    @Override
    public void initView() {
        recyclerView=findViewById(R.id.msv);
        List<String> data=new ArrayList<>();
        data.add("");
        // The LinearLayoutManager is set before the adapter so the rows are laid out as a vertical
        // list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new StringListAdapter(this,data));
    }

    @Override
    public void initData() {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_musical_activity;
    }
}
