/*
 * Shows a user's profile page with a collapsing header, avatar, follow and fan counts, and six
 * tabs of content fragments. Intent extras choose the mode: "TYPE" decides whether the button
 * edits your own profile or follows someone, and "userid" decides whose content the tabs load. The
 * name, id and avatar always come from the cached "userinfo" object. onResume reloads that object
 * so an avatar changed in EditUserInfoActivity shows on return.
 */
package com.norvilio.music.ui.main.my.userinfo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.view.TestTabLayout;
import com.norvilio.mvplibrary.base.BaseActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import unnamed.UserMusicFragment;
import unnamed.RoundedCornersTransform;
import unnamed.SystemBarUtil;
import unnamed.BasePresenter;
import unnamed.ToastUtils;
import unnamed.SpUtils;
import unnamed.TrainingCourseFragment;
import unnamed.DynamicFragment;
import unnamed.TutorFragment;
import unnamed.ServiceFragment;
import unnamed.VideoFragment;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class MyUserinfoActivity extends BaseActivity {

    public ImageView backButton;

    public TextView nickNameText;
    public ImageView backgroundImage;

    public CircleImageView avatarView;
    private ImageView moreButton;
    public TextView followingText;
    public TextView fansText;
    public TextView idText;
    public TestTabLayout tabLayout;
    public ViewPager viewPager;
    public Button followButton;

    public RegisterBean.DataBean userInfo;
    public String type;
    public String userId;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        // Makes the status bar translucent so the collapsing header can draw behind it.
        SystemBarUtil.setStatusBarTranslucent(this);
        return R.layout.activity_my_userinfo;
    }


    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        type = getIntent().getStringExtra("TYPE");
        // May be null; further down it falls back to the logged-in user's id.
        userId = getIntent().getStringExtra("userid");
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo",RegisterBean.DataBean.class);

        String follow = getIntent().getStringExtra("follow");
        String fans = getIntent().getStringExtra("fans");

        TextView vh = findViewById(R.id.tv_myuserinfo_address);
        followingText = findViewById(R.id.tv_myuserinfo_following);

        TextView sp = findViewById(R.id.tv_myuser_signature);
        fansText = findViewById(R.id.tv_myuserinfo_fan);

        AppBarLayout appBarLayout = findViewById(R.id.abl_myuserinfo);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.ctb_myuserinfo);
        backgroundImage = findViewById(R.id.iv_myuserinfo_background);

        backButton = findViewById(R.id.iv_myuserinfo_back);

        avatarView = findViewById(R.id.cv_myuserinfo_avatar);

        moreButton = findViewById(R.id.iv_myuserinfo_more);

        nickNameText = findViewById(R.id.tv_myuserinfo_nickname);
        idText= findViewById(R.id.tv_myuserinfo_id);

        followButton = findViewById(R.id.btn_myuserinfo_follow);

        tabLayout = findViewById(2131363056);
        viewPager = findViewById(2131363978);


        // Counts are shown exactly as passed in the intent; a missing extra gives null, which
        // shows empty text.
        fansText.setText(fans);
        followingText.setText(follow);

        nickNameText.setText(userInfo.getUserName());

        idText.setText("Id: "+userInfo.getShowId());

        if (userInfo.getHeadPortraits() != null){
            if (!userInfo.getHeadPortraits().contains("E:")){
                Glide.with(MyUserinfoActivity.this)
                        .load(userInfo.getHeadPortraits())
                        .into(avatarView);
            }
        }


        //头部点击监听
        backButton.setOnClickListener(this::onBackClick);

        // PRIVATE turns the button into "edit profile" and PUBLIC into "follow"; any other value,
        // null included, leaves the button as in the layout and shows an error toast.
        if (type != null && type.equals("PRIVATE")){
            Drawable img = getResources().getDrawable(R.drawable.edit_button);
            followButton.setBackground(img);
            followButton.setText("编辑资料");
            followButton.setOnClickListener(this::onEditClick);
        }else  if (type != null && type.equals("PUBLIC")){
            Drawable img = getResources().getDrawable(R.drawable.my_follow_button_background);
            followButton.setBackground(img);
            followButton.setText("+关注");
            followButton.setOnClickListener(this::onFollowClick);
        }else {
            ToastUtils.show("打开用户信息页面出现参数错误,请联系客服");
        }

        // Rounds the header background's corners with a radius argument of 3.
        RequestOptions options = new RequestOptions().transform(new RoundedCornersTransform(this,3));
        Glide.with(this).load(R.drawable.fans).apply(options).into(backgroundImage);


        // With no "userid" extra, the tabs show the logged-in user's own content.
        if (userId == null){
            userId = userInfo.getUserId();
        }
        //添加tab
        String[] titles = new String[]{"动态","课程", "视频","服务","家教","音乐"};

        // Fragment order must match titles, because tab i shows fragments.get(i); every fragment
        // gets the same type and userId.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new DynamicFragment(type,userId));
        fragments.add(new TrainingCourseFragment(type,userId));
        fragments.add(new VideoFragment(type,userId));
        fragments.add(new ServiceFragment(type,userId));
        fragments.add(new TutorFragment(type,userId));
        fragments.add(new UserMusicFragment(type,userId));


        tabLayout.setViewPager(viewPager,titles,MyUserinfoActivity.this,fragments);



    }

    @Override
    public void onResume() {
        super.onResume();
        // The avatar is loaded again on each resume, after initView on first show, with a
        // placeholder while it loads or when the path is null.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo",RegisterBean.DataBean.class);
        RequestManager requestManager = Glide.with(MyUserinfoActivity.this);
        requestManager.setDefaultRequestOptions(new RequestOptions()
                .placeholder(R.drawable.default_image));
        requestManager.load(userInfo.getHeadPortraits()).into(avatarView);
    }

    private void onBackClick(View v){
        this.finish();
    }

    private void onEditClick(View v){
        Intent intent = new Intent(this, EditUserInfoActivity.class);
        startActivity(intent);
    }

    private void onFollowClick(View v){
        // The selected state tracks whether the user is following. For example, the first click
        // reads false, marks the button selected and shows 已关注 in orange; the next click reverts
        // it. The change is local to the button only.
        boolean status = followButton.isSelected();
        followButton.setSelected(!status);
        if (status) {
            followButton.setTextColor(Color.parseColor("#ffffff"));
            followButton.setText("+关注");
        } else {
            followButton.setTextColor(Color.parseColor("#FFB10B"));
            followButton.setText("已关注");
        }
    }
}
