/*
 * Shows one teacher's profile, passed in the launching Intent under "teacher", together with the
 * first page of that teacher's comments. initView reads the teacher, fills the text fields, photo
 * banner and comment list, and wires the call, message, pay and back actions. initData relies on
 * the teacher already being set and posts the comment query through HttpClient2, with this
 * activity as the callback. onResponse parses the reply on the callback thread, applies it on the
 * UI thread and sends any failure to onError, which shows a generic toast.
 */
package com.norvilio.music.ui.main.home.util.family;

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
import com.norvilio.music.bean.home.familyorservice.MusicFamilyQueryTeacherBean;
import com.norvilio.music.bean.pay.PayBean;
import com.norvilio.music.ui.main.home.MusicPayActivity;
import com.norvilio.music.view.RatingStar;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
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
import unnamed.DisplayUtils;
import unnamed.EvaluateAdapter;
import unnamed.HttpClient2;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Receives the comment query's result through the HttpClient2 callback methods at the end of the
 * class.
 */
public class MusicFamilyDetailActivity extends BaseActivity implements HttpClient2.HttpCallback {

    /**
     * Set from the Intent in initView; the fields, actions and comment query all read from it.
     */
    public MusicFamilyQueryTeacherBean.DataBean.DataxBean teacher;
    public Banner banner;
    public TextView nameText, teachingYearsText, genderText, schoolText, addressText, ratingText, callTextView, messageTextView ,
            ageText, introText, priceText;
    public ImageView backButton;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView commentRecyclerView;
    /**
     * Shared by reference with commentAdapter, so appending to it and then notifying shows the new
     * rows.
     */
    public List<MusicEvaluateBean.DataBean.DataxBean> comments;
    public EvaluateAdapter commentAdapter;
    public Button payButton;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_family_detail;
    }

    @Override
    public void initData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The teacher's id is sent as serviceId, with page 1 and limit 20, so at most 20
            // comments are asked for. No code here requests a later page.
            jsonObject.put("serviceId",teacher.getTeacherId());
            jsonObject.put("page",1);
            jsonObject.put("limit",20);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // onResponse ignores the tag, so this must remain the only request sent with this activity
        // as its callback.
        HttpClient2.getInstance().post(200,this, ApiConfig.BASE_URL + "component/selectCommentByServiceId",body);
    }

    @Override
    public void initView() {
        //获取要展示的教师信息
        teacher = getIntent().getParcelableExtra("teacher");
        //控件初始化
        TextView titleText = findViewById(R.id.text_family_detail_title);
        backButton = findViewById(R.id.image_back);
        TextView excutiveText = findViewById(R.id.text_family_detail_executive);
        NestedScrollView scrollView = findViewById(R.id.scroll_personal);
        banner = findViewById(R.id.banner_family_detail);
        nameText = findViewById(R.id.text_family_detail_name);
        ImageView genderImage = findViewById(R.id.image_family_detail_gender);
        teachingYearsText = findViewById(R.id.text_family_detail_age);
        genderText = findViewById(R.id.text_family_detail_gender);
        ageText = findViewById(R.id.text_family_detail_teaching_years);
        schoolText = findViewById(R.id.text_family_detail_graduate_university);
        introText = findViewById(R.id.text_family_detail_introduction);
        addressText = findViewById(R.id.text_family_detail_region);
        RatingStar ratingStar = findViewById(R.id.star_family_detail_evaluation);
        ratingText = findViewById(R.id.text_family_detail_rating);
        TextView sentTextView = findViewById(R.id.text_family_detail_send_flower);
        TextView praiseTextView = findViewById(R.id.text_family_detail_praise);
        TextView beaconTextView = findViewById(R.id.text_family_detail_beacon);
        RatingStar ratingStar1 = findViewById(R.id.star_family_detail_rating);
        TextView numberTextView = findViewById(R.id.text_family_detail_number);
        refreshLayout = findViewById(R.id.refresh_layout);
        commentRecyclerView = findViewById(R.id.recycler_family_detail_evaluation);
        messageTextView = findViewById(R.id.text_family_detail_message);
        callTextView = findViewById(R.id.text_family_detail_telephone);
        payButton = findViewById(R.id.button_family_detail_pay);
        priceText = findViewById(R.id.text_family_detail_price);
        // The image field is a comma-separated list, and each piece becomes one banner page; for
        // example "a.jpg,b.jpg" gives two pages.
        String[] teacherPhotos = teacher.getTeacherImg().split(",");
        nameText.setText(teacher.getTeacherName());//姓名
        teachingYearsText.setText("教龄: " + teacher.getTeacherAge());//教龄
        genderText.setText("性别: " + teacher.getTeacherSex());//(教)性别
        ageText.setText("年龄: " + teacher.getAge());//年龄
        schoolText.setText("毕业院校: " + teacher.getTeacherSchool());//毕业院校
        introText.setText("个人简介: " + teacher.getTeacherText());//个人简介
        // A teacher with no grade is shown as "5.0".
        ratingText.setText(teacher.getTeacherGrader() == null ? "5.0" : teacher.getTeacherGrader().toString());
        addressText.setText("地区: " + teacher.getTeacherAddress());//地区
        priceText.setText("￥ " + teacher.getTeacherPrice());

        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        comments = new ArrayList<>();
        commentAdapter = new EvaluateAdapter(this, comments,false);
        commentRecyclerView.setAdapter(commentAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Only closes the pull-to-refresh indicator after 1000 ms; nothing is reloaded.
                MusicFamilyDetailActivity.this.refreshLayout.finishRefresh(1000);
            }
        });

        Drawable drawable = getResources().getDrawable(R.drawable.icon_message_service);
        // setCompoundDrawables draws using the bounds already set on the drawable, so the icon is
        // given a fixed 55×55 pixel box here.
        drawable.setBounds(0, 0, 55, 55);
        messageTextView.setCompoundDrawables(null,drawable,null,null);

        Drawable drawable1 = getResources().getDrawable(R.drawable.icon_call_service);
        drawable1.setBounds(0, 0, 55, 55);
        callTextView.setCompoundDrawables(null,drawable1,null,null);

        //实现一键呼叫
        callTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves the call to
                // the user, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + teacher.getTeacherPhone()));
                startActivity(intent);
            }
        });

        messageTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message action also opens the dialer with the same number.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + teacher.getTeacherPhone()));
                startActivity(intent);
            }
        });

        List<Integer> banners = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            banners.add(R.drawable.shape_banner);
        }

        String message = "initView: " + DisplayUtils.dpToPxGlobal(202.0F);

        // Lifecycle observers tie the banner's autoplay to this activity's lifecycle.
        banner.addBannerLifecycleObserver(this)
                .addBannerLifecycleObserver(this)
                .setAdapter(new BannerImageAdapter<String>(Arrays.asList(teacherPhotos)) {//设置适配器
                    @Override
                    public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                        // Each page's string is handed to Glide as the image source for that
                        // page's view.
                        Glide.with(holder.imageView)
                                .load(data)
                                .into(holder.imageView);
                    }
                })
                .start();//开始自动轮播

        backButton.setOnClickListener((view) -> closeActivity(view));

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bundles the teacher's name, phone, id and price as a string with the fixed
                // values "1" and "SMJJ" for the pay screen. The teacher's user id and user name
                // are sent along as the merchant.
                PayBean info = new PayBean(teacher.getTeacherName(),
                                        "1",
                                        String.valueOf(teacher.getTeacherPrice()),
                                        teacher.getTeacherPhone(),
                                        teacher.getTeacherId(),
                                        "SMJJ");
                Intent payIntent = new Intent(MusicFamilyDetailActivity.this, MusicPayActivity.class);
                payIntent.putExtra("info",info);
                payIntent.putExtra("merchantId",teacher.getUserId());
                payIntent.putExtra("merchantName",teacher.getUserName());
                startActivity(payIntent);
            }
        });
    }

    private void closeActivity(View view) {
        finish();
    }

    @Override
    public void onResponse(int tag, Response response) {
        // A non-200 status is reported through onError with the status number as the message.
        if(response.code() == 200){
            try {
                // The body is read here on the callback thread, and a read failure is sent to
                // onError.
                MusicEvaluateBean musicEvaluateBean = new Gson().fromJson(response.body().string(),MusicEvaluateBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With code 200, an empty page marks loading as finished with no more
                        // data, and any other page is appended and redrawn. Any other code is
                        // shown as a bare number in a toast.
                        if( musicEvaluateBean.getCode() == 200){
                            if (musicEvaluateBean.getData().getData().size() == 0){
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }else {
                                comments.addAll(musicEvaluateBean.getData().getData());
                                commentAdapter.notifyDataSetChanged();
                            }
                        }else {
                            Toast.makeText(MusicFamilyDetailActivity.this,String.valueOf(musicEvaluateBean.getCode()),Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                onError(tag, e.getMessage());
            }

        }else {
            onError(tag, String.valueOf(response.code()));
        }
    }

    @Override
    public void onError(int tag, String msg) {
        // The message is not shown, so every error gives the same toast. runOnUiThread is needed
        // because onResponse may call this from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MusicFamilyDetailActivity.this, "未知错误,请联系客服", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
