/*
 * Shows a paged, filterable list of training entries held in trainList, which TrainListAdapter
 * displays and which every load and sort changes in place. initView finds the views, creates the
 * list and adapter and wires the listeners. initData, which relies on fields set there, starts a
 * refresh and a province request. Pull-to-refresh and load-more each build a JSON body with
 * userId, limit, page and an optional price/address filter and pass it to
 * presenter.requestTrainList. onTrainLoaded replaces or appends entries depending on which gesture
 * is running. Province data fills the FilterPopup, whose choice triggers a filtered refresh, and
 * two sort controls reorder the list by grade or by sales volume.
 */
package com.norvilio.music.ui.main.home.util.train;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.R;
import com.norvilio.music.bean.home.ProvinceBean;
import com.norvilio.music.bean.home.train.QueryTrainBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.view.sort.PriceUpDownView;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChatView;
import unnamed.FilterPopup;
import unnamed.HomeMusicTrainPresenter;
import unnamed.SpUtils;
import unnamed.TrainListAdapter;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class HomeMusicTrainActivity extends BaseActivity<HomeMusicTrainPresenter> implements ChatView, PriceUpDownView.UpDownListener {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public List<QueryTrainBean.DataBean.DataxBean> trainList;
    public TrainListAdapter adapter;
    public PopupWindow popupWindow;
    public RegisterBean.DataBean userInfo;
    public ImageView backButton;
    public ImageView moreButton;
    public View popupView;
    public TextView manageText;
    public TextView sendText;
    /**
     * The last page requested: onRefresh resets it to 1, onLoadMore pre-increments it before
     * sending, and onTrainLoaded decrements it when a load-more fails.
     */
    public int pageIndex = 1;

    public PriceUpDownView priceSortView;
    public TextView scoreSortView;
    /**
     * Marks a filter choice that has not been sent yet; the FilterPopup listener sets it and
     * onRefresh consumes it.
     */
    public boolean addressFiltered;
    /**
     * price and address hold the filter of the last refresh so that load-more resends it; both are
     * null after a refresh without a new choice, and JSONObject.put with a null value removes the
     * key, so the request then carries no filter.
     */
    public String price;
    public String address;
    public TextView addressView;
    /**
     * Empty until onProvinceLoaded succeeds; the address click checks this before opening the
     * filter.
     */
    public ArrayList<ProvinceBean.DataBean> provinceList;

    @Override
    public void initData() {
        // autoRefresh fires the onRefresh listener, which requests page 1; the province request
        // runs alongside it.
        refreshLayout.autoRefresh();
        presenter.requestTrainData(userInfo.getToken());
    }

    public void onProvinceLoaded(ProvinceBean b) {
        if (b.getCode()==200){
            // Clearing and refilling keeps the same list object that each FilterPopup is given.
            provinceList.clear();
            provinceList.addAll(b.getData());
        }else {
            Toast.makeText(this,"地址数据获取失败 请稍后再试",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 培训列表回调
     */
    public void onTrainLoaded(QueryTrainBean b) {
        // Responses with any other code, or none (null), leave the list as it was.
        if (b != null && b.getCode()==200){
            // The branches below still run, so an empty refresh result also clears the list, and
            // an empty load-more appends nothing.
            if (b.getData().getData().size()==0){
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
            // The gesture in progress decides whether to append or replace; if neither is active,
            // the page is dropped and only the notify runs.
            if (refreshLayout.isLoading()) {
                trainList.addAll(b.getData().getData());
                refreshLayout.finishLoadMore();
            } else if (refreshLayout.isRefreshing()) {
                trainList.clear();
                trainList.addAll(b.getData().getData());
                refreshLayout.finishRefresh();
            }
            adapter.notifyDataSetChanged();
        } else if (refreshLayout.isLoading()) {
            // The page was not received, so the next load-more asks for it again.
            pageIndex--;
            refreshLayout.finishLoadMore(false);
        } else if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(false);
        }
    }

    /**
     * 评分排序更改回调
     * @param asc 为true时评分高的排在前面
     * @param view 升序降序View
     */
    @Override
    public void onArrowToggled(boolean asc, PriceUpDownView view) {
        // Sorts in place by grade parsed as a double. A missing grade counts as "5.0" and is
        // written back into the bean. With asc true, 4.5 comes before 3.0.
        Collections.sort(trainList, new Comparator<QueryTrainBean.DataBean.DataxBean>() {
            @Override
            public int compare(QueryTrainBean.DataBean.DataxBean o1, QueryTrainBean.DataBean.DataxBean o2) {
                if (o1.getTrainingGrade() == null) {
                    o1.setTrainingGrade("5.0");
                }
                if (o2.getTrainingGrade() == null) {
                    o2.setTrainingGrade("5.0");
                }
                if (Double.parseDouble(o1.getTrainingGrade()) == Double.parseDouble(o2.getTrainingGrade())) {
                    return 0;
                }
                if (Double.parseDouble(o1.getTrainingGrade()) > Double.parseDouble(o2.getTrainingGrade())) {
                    return asc ? -1 : 1;
                }
                return asc ? 1 : -1;
            }
        });
        // Highlights the grade control and greys the sales-volume text, which makes the
        // sales-volume click handler run again on its next click.
        scoreSortView.setTextColor(Color.parseColor("#7A7A7A"));
        priceSortView.setTxtColor("#FFA200");
        adapter.notifyDataSetChanged();
    }

    @Override
    public HomeMusicTrainPresenter createPresenter() {
        return new HomeMusicTrainPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_music_train;
    }

    /**
     * 将颜色int值转化为Hex字符串
     *
     * @param color 要转化的颜色值
     * @return 返回转化完成的颜色字符串
     */
    public String toHexColor(int color) {
        // Drops the alpha byte so the result matches a literal: opaque 0xFFFFA200 becomes
        // "#FFA200".
        return String.format("#%06X", (0xFFFFFF & color));
    }

    public final void showPopup() {
        // The popup and its listeners are built on the first call and reused afterwards; each item
        // starts its activity and then dismisses the popup.
        if (popupWindow == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.popup_trainlist, null);
            popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            manageText = popupView.findViewById(R.id.popup_train_manage);
            sendText = popupView.findViewById(R.id.popup_train_send);
            popupWindow.setOutsideTouchable(true);
            sendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HomeMusicTrainActivity.this, MusicTrainSendActivity.class));
                    popupWindow.dismiss();
                }
            });
            manageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HomeMusicTrainActivity.this, HomeMusicTrainManageActivity.class));
                    popupWindow.dismiss();
                }
            });
        }
        // Anchored below moreButton, shifted 22 px to the left.
        popupWindow.showAsDropDown(moreButton, -22, 0);

    }

    @Override
    public void initView() {
        provinceList = new ArrayList<>();
        // userInfo supplies the token, userId and roleId that every request and the role check
        // below read.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        backButton = findViewById(R.id.iv_trainlist_back);
        TextView titleTextView = findViewById(R.id.tv_trainlist_title);
        moreButton = findViewById(R.id.iv_trainlist_more);
        ConstraintLayout filterTrainLayout = findViewById(R.id.cl_trainlist_filter);
        addressView = findViewById(R.id.tv_trainlist_address);
        refreshLayout = findViewById(R.id.srl_trainlist_refresh);
        recyclerView = findViewById(R.id.rv_trainlist_list);
        priceSortView = findViewById(R.id.pudv_service_price);
        scoreSortView = findViewById(R.id.tv_service_score);

        // This control is relabelled as the grade sort; its arrow toggles arrive in
        // onArrowToggled.
        priceSortView.getPriceView().setText("评分");
        priceSortView.setCallback(this);
        scoreSortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Orange text means the sales-volume order is already applied, so a repeated click
                // does nothing.
                if (toHexColor(scoreSortView.getCurrentTextColor()).equals("#FFA200")) {
                    return;
                }
                priceSortView.setTxtColor("#7A7A7A");
                scoreSortView.setTextColor(Color.parseColor("#FFA200"));
                // Removes the arrow from the grade control to show that it is no longer the active
                // sort.
                priceSortView.getPriceView().setCompoundDrawables(null, null, null, null);
                // Sorts by sales volume, highest first, with null counted as 0 and written back
                // into the bean; for example 12, null, 30 becomes 30, 12, 0.
                Collections.sort(trainList, new Comparator<QueryTrainBean.DataBean.DataxBean>() {
                    @Override
                    public int compare(QueryTrainBean.DataBean.DataxBean o1, QueryTrainBean.DataBean.DataxBean o2) {
                        if (o1.getSalesVolume() == null) {
                            o1.setSalesVolume(0);
                        }
                        if (o2.getSalesVolume() == null) {
                            o2.setSalesVolume(0);
                        }
                        if (o1.getSalesVolume().equals(o2.getSalesVolume())) {
                            return 0;
                        }
                        if (o1.getSalesVolume() > o2.getSalesVolume()) {
                            return -1;
                        }
                        return 1;
                    }
                });
                adapter.notifyDataSetChanged();
            }
        });
        //设置列表
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this list, so onTrainLoaded and the sorts change it in place instead
        // of reassigning it.
        trainList = new ArrayList<>();
        adapter = new TrainListAdapter(this, trainList);
        recyclerView.setAdapter(adapter);
        //设置地址下拉图标 和筛选回调
        Drawable drawable = getResources().getDrawable(R.drawable.popup_arrow);
        // Compound drawables are drawn only with bounds set; here 40×40 px at the right of the
        // address text.
        drawable.setBounds(0, 0, 40, 40);
        addressView.setCompoundDrawables(null, null, drawable, null);

        adapter.setOnItemClickListener(new TrainListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QueryTrainBean.DataBean.DataxBean bean) {
                Intent intent = new Intent(HomeMusicTrainActivity.this, MusicTrainDetailActivity.class);
                intent.putExtra("train", bean);
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // 下拉刷新：从第一页重新加载，带上已选的筛选条件
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always starts over at page 1, so the next load-more asks for page 2.
                pageIndex = 1;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId", userInfo.getUserId());
                    // limit and page are sent as strings here, while onLoadMore sends page as an
                    // int.
                    jsonObject.put("limit", "10");
                    jsonObject.put("page", "1");
                    if (addressFiltered) {
                        jsonObject.put("price", price);
                        jsonObject.put("address", address);
                        // The filter is sent once. The flag is cleared after use, so a later pull
                        // without a new selection loads unfiltered, and load-more sends the
                        // filter of the last refresh.
                        addressFiltered = false;
                    } else {
                        // Clearing these makes later load-more requests unfiltered too.
                        price = null;
                        address = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                presenter.requestTrainList(body, userInfo.getToken());
            }

            // 上拉加载下一页
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId", userInfo.getUserId());
                    jsonObject.put("limit", "10");
                    // Pre-increment: after a refresh of page 1, the first load-more sends 2.
                    jsonObject.put("page", ++pageIndex);
                    jsonObject.put("price", price);
                    jsonObject.put("address", address);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                presenter.requestTrainList(body, userInfo.getToken());
            }
        });
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no provinces loaded, the province request is sent again and the popup is
                // not opened.
                if (provinceList.size()==0){
                    Toast.makeText(HomeMusicTrainActivity.this, "地址数据错误,请稍后再试", Toast.LENGTH_SHORT).show();
                    presenter.requestTrainData(userInfo.getToken());
                    return;
                }
                FilterPopup popup = new FilterPopup(HomeMusicTrainActivity.this, backButton, provinceList);
                popup.show();
                popup.setOnFilterListener(new FilterPopup.OnFilterListener() {
                    @Override
                    public void onFilterSelected(String price, String address1) {
                        // Stores the choice before autoRefresh, so the onRefresh that follows
                        // sends it.
                        addressFiltered = true;
                        address = address1;
                        HomeMusicTrainActivity.this.price = price;
                        refreshLayout.autoRefresh();
                    }
                });
            }
        });
        // The more menu stays only for roleId "3" or "4"; INVISIBLE keeps its space in the layout.
        if (!userInfo.getRoleId().equals("3") && !userInfo.getRoleId().equals("4")) {
            moreButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows msg as a short toast on this activity.
     */
    public void showToast(String msg) {
        Toast.makeText(HomeMusicTrainActivity.this, msg, Toast.LENGTH_SHORT).show();
    }
}
