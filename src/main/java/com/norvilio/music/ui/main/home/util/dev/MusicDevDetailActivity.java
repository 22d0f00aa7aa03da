/*
 * Shows one music device's detail page from a device passed in as JSON, and lets the user pick its
 * specification and quantity, add it to a cart or go on to payment. initView reads the intent and
 * the stored user, binds the banner, detail images, comments and recommendations, and wires the
 * buttons. initData then issues two network requests whose results fill the comment list and the
 * recommended device grid. The recommendation and cart calls use OkHttp callbacks that report back
 * through a shared handler by message code, while the comment call arrives through the HttpClient2
 * callback methods at the end. A bottom popup, built on first use, holds the spec and quantity
 * choice, and its selected spec text is mirrored to the page so the buy and cart buttons can check
 * it.
 */
package com.norvilio.music.ui.main.home.util.dev;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.MusicEvaluateBean;
import com.norvilio.music.bean.home.dev.QueryMusicDevBean;
import com.norvilio.music.bean.home.familyorservice.CodeTabel;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.view.DrawableTextView;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BasePresenter;
import unnamed.DetailAdapter;
import unnamed.DeviceAdapter;
import unnamed.EvaluateAdapter;
import unnamed.HttpClient2;
import unnamed.KeyboardHelper;
import unnamed.RoundedCornersTransform;
import unnamed.ScreenUtil;
import unnamed.GridSpacingItemDecoration;
import unnamed.SpUtils;
import unnamed.SystemBarUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * Implements HttpClient2.HttpCallback so the comment request started in requestCommentList reports
 * to onResponse and onError below.
 */
public class MusicDevDetailActivity extends BaseActivity implements HttpClient2.HttpCallback {

    public Banner banner;
    public TextView priceText;
    public TextView salesText;
    public TextView nameText;
    public TextView specSummaryText;
    public TextView addressText;
    public TextView popupPriceText;
    public TextView popupSelectedSpecText;
    public TextView specItemText;
    public TextView quantityText;

    public ImageView backIcon;
    public DrawableTextView storeButton;
    public DrawableTextView callButton;
    public Button addToCartButton;
    public Button buyButton;

    public RecyclerView evaluateRecycler;
    public RecyclerView detailRecycler;
    public RecyclerView recommendRecycler;

    /**
     * Recommended devices backing deviceAdapter; the adapter holds this same list, so it is filled
     * in place and then notified rather than replaced.
     */
    public List<QueryMusicDevBean.DataBean.DataxBean> devices;
    public DeviceAdapter deviceAdapter;
    /**
     * Device being shown, parsed in initView from the "dev" JSON extra; the requests, the popup
     * and the buttons all read it, so it must be set before initData runs.
     */
    public QueryMusicDevBean.DataBean.DataxBean device;
    public DetailAdapter detailAdapter;
    /**
     * Comments backing evaluateAdapter, appended to in onResponse and then refreshed through the
     * adapter.
     */
    public List<MusicEvaluateBean.DataBean.DataxBean> evaluates;
    public EvaluateAdapter evaluateAdapter;
    /**
     * Stored login data read in initView; its token goes into the Authenticator-token header of
     * the recommendation and cart requests.
     */
    public RegisterBean.DataBean userInfo;
    /**
     * Built on the thread that creates the activity, it turns message codes from the OkHttp
     * callbacks into UI work: 0 shows a network error toast, 1 refreshes the recommendation grid
     * and 2 confirms the cart add.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1){
                deviceAdapter.notifyDataSetChanged();
            }else if(msg.what == 0){
                Toast.makeText(MusicDevDetailActivity.this,"网络连接,请重试",Toast.LENGTH_SHORT).show();
            }else if(msg.what == 2){
                Toast.makeText(MusicDevDetailActivity.this, "加入购物车成功", Toast.LENGTH_SHORT).show();
            }
            // Returning false lets the Handler go on to its own handleMessage, which adds nothing
            // here because Handler is not subclassed.
            return false;
        }
    });

    /**
     * The popup view and window are created on the first showSpecPopup call and reused afterwards,
     * so the spec selection and quantity persist between openings.
     */
    public View popupView;
    public PopupWindow popupWindow;
    public ImageView specImage;
    public Button increaseButton;
    public Button decreaseButton;
    public Button confirmButton;
    public View sellerRow;
    public View  evaluateRow;
    /**
     * Only forwarded as the "codetable" extra when a recommended device opens another detail page.
     */
    public CodeTabel.DataBean codeTable;
    public View priceRow;
    /**
     * Shared OkHttp client created in initData and reused by the cart request; the comment request
     * goes through HttpClient2 instead.
     */
    public OkHttpClient httpClient;
    /**
     * Purchase count shown in quantityText; starts at 1, and the decrease handler disables its
     * button when stepping from 2 to 1.
     */
    public int quantity = 1;
    public DrawableTextView evaluateMoreText;


    @Override
    public BasePresenter createPresenter() {
        // No presenter: this screen issues its requests directly.
        return null;
    }

    @Override
    public int getLayoutId() {
        // These flags let the window draw under the status and navigation bars, which is why
        // initView pushes the back icon down by the status bar height and the buy button up by the
        // navigation bar height.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        return R.layout.activity_music_dev_detail_layout;
    }

    @Override
    public void initData() {
        // The client must exist before loadDeviceList runs and before any cart click, since both
        // use this field.
        httpClient = new OkHttpClient();
        loadDeviceList(this.httpClient);
        // Both requests read state set in initView (userInfo for the token, device for the
        // equipment id), so initView has to have run first.
        requestCommentList();
    }

    /**
     * Dims the whole activity window behind the spec popup; showSpecPopup sets 0.5 and the popup's
     * dismiss listener restores 1.0.
     */
    public final void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;  // 0.0f完全透明，1.0f完全不透明
        getWindow().setAttributes(lp);
    }

    /**
     * Asks for the first page of comments for this device with a limit of two, used as a preview;
     * the full list opens from evaluateMoreText.
     */
    public final void requestCommentList(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("serviceId", device.getEquipmentId());
            jsonObject.put("page",1);
            jsonObject.put("limit",2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, jsonObject.toString());
        // Request code 200 is passed through to onResponse and onError, which do not check it; the
        // result comes back through this activity's HttpCallback methods.
        HttpClient2.getInstance().post(200,this,ApiConfig.baseUrl+"component/selectCommentByServiceId",requestBody);
    }

    /**
     * Fetches the first page of up to 14 devices for the recommendation grid and appends them to
     * devices.
     */
    public final void loadDeviceList(OkHttpClient client) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("limit", "14");
            obj.put("page", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, obj.toString());

        Request.Builder builder = new Request.Builder();
        builder.addHeader("Authenticator-token", userInfo.getToken());
        builder.url(ApiConfig.baseUrl + "equipment/selectEquipmentList");
        builder.post(requestBody);
        Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-200 HTTP status only closes the response and sends no message, and a body
                // whose own code is not 200 is dropped without a message as well.
                if (response.code() == 200) {
                    String data = response.body().string();
                    QueryMusicDevBean queryMusicDevBean = new Gson().fromJson(data, QueryMusicDevBean.class);
                    if (queryMusicDevBean.getCode() == 200) {
                        final List<QueryMusicDevBean.DataBean.DataxBean> list = queryMusicDevBean.getData().getData();
                        // This callback runs off the main thread, so the list update and the
                        // adapter refresh go through the handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                devices.addAll(list);
                            }
                        });
                        // Queued after the runnable above on the same handler, so the list has
                        // been filled by the time message 1 calls notifyDataSetChanged.
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    response.close();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A connection or I/O failure becomes message 0, the network error toast.
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Builds the popup once, then dims the window and shows it on each call; the listeners set
     * here read the device field and the popup views.
     */
    public final void showSpecPopup() {
        if (popupView == null) {
            // Height is the screen height minus a quarter of it: a 2400 px screen gives 2400 - 600
            // = 1800 px.
            popupView = LayoutInflater.from(this).inflate(R.layout.music_dev_detail_spec_popularwindow, null, false);
            //需要给popwindow高度
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtil.getScreenHeight(this) - ScreenUtil.getScreenHeight(this) / 4);
            popupWindow.setAnimationStyle(R.style.popularwindowanim);
            popupWindow.setOutsideTouchable(true);

            popupPriceText = popupView.findViewById(R.id.popular_dev_price);
            popupSelectedSpecText = popupView.findViewById(R.id.popular_dev_selected_dev_spec);
            TextView popupSelectedSpecTitle = popupView.findViewById(R.id.popular_dev_selected_dev_spec_title);
            specItemText = popupView.findViewById(R.id.dev_spec_item);
            TextView purchaseQuantityText = popupView.findViewById(R.id.popular_purchase_quantity_text);
            increaseButton = popupView.findViewById(R.id.btn_increase);
            quantityText = popupView.findViewById(R.id.tv_quantity);
            decreaseButton = popupView.findViewById(R.id.btn_decrease);

            confirmButton = popupView.findViewById(R.id.btn_confirm);

            specImage = popupView.findViewById(R.id.act_home_list_iv);
            // Every way the popup closes, including the confirm button's dismiss, runs this
            // listener, undoing the 0.5 dimming.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // 恢复窗口背景透明度
                    setWindowAlpha(1.0f);
                }
            });

            RequestManager manager = Glide.with(this);
            // Default options apply to loads made through this manager: the station placeholder
            // while loading and a RoundedCornersTransform built with 8.
            manager.applyDefaultRequestOptions(
                            new RequestOptions()
                            .placeholder(R.drawable.station)
                                    .transform(new RoundedCornersTransform(this, 8))
                    );

            // imgUrl is a comma-separated list; only the first entry is used as the spec
            // thumbnail, so "a.png,b.png" shows a.png.
            manager.load(device.getImgUrl().split(",")[0]).into(specImage);

            //设置设备的规格
            specItemText.setText(device.getSpecificationText());
            // The single spec item acts as a toggle, and each tap also copies the popup's
            // selected-spec label to specSummaryText on the page.
            specItemText.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ResourceAsColor")
                @Override
                public void onClick(View v) {
                    String specText = specItemText.getText().toString();
                    popupSelectedSpecText.setText(specText);
                    popupPriceText.setText("￥ " + device.getEquipmentPrice());
                    // isSelected() is read before the flip at the end of this handler. A selected
                    // item is therefore cleared: grey text, the "暂未选择规格" label and a price of 0. An
                    // unselected item turns orange and keeps the real price set just above.
                    if (specItemText.isSelected()) {
                        specItemText.setTextColor(Color.parseColor("#FF585858"));
                        popupSelectedSpecText.setText("暂未选择规格");
                        popupPriceText.setText(("￥ 0"));
                    } else {
                        specItemText.setTextColor(Color.parseColor("#FFA500"));
                    }
                    specItemText.setSelected(!specItemText.isSelected());
                    // The buy and cart handlers compare specSummaryText to "暂未选择规格" to decide
                    // whether a spec was chosen, so this mirroring is what unlocks them.
                    specSummaryText.setText(popupSelectedSpecText.getText().toString());
                }
            });
            //增加数量
            increaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaving 1 re-enables and darkens the decrease button that the decrease
                    // handler disabled; the check is on the displayed text, not on quantity.
                    if (quantityText.getText().toString().equals("1")) {
                        decreaseButton.setTextColor(Color.parseColor("#ff000000"));
                        decreaseButton.setEnabled(true);
                    }
                    quantity++;
                    quantityText.setText(String.valueOf(quantity));
                }
            });
            //减少数量
            decreaseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stepping from 2 to 1 disables decrease first, so this button cannot take
                    // quantity under 1: at 2, a tap greys it out and shows 1.
                    if (quantityText.getText().toString().equals("2")) {
                        decreaseButton.setTextColor(Color.parseColor("#b6b6b6"));
                        decreaseButton.setEnabled(false);
                    }
                    quantity--;
                    quantityText.setText(String.valueOf(quantity));
                }
            });
            //确认
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm reads the item's selected flag directly, unlike the page buttons,
                    // which check the summary text.
                    if (!specItemText.isSelected()) {
                        Toast.makeText(MusicDevDetailActivity.this, "请选择规格", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(MusicDevDetailActivity.this, MusicDevPayActivity.class);
                        intent.putExtra("order", device);
                        startActivity(intent);
                        popupWindow.dismiss();
                    }
                }
            });
        }
        // Runs on every call, including reopenings of the cached popup.
        setWindowAlpha(0.5f);
        //相对banner从底部弹出，纵向偏移为导航栏高度
        popupWindow.showAtLocation(banner, Gravity.BOTTOM, 0, KeyboardHelper.getNavigationBarHeight(this));
    }

    /**
     * Must run before initData: it sets device and userInfo, which both requests read, and then
     * binds the views and listeners from them.
     */
    @Override
    public void initView() {
        //接收页面跳转数据
        device = new Gson().fromJson(getIntent().getStringExtra("dev"), QueryMusicDevBean.DataBean.DataxBean.class);
        //获取当前用户信息
        this.userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        // Read as a Serializable and only passed on to detail pages opened from recommendations.
        codeTable = (CodeTabel.DataBean) getIntent().getSerializableExtra("codetable");
        //获取页面控件
        banner = findViewById(R.id.banner);
        priceText = findViewById(R.id.tv_dev_price);
        salesText = findViewById(R.id.tv_dev_sales);
        nameText = findViewById(R.id.tv_dev_name);
        priceRow = findViewById(R.id.cl_dev_price_row);
        TextView specRow = findViewById(R.id.tv_dev_spec_row);
        specSummaryText = findViewById(R.id.tv_dev_spec_desc);
        TextView deliveryDetailText = findViewById(R.id.delivery_detail_text_view);
        TextView deliveryModeTitle = findViewById(R.id.delivery_mode_title_text_view);
        TextView deliveryModeText = findViewById(R.id.delivery_mode_text_view);
        addressText = findViewById(R.id.delivery_detail_text);
        sellerRow = findViewById(R.id.cl_home_dev_stall_center);
        TextView sellerStallTitle = findViewById(R.id.tv_home_dev_store_text);
        evaluateRecycler = findViewById(R.id.rv_dev_evaluate);
        evaluateRow = findViewById(R.id.cl_dev_evaluate_row);
        TextView evaluateTitle = findViewById(R.id.evaluate_title_text_view);
        detailRecycler = findViewById(R.id.dev_detail_list);
        TextView recommendRow = findViewById(R.id.dev_recommend_text_view);
        recommendRecycler = findViewById(R.id.promotion_list_recycler);
        backIcon = findViewById(R.id.iv_dev_details_back);
        ImageView logoutIcon = findViewById(R.id.iv_dev_detail_serach);
        storeButton = findViewById(R.id.store_text_view);
        callButton = findViewById(R.id.tv_music_dev_call);
        addToCartButton = findViewById(R.id.music_dev_recharge_add_to_cart_btn);
        buyButton = findViewById(R.id.music_dev_recharge_buy_btn);
        evaluateMoreText = findViewById(R.id.dev_detail_evaluate_more);

        // The full comment list opens in its own activity, keyed by the same equipment id used for
        // the two-item preview.
        evaluateMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MusicDevDetailActivity.this, MusicDevAllEvaluateActivity.class);
                intent.putExtra("serviceId",device.getEquipmentId());
                startActivity(intent);
            }
        });
        //商品推荐列表
        recommendRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        //设备四周添加边距
        recommendRecycler.addItemDecoration(new GridSpacingItemDecoration(6));
        // The adapter keeps this list, so loadDeviceList later fills it in place.
        devices = new ArrayList<>();
        deviceAdapter = new DeviceAdapter(this, devices);
        recommendRecycler.setAdapter(deviceAdapter);

        // Tapping a recommendation opens a new instance of this activity with that device as JSON
        // under "dev", the same format initView parses, and forwards the code table unchanged.
        deviceAdapter.setItemClickListener(new DeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QueryMusicDevBean.DataBean.DataxBean device) {
                Intent intent = new Intent(MusicDevDetailActivity.this, MusicDevDetailActivity.class);
                intent.putExtra("dev", new Gson().toJson(device, QueryMusicDevBean.DataBean.DataxBean.class));
                intent.putExtra("codetable", codeTable);
                startActivity(intent);
            }
        });

        //宝贝详情列表
        String str = device.getDetailedUrl();
        // detailedUrl is comma-separated and each piece becomes one row, so "x.jpg,y.jpg" gives
        // two rows and a string without commas gives one.
        String[] arr = str.split(",");
        detailRecycler.setLayoutManager(new LinearLayoutManager(this));
        detailAdapter = new DetailAdapter(this, Arrays.asList(arr));
        detailRecycler.setAdapter(detailAdapter);

        //评价详情
        evaluateRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; onResponse appends the fetched comments and notifies the adapter.
        evaluates = new ArrayList<>();
        evaluateAdapter = new EvaluateAdapter(this, evaluates, true);
        evaluateRecycler.setAdapter(evaluateAdapter);

        int statusBarHeight = SystemBarUtil.getStatusBarHeight(this);
        int naviBarHeight = KeyboardHelper.getNavigationBarHeight(this);
        //判断当前设备是否有底部虚拟按钮，有则设置按钮距离底部的间距，否则直接吸底
        if (KeyboardHelper.hasNavigationBar(this)) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) buyButton.getLayoutParams();
            layoutParams.bottomMargin = naviBarHeight;
            buyButton.setLayoutParams(layoutParams);
        }
        //设置状态栏高度，不然就和手机状态栏紧贴着
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) backIcon.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        backIcon.setLayoutParams(layoutParams);
        str = device.getImgUrl();
        // Banner images come from the same comma-separated imgUrl as the popup thumbnail, one page
        // per entry.
        arr = str.split(",");
        // Registering the activity as lifecycle observer ties the banner's playback to this
        // activity's lifecycle.
        banner.addBannerLifecycleObserver(this).setAdapter(new BannerImageAdapter<String>(Arrays.asList(arr)) {
                    @Override
                    public void onBindView(BannerImageHolder holder, String imgUrl, int position, int size) {
                        //图片加载自己实现
                        Glide.with(holder.imageView)
                                .load(imgUrl)
                                .into(holder.imageView);
                    }
                })
                .start();

        priceText.setText("￥" + device.getEquipmentPrice());
        nameText.setText(device.getEquipmentName());
        // A null sales volume shows 销量: 0 instead of the text null.
        salesText.setText(device.getSalesVolume() == null ? "销量: 0" : "销量: " + device.getSalesVolume());
        //打开弹窗设置设备规格信息
        specSummaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpecPopup();
            }
        });

        addressText.setText(device.getAddress());
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //立即下单
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The summary text is the only record of a chosen spec on the page; with nothing
                // chosen the popup opens instead of going to payment.
                if (specSummaryText.getText().toString().equals("暂未选择规格")) {
                    showSpecPopup();
                } else {
                    Intent intent = new Intent(MusicDevDetailActivity.this, MusicDevPayActivity.class);
                    intent.putExtra("order", device);
                    startActivity(intent);
                }
            }
        });
        storeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MusicDevDetailActivity.this, StoreActivity.class);
                startActivity(intent);
            }
        });
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the seller's number filled in; the call is not
                // placed automatically.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + device.getUserPhone()));
                startActivity(intent);
            }
        });

        //添加到购物车
        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same summary-text check as the buy button, but here a toast is shown rather than
                // the popup.
                if (specSummaryText.getText().toString().equals("暂未选择规格")) {
                    Toast.makeText(MusicDevDetailActivity.this, "请先选择规格", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("productName", device.getEquipmentName());
                        jsonObject.put("price", device.getEquipmentPrice());
                        jsonObject.put("num", quantityText.getText().toString());
                        // The subtotal is quantity times price, both parsed as integers: quantity
                        // 3 and price "120" give 360, so the price string must be a whole number.
                        jsonObject.put("subtotal", Integer.parseInt(quantityText.getText().toString()) *
                                Integer.parseInt(device.getEquipmentPrice()));
                        jsonObject.put("productId", device.getEquipmentId());
                        jsonObject.put("productImg", device.getImgUrl());
                        jsonObject.put("stock", device.getEquipmentStock());
                        jsonObject.put("merchantName", device.getUserName());
                        jsonObject.put("checkStatus", "true");
                        jsonObject.put("pageType", "YYSB");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                    RequestBody requestBody = RequestBody.create(mediaType, jsonObject.toString());

                    Request.Builder builder = new Request.Builder();
                    builder.addHeader("Authenticator-token", userInfo.getToken());
                    builder.url(ApiConfig.baseUrl + "component/joinCart");
                    builder.post(requestBody);
                    Request request = builder.build();
                    Call call = httpClient.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // HTTP 200 with body code 200 sends message 2, the success toast; any
                            // other body code or HTTP status sends message 0.
                            if(response.code() == 200){
                                String data = response.body().string();
                                ResultBean resultBean = new Gson().fromJson(data, ResultBean.class);
                                if (resultBean.getCode() == 200) {
                                    handler.sendEmptyMessage(2);
                                }else{
                                    handler.sendEmptyMessage(0);
                                }
                            }else{
                                // Closes the unread response before reporting the error.
                                response.close();
                                handler.sendEmptyMessage(0);
                            }
                        }
                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.sendEmptyMessage(0);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResponse(int requestCode, Response response) {
        if(response.code() == 200){
            try {
                String data = response.body().string();
                MusicEvaluateBean evaluateBean = new Gson().fromJson(data, MusicEvaluateBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(evaluateBean.getCode() == 200){
                            evaluates.addAll(evaluateBean.getData().getData());
                            evaluateAdapter.notifyDataSetChanged();
                        }else {
                            // A non-200 body code shows the server's own message.
                            Toast.makeText(MusicDevDetailActivity.this,evaluateBean.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (IOException e) {
                // A failed body read is only logged, and the comment list stays as it was.
                e.printStackTrace();
            }
        }else {
            Toast.makeText(this,"出现未知错误,请联系客服",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(int requestCode, String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MusicDevDetailActivity.this,"出现未知错误,请联系客服",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
