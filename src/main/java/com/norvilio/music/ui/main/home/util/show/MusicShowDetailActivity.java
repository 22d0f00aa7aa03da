/*
 * Shows the details of one performance passed in through the launching intent and, in the
 * background, lists other performances of the same show type beneath it. initView reads the show
 * and the stored user, fills the header, image strip and texts, and wires the recommendation and
 * buy clicks. initData then posts a query whose callback runs on an OkHttp thread and hands its
 * result to the handler, which updates the recommendation list on the activity's thread. initData
 * reads show and userInfo, so it only works after initView has set them.
 */
package com.norvilio.music.ui.main.home.util.show;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.show.QueryShowBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BasePresenter;
import unnamed.DateUtils;
import unnamed.ImageAdapter;
import unnamed.RoundedCornersTransform;
import unnamed.RoundedCornersTransform2;
import unnamed.ShowAdapter;
import unnamed.SpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class MusicShowDetailActivity extends BaseActivity {

    private RecyclerView imageList;
    private Button buyButton;
    private TextView priceText;
    private OkHttpClient httpClient;
    private RegisterBean.DataBean userInfo;
    private ImageView backgroundImage;
    private ImageView coverImage;
    private TextView showNameText;
    private TextView showTimeText;
    private TextView dateText;
    private TextView addressText;
    private TextView descriptionText;
    private ImageView posterImage;
    private TextView noticeText;
    private View placeholderView;
    private RecyclerView recommendList;
    private QueryShowBean.DataBean.DataxBean show;
    private List<QueryShowBean.DataBean.DataxBean> recommendData;
    private ShowAdapter recommendAdapter;

    /**
     * Receives results from the network callback: what 1 carries the fetched list in obj and
     * appends it to the adapter's backing list, and what 0 shows a retry toast; other codes are
     * ignored. Built without an explicit Looper, it runs on the thread that constructs the
     * activity, so the list and adapter are never touched from the network thread.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    recommendData.addAll((List<QueryShowBean.DataBean.DataxBean>) msg.obj);
                    recommendAdapter.notifyDataSetChanged();
                    break;
                case 0:
                    Toast.makeText(MusicShowDetailActivity.this, "网络请求失败,请重试", Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_show;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        // A new client is made on each initData call and kept in the field for the request below.
        httpClient = new OkHttpClient();
        // 获取网络数据
        JSONObject json = new JSONObject();
        try {
            // Sends limit 14 and page 1 as strings together with the current show's showTypeCode,
            // so the query asks for shows of the same type.
            json.put("limit","14");
            json.put("page","1");
            json.put("showTypeCode",show.getShowTypeCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 发送网络请求
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(ApiConfig.baseUrl+"showservice/selectShowAll");
        // The stored user's token goes in the Authenticator-token header, so userInfo must be
        // non-null here.
        requestBuilder.addHeader("Authenticator-token",userInfo.getToken());
        requestBuilder.post(requestBody);
        Request request = requestBuilder.build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Success needs both HTTP 200 and a code of 200 inside the parsed body;
                // body().string() consumes the body, and any other outcome falls through to close
                // the response and send what 0.
                if (response.code()==200){
                    QueryShowBean showBean = new Gson().fromJson(response.body().string(), QueryShowBean.class);
                    if (showBean.getCode()==200){
                        // The inner data list travels as obj so the handler can append it on its
                        // own thread.
                        handler.obtainMessage(1, showBean.getData().getData()).sendToTarget();
                        return;
                    }
                }
                // 获取数据失败
                response.close();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // 获取数据失败
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void initView() {

        // The show arrives as a Parcelable under "info", the same key this activity and the buy
        // screen use when they are launched.
        show = getIntent().getParcelableExtra("info");
        userInfo = SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        TextView showTitleText = findViewById(R.id.tv_title);
        ImageView backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(v -> finish());
        ImageView shareButton = findViewById(R.id.iv_share);

        backgroundImage = findViewById(R.id.iv_background);
        coverImage = findViewById(R.id.iv_cover);
        showNameText = findViewById(R.id.tv_show_name);
        showTimeText = findViewById(R.id.tv_show_time);
        dateText = findViewById(R.id.tv_date);
        addressText = findViewById(R.id.tv_address);
        TextView distanceText = findViewById(R.id.tv_distance);
        imageList = findViewById(R.id.rv_image_list);
        TextView buyTicketText = findViewById(R.id.tv_buy_ticket);
        descriptionText = findViewById(R.id.tv_description);
        posterImage = findViewById(R.id.iv_poster);
        TextView noticeTitleText = findViewById(R.id.tv_notice_title);
        noticeText = findViewById(R.id.tv_notice_text);
        placeholderView = findViewById(R.id.v_placeholder);
        TextView recommendTitleText = findViewById(R.id.tv_recommend_title);
        recommendList = findViewById(R.id.rv_recommend_list);
        buyButton = findViewById(R.id.btn_buy);
        priceText = findViewById(R.id.tv_price_text);

        showNameText.setText(show.getShowName());
        showTimeText.setText(show.getShowTime());
        addressText.setText(show.getShowAddress());
        // Takes the text before the first space of showTime, e.g. "X Y" gives "X", and passes it
        // to DateUtils.format; a value with no space makes indexOf return -1 and substring throw.
        String showTime = show.getShowTime().substring(0, show.getShowTime().indexOf(" "));
        String formattedTime = DateUtils.format(showTime);
        dateText.setText(formattedTime);
        priceText.setText("￥"+show.getShowPrice());
        descriptionText.setText(show.getShowText());
        noticeText.setText(show.getShowNotice());
        recommendList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds this same list instance, so the handler's addAll followed by
        // notifyDataSetChanged is what makes recommendations appear.
        recommendData = new ArrayList();
        recommendAdapter = new ShowAdapter(this,recommendData);
        recommendList.setAdapter(recommendAdapter);

        recommendAdapter.setOnItemClickListener(new ShowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QueryShowBean.DataBean.DataxBean show) {
                Intent intent = new Intent(MusicShowDetailActivity.this, MusicShowDetailActivity.class);
                intent.putExtra("info",show);
                startActivity(intent);
            }
        });

        imageList.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
        // showImg is a comma-separated string, e.g. "a,b" gives two entries for the horizontal
        // strip.
        String[] images = show.getShowImg().split(",");
        ImageAdapter adapter = new ImageAdapter(this,Arrays.asList(images));
        imageList.setAdapter(adapter);
        RequestOptions requestOptions2 = RequestOptions.bitmapTransform(new RoundedCornersTransform2(this,25,2));

        RequestOptions requestOptions = new RequestOptions().transform(new RoundedCornersTransform(this,6));
        // The placeholder default is set on this manager before the cover load; the cover uses
        // requestOptions, the background requestOptions2 and the poster neither.
        RequestManager glideRequest = Glide.with(this);
        glideRequest.setDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.load_fail));
        glideRequest.load(show.getShowCover()).apply(requestOptions).into(coverImage);
        Glide.with(this).load(show.getShowCover()).apply(requestOptions2).into(backgroundImage);
        Glide.with(this).load(show.getShowCover()).into(posterImage);

        // Passes the same show to the ticket screen under "info".
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MusicShowDetailActivity.this,MusicShowBuyTicketActivity.class);
                intent.putExtra("info",show);
                startActivity(intent);
            }
        });
    }
}
