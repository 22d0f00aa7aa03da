/*
 * Shows the details of one music service taken from an intent extra, either "service" or
 * "serviceinfo", and lets the user buy it or call the merchant. initView reads the extras and
 * fills the header views, and initData then asks the presenter for the merchant's services and
 * posts the comment request through HttpClient2, so initView must run first or initData
 * dereferences null fields. The service list comes back through showServiceList, and the comments
 * come back through onResponse or onError. Nearly every displayed or submitted value is read from
 * service when it is non-null and otherwise from serviceInfo.
 */
package com.norvilio.music.ui.main.home.util.service;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.MusicEvaluateBean;
import com.norvilio.music.bean.home.familyorservice.MusicServiceQueryByIdServiceBean;
import com.norvilio.music.bean.home.familyorservice.MusicServiceQueryServiceBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.pay.PayBean;
import com.norvilio.music.ui.main.home.MusicPayActivity;
import com.norvilio.music.view.RatingStar;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChatView;
import unnamed.EvaluateAdapter;
import unnamed.HttpClient2;
import unnamed.ScreenUtil;
import unnamed.MusicServiceAdapter;
import unnamed.ServiceDetailPresenter;
import unnamed.ApiConfig;
import unnamed.SpUtils;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Implements ChatView for the presenter side and HttpClient2.HttpCallback for the comment request,
 * so one activity receives both result paths.
 */
public class MusicServiceDetailActivity extends BaseActivity<ServiceDetailPresenter> implements ChatView, HttpClient2.HttpCallback {
    public ImageView backImage;
    public NestedScrollView scrollView;
    public Banner bannerView;
    public TextView nameText;
    public TextView userNameText;
    public ImageView roleIcon;
    public TextView salesVolumeText;
    public TextView addressText;
    public TextView gradeText;
    public TextView priceText;
    public RecyclerView featureList;
    public TextView loadMoreText;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView evaluateRecycler;
    public TextView callShopText;
    public TextView callServiceText;
    public Button payButton;
    /**
     * Backing list of serviceAdapter: holds either the first two entries of allServices or all of
     * them, depending on the expand toggle.
     */
    public List<MusicServiceQueryByIdServiceBean.DataBean> shownServices;
    /**
     * Every service returned for the merchant. It is kept so the collapsed view can be rebuilt
     * without another request.
     */
    public List<MusicServiceQueryByIdServiceBean.DataBean> allServices;
    /**
     * Set only when the "service" extra is absent. Code treats service and serviceInfo as
     * alternatives, with at least one non-null.
     */
    public MusicServiceQueryByIdServiceBean.DataBean serviceInfo;
    public MusicServiceAdapter serviceAdapter;
    /**
     * Read from SpUtils under "userinfo"; supplies the request token and the buyer phone put into
     * PayBean, so it must be present before initData or any purchase click.
     */
    public RegisterBean.DataBean userInfo;
    public MusicServiceQueryServiceBean.DataBean.DataxBean service;
    /**
     * Backing list of evaluateAdapter, appended to by onResponse and never cleared here.
     */
    public List<MusicEvaluateBean.DataBean.DataxBean> evaluateList;
    public EvaluateAdapter evaluateAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_service_detail;
    }

    @Override
    public ServiceDetailPresenter createPresenter() {
        return new ServiceDetailPresenter();
    }


    public void onEmptyEvent(String text) {

    }

    // Requests the merchant's services, then the comments of this service
    @Override
    public void initData() {
        // Request body is {"userId": merchant id}; the token travels separately as the second
        // argument of requestData.
        JSONObject o = new JSONObject();
        try {
            o.put("userId", service != null ? service.getUserId() : serviceInfo.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), o.toString());
        presenter.requestData(body, userInfo.getToken());
        // Starts right after the services request without waiting for it, so the two results can
        // arrive in either order.
        requestComments();
    }

    /**
     * Shows at most the first two services and stores all of them. For example, five results add
     * two entries to shownServices and five to allServices, and an empty result adds nothing.
     * Neither list is cleared first, so a second call appends again.
     */
    public void showServiceList(MusicServiceQueryByIdServiceBean body) {
        if (body.getData().size() == 1) {
            shownServices.add(body.getData().get(0));
        }
        if (body.getData().size() >= 2) {
            shownServices.add(body.getData().get(0));
            shownServices.add(body.getData().get(1));
        }
        allServices.addAll(body.getData());
        // One notify is enough because the adapter renders shownServices itself, and allServices
        // is not bound to any view.
        serviceAdapter.notifyDataSetChanged();
    }


    /**
     * Asks for page 1 with 20 comments of this service. Unlike the other fallbacks, this one
     * checks serviceInfo before service, which gives the same id whenever only one of them is set.
     */
    public final void requestComments() {
        JSONObject o = new JSONObject();
        try {
            o.put("serviceId", serviceInfo != null ? serviceInfo.getServiceId() : service.getServiceId());
            o.put("page", 1);
            o.put("limit", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), o.toString());
        // The request code 200 is passed through to onResponse and onError, but neither branches
        // on it.
        HttpClient2.getInstance().post(200, this, ApiConfig.BASE_URL + "component/selectCommentByServiceId", body);
    }

    @Override
    public void initView() {
        service = getIntent().getParcelableExtra("service");
        // userInfo is loaded before any view is filled because the click listeners and initData
        // both depend on it.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        // Opened by id instead of from the service list
        if (service == null) {
            // Only this fallback sets serviceInfo, so when both extras are missing the first
            // serviceInfo access below throws.
            serviceInfo = getIntent().getParcelableExtra("serviceinfo");
        }

        backImage = findViewById(R.id.activity_detail_goback);
        TextView titleText = findViewById(2131363740);
        scrollView = findViewById(R.id.activity_music_service_detail_scrollView);
        bannerView = findViewById(R.id.activity_music_service_detail_banner);
        nameText = findViewById(R.id.activity_music_service_detail_name);
        userNameText = findViewById(R.id.activity_music_service_detail_userName);
        roleIcon = findViewById(R.id.activity_music_service_detail_rolIcon);
        salesVolumeText = findViewById(R.id.activity_music_service_detail_salesVolume);
        addressText = findViewById(R.id.activity_music_service_detail_address);
        RatingStar star = findViewById(R.id.activity_music_service_detail_gradeStar);
        gradeText = findViewById(R.id.activity_music_service_detail_grade);
        TextView state = findViewById(R.id.activity_music_service_detail_state);
        priceText = findViewById(R.id.activity_music_service_detail_price);
        ImageView share = findViewById(R.id.activity_music_service_detail_share);
        TextView kefu = findViewById(R.id.activity_music_service_detail_kfu);
        TextView shop = findViewById(R.id.activity_music_service_detail_shopCar);
        featureList = findViewById(R.id.activity_music_service_detail_choose_features);
        loadMoreText = findViewById(R.id.activity_music_service_detail_loadMore);
        //评价模块
        TextView all = findViewById(R.id.activity_music_service_detail_all);
        TextView good = findViewById(R.id.activity_music_service_detail_good);
        TextView mid = findViewById(R.id.activity_music_service_detail_mid);
        RatingStar star_ = findViewById(R.id.activity_music_service_detail_RatingStar);
        TextView bad = findViewById(R.id.activity_music_service_detail_bad);
        TextView hasPic = findViewById(R.id.activity_music_service_detail_hasPic);
        refreshLayout = findViewById(R.id.activity_music_service_detail_refreshLayout);
        evaluateRecycler = findViewById(R.id.activity_music_service_detail_requent_list);
        callShopText = findViewById(R.id.activity_music_service_detail_PhoneToShop);
        callServiceText = findViewById(R.id.activity_music_service_detail_PhoneCall);
        payButton = findViewById(R.id.activity_music_service_detail_toPay);
        // Name, owner and address come directly from whichever bean is set, with no null defaults,
        // unlike sales volume and grade below.
        nameText.setText(service != null ? service.getServiceName() : serviceInfo.getServiceName());
        userNameText.setText(service != null ? service.getUserName() : serviceInfo.getUserName());
        // The label defaults to a count of 0 when the volume is null. A volume of 12 gives the
        // label text followed by "12".
        String salesVolume = "销量: 0";
        if (service != null) {
            if (service.getSalesVolume() != null) {
                salesVolume = "销量: " + service.getSalesVolume();
            }
        } else if (serviceInfo.getSalesVolume() != null) {
            salesVolume = "销量: " + serviceInfo.getSalesVolume();
        }
        salesVolumeText.setText(salesVolume);
        addressText.setText("地址: " + (service != null ? service.getAddress() : serviceInfo.getAddress()));
        // The grade falls back to "5.0" when none is stored. Otherwise String.valueOf formats it,
        // so a stored 4.5 shows as "4.5".
        String grade = "5.0";
        if (service != null) {
            if (service.getServiceGrade() != null) {
                grade = String.valueOf(service.getServiceGrade());
            }
        } else if (serviceInfo.getServiceGrade() != null) {
            grade = String.valueOf(serviceInfo.getServiceGrade());
        }
        gradeText.setText(grade);
        // The price is prefixed with the yuan sign and concatenated unformatted.
        priceText.setText("￥" + (service != null ? service.getServicePrice() : serviceInfo.getServicePrice()));

        //设置认证类型(根据不同状态引用不同的图片)
        if ((service != null ? service.getRoleId().equals("1") : serviceInfo.getRoleId().equals("1"))) {
            Glide.with(roleIcon).load(R.drawable.zn_icon).into(roleIcon);
        } else {
            Glide.with(roleIcon).load(R.drawable.zn_bpheigh).into(roleIcon);
        }

        // Lists are created before the adapter, because the adapter keeps the shownServices
        // reference and later clear/add plus notify rely on that same object.
        shownServices = new ArrayList<>();
        allServices = new ArrayList<>();
        featureList.setLayoutManager(new LinearLayoutManager(this));
        serviceAdapter = new MusicServiceAdapter(this, shownServices);
        featureList.setAdapter(serviceAdapter);
        // A tapped service row is bought directly. A null dataBean falls back to the page's
        // serviceInfo, and the order is always quantity "1" on channel "YYFW", with seller id and
        // name passed as separate extras.
        serviceAdapter.setOnItemClickListener(new MusicServiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MusicServiceQueryByIdServiceBean.DataBean dataBean) {
                String goodName = dataBean != null ? dataBean.getServiceName() : serviceInfo.getServiceName();
                String price = String.valueOf(dataBean != null ? dataBean.getServicePrice() : serviceInfo.getServicePrice());
                String goodId = dataBean != null ? dataBean.getServiceId() : serviceInfo.getServiceId();
                String sellerId = dataBean != null ? dataBean.getUserId() : serviceInfo.getUserId();
                String sellerName = dataBean != null ? dataBean.getUserName() : serviceInfo.getUserName();
                PayBean pb = new PayBean();
                pb.setSelNum("1");
                pb.setPhone(userInfo.getPhone());
                pb.setChannel("YYFW");
                pb.setGoodsName(goodName);
                pb.setPrice(price);
                pb.setGoodsId(goodId);
                Intent intent = new Intent(MusicServiceDetailActivity.this, MusicPayActivity.class);
                intent.putExtra("merchantId", sellerId);
                intent.putExtra("merchantName", sellerName);
                intent.putExtra("info", pb);
                startActivity(intent);
            }
        });
        serviceAdapter.setOnItemSelectListener(new MusicServiceAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(MusicServiceQueryByIdServiceBean.DataBean dataBean) {

            }
        });

        //---------------------评论部分---------------------------
        evaluateList = new ArrayList<>();
        evaluateRecycler.setLayoutManager(new LinearLayoutManager(this));
        evaluateAdapter = new EvaluateAdapter(this, evaluateList, false);
        evaluateRecycler.setAdapter(evaluateAdapter);

        // Toggles between the first two services and the full list
        loadMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text itself is the toggle state. When it shows the expand text, all
                // services are shown. Otherwise the list collapses back to the first two, using
                // the same rule as showServiceList, and the page scrolls to a third of the screen
                // height. For example, a 2400-pixel screen scrolls to y = 800.
                if (loadMoreText.getText().equals("展开更多>>")) {
                    loadMoreText.setText("收起");
                    shownServices.clear();
                    shownServices.addAll(allServices);
                    serviceAdapter.notifyDataSetChanged();
                } else {
                    loadMoreText.setText("展开更多>>");
                    shownServices.clear();
                    if (allServices.size() == 1) {
                        shownServices.add(allServices.get(0));
                    }
                    if (allServices.size() >= 2) {
                        shownServices.add(allServices.get(0));
                        shownServices.add(allServices.get(1));
                    }
                    serviceAdapter.notifyDataSetChanged();
                    scrollView.scrollTo(0, ScreenUtil.getScreenHeight(MusicServiceDetailActivity.this) / 3);
                }
            }
        });

        // The cover field is a comma-separated list of image URLs. "a.jpg,b.jpg" yields a two-page
        // banner, and each page is loaded by Glide when it is bound.
        String banner = service != null ? service.getCoverUrl() : serviceInfo.getCoverUrl();

        String[] split = banner.split(",");
        if (split == null) {
            Toast.makeText(this, "Banner解析错误,请联系客服", Toast.LENGTH_SHORT).show();
            return;
        } else {
            bannerView.setIndicator(new RectangleIndicator(this));
            // The lifecycle observer lets the banner start and stop its auto-play with the
            // activity instead of needing manual calls.
            bannerView.addBannerLifecycleObserver(this)//添加生命周期观察者
                    .setAdapter(new BannerImageAdapter<String>(Arrays.asList(split)) {
                        @Override
                        public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                            Glide.with(holder.imageView)
                                    .load(data)
                                    .into(holder.imageView);
                        }
                    }).start();
        }

        // Bounds must be set because setCompoundDrawables uses the drawable's existing bounds, and
        // this sizes both icons to 55 by 55 pixels above their text.
        Drawable up = getResources().getDrawable(R.drawable.call_shop);
        up.setBounds(0, 0, 55, 55);
        callShopText.setCompoundDrawables(null, up, null, null);

        Drawable bottom = getResources().getDrawable(R.drawable.phone_service);
        bottom.setBounds(0, 0, 55, 55);
        callServiceText.setCompoundDrawables(null, bottom, null, null);

        backImage.setOnClickListener(view-> onBackClick(view));

        callShopText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and needs no call
                // permission. Both phone buttons dial the same merchant phone.
                Uri data = Uri.parse("tel:" + (service != null ? service.getPhone() : serviceInfo.getPhone()));
                Intent intent = new Intent(Intent.ACTION_DIAL, data);
                startActivity(intent);
            }
        });

        callServiceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri data = Uri.parse("tel:" + (service != null ? service.getPhone() : serviceInfo.getPhone()));
                Intent intent = new Intent(Intent.ACTION_DIAL, data);
                startActivity(intent);
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same PayBean construction as the list click, but always for the service this
                // page shows.
                String goodName = service != null ? service.getServiceName() : serviceInfo.getServiceName();
                String price = String.valueOf(service != null ? service.getServicePrice() : serviceInfo.getServicePrice());
                String goodId = service != null ? service.getServiceId() : serviceInfo.getServiceId();
                String sellerId = service != null ? service.getUserId() : serviceInfo.getUserId();
                String sellerName = service != null ? service.getUserName() : serviceInfo.getUserName();
                PayBean pb = new PayBean();
                pb.setSelNum("1");
                pb.setPhone(userInfo.getPhone());
                pb.setChannel("YYFW");
                pb.setGoodsName(goodName);
                pb.setPrice(price);
                pb.setGoodsId(goodId);
                Intent intent = new Intent(MusicServiceDetailActivity.this, MusicPayActivity.class);
                intent.putExtra("merchantId", sellerId);
                intent.putExtra("merchantName", sellerName);
                intent.putExtra("info", pb);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResponse(int reqCode, Response response) {
        // HTTP statuses other than 200 end here with no message to the user. The body is parsed on
        // the callback's thread, and only the view changes are posted with runOnUiThread.
        if (response.code() == 200) {
            try {
                MusicEvaluateBean bean = new Gson().fromJson(response.body().string(), MusicEvaluateBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code here is the server's own result code inside the JSON, checked
                        // separately from the HTTP status. A non-200 value is shown raw in a
                        // toast.
                        if (bean.getCode() == 200) {
                            // An empty page leaves evaluateList as it is and only calls
                            // refreshLayout.finishLoadMoreWithNoMoreData().
                            if (bean.getData().getData().size() == 0) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                return;
                            }
                            // New comments are appended after any already listed, so repeated
                            // calls accumulate rather than replace.
                            evaluateList.addAll(bean.getData().getData());
                            evaluateAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(MusicServiceDetailActivity.this, bean.getCode() + "", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                // A failed body read is routed to onError so the user sees the same generic
                // message as a transport failure.
                onError(reqCode, e.getMessage());
            }
        }
    }

    @Override
    public void onError(int reqCode, String err) {
        // Ignores reqCode and err and shows one generic toast, posted to the UI thread so it works
        // from any callback thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MusicServiceDetailActivity.this, "未知错误,请联系客服反馈", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onBackClick(View view) {
        // finish closes this detail page without passing a result back.
        finish();
    }

}
