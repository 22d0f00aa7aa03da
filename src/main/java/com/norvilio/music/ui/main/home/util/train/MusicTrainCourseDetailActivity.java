/*
 * Shows one course passed in by the caller: a banner of its cover images, its name, description
 * and price, and two controls that open the phone dialer with the number passed alongside it. All
 * data comes from the launching Intent, and initData loads nothing.
 */
package com.norvilio.music.ui.main.home.util.train;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.train.QueryClassBean;
import com.norvilio.music.view.RatingStar;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.Arrays;

import unnamed.BasePresenter;

/**
 * 课程详情类
 */
public class MusicTrainCourseDetailActivity extends BaseActivity {
    public QueryClassBean.DataBean.ArtClassVoListBean course;//课程类
    public ImageView back;
    public Banner banner;//课程封面
    public TextView name;//课程名
    public TextView sales;//销量
    public TextView price;//价格
    public TextView content;//课程描述
    public TextView priceDetail;
    public TextView phone;//电话联系按钮
    public Button callPhone;//立即联系按钮

    @Override
    public void initView() {
        // Both extras come from the caller: the course as a Parcelable under "course" and the
        // contact number as a string under "phone".
        course = getIntent().getParcelableExtra("course");
        String phoneNum = getIntent().getStringExtra("phone");
        TextView title = findViewById(R.id.tv_course_title);
        back = findViewById(R.id.iv_course_back);
        ImageView share = findViewById(R.id.share);
        banner = findViewById(R.id.banner);
        name = findViewById(R.id.course_name);
        RatingStar star = findViewById(R.id.star);
        TextView stars = findViewById(R.id.stars);
        TextView praise = findViewById(R.id.praise);
        TextView comment = findViewById(R.id.comment);
        sales = findViewById(R.id.sales);
        price = findViewById(R.id.price);
        TextView contentTitle = findViewById(R.id.content_title);
        content = findViewById(R.id.content);
        TextView transport = findViewById(R.id.transport);
        TextView phoneTitle = findViewById(R.id.phone_title);
        TextView phoneValue = findViewById(R.id.value);
        TextView service = findViewById(R.id.service);
        priceDetail = findViewById(R.id.price_detail);
        phone = findViewById(R.id.call);
        callPhone = findViewById(R.id.callphone);
        // classCover holds image addresses separated by commas. Each becomes one banner page
        // loaded with Glide, so "a,b" gives two pages. The banner follows this activity's
        // lifecycle.
        banner.addBannerLifecycleObserver(this).setAdapter(new BannerImageAdapter<String>(Arrays.asList(course.getClassCover().split(","))) {
            @Override
            public void onBindView(BannerImageHolder bannerImageHolder, String s, int i, int i1) {
                Glide.with(bannerImageHolder.imageView).load(s).into(bannerImageHolder.imageView);
            }
        }).start();
        name.setText(course.getClassName());
        // The sales figure is fixed at zero instead of being read from the course.
        sales.setText("销量: 0");
        content.setText(course.getClassContent());
        price.setText("￥" + course.getClassPrice());
        // Shows the plain price text, without the currency sign used in the headline price above.
        priceDetail.setText(course.getClassPrice().toString());
        //电话按钮添加图标
        Drawable drawable = getResources().getDrawable(R.drawable.ic_phone);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first;
        // here the icon gets a 55×55 pixel box placed above the text.
        drawable.setBounds(0, 0, 55, 55);
        phone.setCompoundDrawables(null, drawable, null, null);
        //返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //立即联系,打电话
        callPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user, so no call permission is needed.
                Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNum));
                startActivity(intent);
            }
        });
        // The icon text view starts the same dial action as the button.
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNum));
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_train_detail;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
