/*
 * Lists devices in a two-column staggered grid with pull-to-refresh and load-more paging, fetched
 * with OkHttp using the token of the user stored under "userinfo". OkHttp callbacks run off the
 * main thread, so list changes are posted to the UI thread. Completion or failure is reported
 * through handler, which stops the refresh indicators and then either redraws the list or shows an
 * error toast. A side popup shows cities, fetched the first time it opens with an empty list, and
 * writes the picked name into city_tv. The price sort view reorders the loaded items.
 */
package com.norvilio.music.ui.main.home.util.dev;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.ProvinceBean;
import com.norvilio.music.bean.home.dev.QueryMusicDevBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.view.sort.PriceUpDownView;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BasePresenter;
import unnamed.CityAdapter;
import unnamed.DeviceAdapter;
import unnamed.ScreenUtil;
import unnamed.SpUtils;
import unnamed.SortUtil;
import unnamed.GridSpacingItemDecoration;
import unnamed.ToastUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class StoreActivity extends BaseActivity implements PriceUpDownView.UpDownListener {
    public ImageView back_bt;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView device_list;
    public TextView city_tv;
    public PriceUpDownView price_sort;
    public View ppv;
    public PopupWindow cityPpw;
    public ConstraintLayout cl;

    public List<ProvinceBean.DataBean> cityData;
    public DeviceAdapter deviceAdapter;
    public CityAdapter cityAdapter;
    public RegisterBean.DataBean userInfo;
    public ProvinceBean provinceBean;
    public List<QueryMusicDevBean.DataBean.DataxBean> deviceData;
    public OkHttpClient httpClient;
    public RecyclerView cityRv;
    /**
     * Number of the last page that loaded successfully, starting at 0. It is set only on the UI
     * thread after a page arrives, so a failed load-more asks for the same page again next time.
     */
    private int currentPage;
    /**
     * Message 0 means failure and 1 means success. Both stop the load-more and refresh indicators
     * so the SmartRefreshLayout does not keep spinning. The handler is built while the activity is
     * constructed, so its messages run on the main looper and may touch views.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what){
                case 0:
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                    Toast.makeText(StoreActivity.this, "网络错误,请重试", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                    deviceAdapter.notifyDataSetChanged();
                    break;
            }
            // Returning false means the message is not marked as handled here, so Handler's own
            // handleMessage still runs afterwards.
            return false;
        }
    });

    @Override
    public void initData() {
        // loadDevices sends every page request through this one client, so it has to exist before
        // the first load starts.
        httpClient = new OkHttpClient();
    }

    @Override
       public void initView() {
        cityData = new ArrayList<>();
        // Both network calls read their Authenticator-token header from this stored user.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        back_bt = findViewById(R.id.store_back);
        TextView store_title = findViewById(R.id.store_title);
        ImageView studen_filing_up = findViewById(R.id.studen_filing_up);
        TextView store_hint = findViewById(R.id.store_hint);
        Button btn = findViewById(R.id.btn);
        TextView store_research = findViewById(R.id.store_research);
        device_list = findViewById(R.id.device_list);
        price_sort = findViewById(R.id.price_sort);
        city_tv = findViewById(R.id.city_tv);
        refreshLayout = findViewById(R.id.refreshLayout);
        TextView tv = findViewById(R.id.tv);
        //初始化排序
        price_sort.setCallback(this);
        Drawable drawableEnd = getResources().getDrawable(R.drawable.ic_arrow_up);
        // setCompoundDrawables draws nothing unless the drawable already has bounds, so the arrow
        // is sized by hand to 35 by 20 px.
        drawableEnd.setBounds(0,0,35,20);
        city_tv.setCompoundDrawables(null, null, drawableEnd, null);
        device_list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        device_list.addItemDecoration(new GridSpacingItemDecoration(10));
        deviceData = new ArrayList<>();

        deviceAdapter = new DeviceAdapter(StoreActivity.this, deviceData);
        device_list.setAdapter(deviceAdapter);
        deviceAdapter.setItemClickListener(new DeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QueryMusicDevBean.DataBean.DataxBean dev) {
                Intent intent = new Intent(StoreActivity.this, MusicDevDetailActivity.class);
                // The detail screen receives the whole device as a Gson JSON string under the
                // extra "dev".
                intent.putExtra("dev",new Gson().toJson(dev));
                startActivity(intent);
            }
        });
        back_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        city_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityPopup();
            }
        });


        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadDevices();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadDevices();
            }
        });

        // Starting a refresh calls onRefresh, which calls loadDevices, so page 1 loads as soon as
        // the screen opens.
        refreshLayout.autoRefresh();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_store;
    }

    //加载所有城市
    public final void loadCities(){
        OkHttpClient httpClient = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        // A plain GET carrying the same token header that the device request uses.
        builder.url(ApiConfig.baseUrl +"component/selectCity")
                .addHeader("Authenticator-token",userInfo.getToken())
                .get();

        Request build = builder.build();
        Call call = httpClient.newCall(build);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String string = response.body().string();
                provinceBean = new Gson().fromJson(string,ProvinceBean.class);
                // An unparsable or empty payload is reported as failure, which leaves cityData
                // empty so the next popup opening fetches again.
                if (provinceBean == null || provinceBean.getData() == null) {
                    handler.sendEmptyMessage(0);
                    return;
                }
                final List<ProvinceBean.DataBean> cities = provinceBean.getData();
                // The list backing cityAdapter is changed only on the UI thread. Message 1
                // afterwards also stops the refresh indicators and redraws the device list.
                runOnUiThread(() -> {
                    cityData.addAll(cities);
                    cityAdapter.notifyDataSetChanged();
                });
                handler.sendEmptyMessage(1);
            }
        });
    }

    public final void loadDevices(){
        JSONObject json = new JSONObject();
        // The mode is read before the call is queued, so the response is handled as it was
        // requested. With currentPage 2, a load-more asks for page 3, while a pull-to-refresh asks
        // for page 1 and later replaces the list.
        final boolean loadMore = refreshLayout.isLoading();
        final int page = loadMore ? currentPage + 1 : 1;
        try {
            // Both values are sent as JSON strings; a refresh asks for page 1 and a load-more for
            // the next page, 14 items each.
            json.put("limit", "14");
            json.put("page", String.valueOf(page));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json.toString());
        Request.Builder builder = new Request.Builder();

        builder.addHeader("Authenticator-token",userInfo.getToken());
        builder.url(ApiConfig.baseUrl+"equipment/selectEquipmentList");
        builder.post(body);
        Request build = builder.build();
        Call call = httpClient.newCall(build);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Only an HTTP 200 reads the body, and reading it fully also closes it. Any other
                // status closes the response before reporting failure.
                if(response.code() == 200){
                    String json = response.body().string();
                    QueryMusicDevBean queryMusicDevBean = new Gson().fromJson(json, QueryMusicDevBean.class);
                    // The JSON carries its own code, checked separately from the HTTP status.
                    if (queryMusicDevBean.getCode() == 200){
                        // Old items are kept or cleared depending on refreshLayout.isLoading(); when they
                        // are kept, the new page is appended after them.
                        final List<QueryMusicDevBean.DataBean.DataxBean> items = queryMusicDevBean.getData().getData();
                        runOnUiThread(() -> {
                            if (!loadMore) {
                                deviceData.clear();
                            }
                            deviceData.addAll(items);
                            currentPage = page;
                            // Sent only after the list has changed, so the notifyDataSetChanged
                            // that message 1 triggers sees the new items.
                            handler.sendEmptyMessage(1);
                        });
                    }else {
                        handler.sendEmptyMessage(0);
                    }
                }else {
                    response.close();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    private void resetWindowAlpha() {
        this.setWindowAlpha(1);
    }

    /**
     * Changes the alpha of the whole activity window. showCityPopup sets it to 0.6 to dim the
     * screen behind the popup.
     */
    public final void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }
    public final void showCityPopup(){
        // The popup, its views and cityAdapter are built once, on the first open, and reused
        // afterwards.
        if (cityPpw == null) {
            ppv = LayoutInflater.from(this).inflate(R.layout.layout_city, null);
            // The width is the screen width minus a third, plus 200 px. On a 1080 px screen that
            // gives 1080 - 360 + 200 = 920 px, and the height fills the screen.
            cityPpw = new PopupWindow(ppv, ScreenUtil.getScreenWidth(StoreActivity.this) - ScreenUtil.getScreenWidth(StoreActivity.this) / 3 + 200, ViewGroup.LayoutParams.MATCH_PARENT);
            cityPpw.setAnimationStyle(R.style.AnimTools);
            cityPpw.setOutsideTouchable(true);
            cl = ppv.findViewById(R.id.cl);
            cityRv = ppv.findViewById(R.id.city_rv);

            cl.setVisibility(View.VISIBLE);
            cityRv.setLayoutManager(new GridLayoutManager(this, 3));
            cityRv.addItemDecoration(new GridSpacingItemDecoration(10));
            // cityData is replaced by the list this adapter is built on, and loadCities later
            // appends into it.
            cityData = new ArrayList<>();
            cityAdapter = new CityAdapter(this, cityData);
            cityRv.setAdapter(cityAdapter);
            cityAdapter.setOnItemClickListener(new CityAdapter.OnCityClickListener() {
                @Override
                public void onCityClick(String cityName) {
                    city_tv.setText(cityName);
                    cityPpw.dismiss();
                }
            });
        }
        if (cityData.size() == 0) {
            loadCities();
        }
        setWindowAlpha(0.6f);
        // back_bt serves only to give the popup its window. Gravity.RIGHT places the popup against
        // the right edge with no offset.
        cityPpw.showAtLocation(back_bt, Gravity.RIGHT, 0, 0);
        // Restores full window opacity however the popup closes, whether by a city pick or by an
        // outside touch.
        cityPpw.setOnDismissListener(() -> resetWindowAlpha());
    }

    @Override
    public void onArrowToggled(boolean isDown, PriceUpDownView view) {
        // A downward arrow sorts deviceData with sortAscending, and an upward arrow with
        // sortDescending. The grid is then redrawn from the reordered list.
        if (isDown) {
            SortUtil sortUtil = new SortUtil();
            sortUtil.sortAscending(deviceData);
        } else {
            SortUtil sortUtil = new SortUtil();
            sortUtil.sortDescending(deviceData);
        }
        deviceAdapter.notifyDataSetChanged();
        ToastUtils.show(isDown?"上":"下");
        // The sort label turns to this color after any toggle, in either direction.
        price_sort.setTxtColor("#FFA200");
    }

}
