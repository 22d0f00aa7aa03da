/*
 * Shows a search screen whose RecyclerView lists strings vertically through StringListAdapter. All
 * setup happens in initView; initData is empty and no presenter is created.
 */
package com.norvilio.music.ui.main.search;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.R;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.StringListAdapter;

public class SearchActivity extends BaseActivity {
    public RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.rv_search);
        List<String> data = new ArrayList<>();
        // The list handed to the adapter holds only a single empty string, so no real search
        // results are shown yet.
        data.add("");
        // The layout manager is set before the adapter so the RecyclerView can lay out rows as
        // soon as it has data.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        StringListAdapter adapter = new StringListAdapter(this, data);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
