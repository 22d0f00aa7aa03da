/*
 * Shows one training venue passed in through the launching Intent under "train": its name, grade,
 * addresses, a banner of its images, dial shortcuts and its class list, plus a review list that
 * starts empty. initView reads the venue and the stored user, finds the views, builds both
 * adapters and wires every listener. initData then posts the venue id with the user's token to the
 * presenter, whose answer arrives in onClassListLoaded. That callback fills a full class list and
 * a preview of up to two classes. The adapter starts on the preview, and the expand label swaps it
 * between the two lists, while enrolling builds a payment request from the loaded response.
 */
package com.norvilio.music.ui.main.home.util.train;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvilio.music.R;
import com.norvilio.music.bean.MusicEvaluateBean;
import com.norvilio.music.bean.home.train.QueryClassBean;
import com.norvilio.music.bean.home.train.QueryTrainBean;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ArtClassAdapter;
import unnamed.ChatView;
import unnamed.EvaluateAdapter;
import unnamed.SpUtils;
import unnamed.TrainDetailPresenter;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Fields hold the views found in initView and the data shared by initView, initData and the
 * callbacks; trainingBean and userInfo are dereferenced without checks by most handlers, so both
 * must be present once initView has run.
 */
public class MusicTrainDetailActivity extends BaseActivity<TrainDetailPresenter> implements ChatView {
    public ImageView btnBack;
    /**
     * Venue read from the "train" extra; its id, name, phone, grade, addresses and comma-separated
     * image string drive the whole page.
     */
    public QueryTrainBean.DataBean.DataxBean trainingBean;
    /**
     * User read from the "userinfo" entry; supplies the token for the class query and the phone
     * placed in each payment request.
     */
    public RegisterBean.DataBean userInfo;
    public TextView tvTrainingName;
    public NestedScrollView scrollView;
    public Banner banner;
    public TextView tvTitle;
    public TextView tvGrade;
    public TextView tvAddress;
    public RecyclerView classRecyclerView;
    public TextView tvExpand;
    public ArtClassAdapter trainClassAdapter;
    /**
     * Every class from the last successful response; the adapter shows it only while the list is
     * expanded.
     */
    public List<QueryClassBean.DataBean.ArtClassVoListBean> classList;
    /**
     * After one load this holds at most the first two classes; the adapter is built on this list,
     * so it is what shows when the page opens.
     */
    public ArrayList<QueryClassBean.DataBean.ArtClassVoListBean> previewClassList;
    public EvaluateAdapter evaluateAdapter;
    public RecyclerView evaluateRecyclerView;
    public TextView tvDetailedAddress, tvPhone, tvCall ;
    /**
     * Last response passed to onClassListLoaded, stored even when its code is not 200; the enroll
     * handler reads the merchant id and name from it, so enrolling relies on a response having
     * arrived.
     */
    public QueryClassBean queryClassBean;
    public Button btnPhone;

    @Override
    public int getLayoutId() {
        return 2131558486;
    }

    @Override
    public TrainDetailPresenter createPresenter() {
        return new TrainDetailPresenter();
    }

    @Override
    public void initView() {
        // getParcelableExtra gives null when the extra is absent, and the setText calls below
        // dereference the result, so callers must pass "train".
        trainingBean = getIntent().getParcelableExtra("train");
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);

        tvTrainingName = findViewById(R.id.tv_training_name);
        btnBack = findViewById(R.id.btn_back);
        ImageView imageView = findViewById(2131362616);
         scrollView = findViewById(R.id.scroll_view);
        banner = findViewById(R.id.banner);
        tvTitle = findViewById(R.id.tv_title);
        RatingStar ratingStar1 = findViewById(R.id.rating_star1);
        tvGrade = findViewById(R.id.tv_grade);
        TextView tvGrade2 = findViewById(R.id.tv_grade_2);
        tvAddress = findViewById(R.id.tv_address);
        ImageView ivAddress = findViewById(R.id.iv_address);
        tvDetailedAddress = findViewById(R.id.tv_detailed_address);
        TextView tvStudyProject = findViewById(R.id.tv_study_project);
        TextView tvCoursePricing = findViewById(R.id.tv_course_pricing);
        classRecyclerView = findViewById(R.id.class_recyclerView);
        tvExpand = findViewById(R.id.tv_expand);
        TextView tvClassTime = findViewById(R.id.tv_class_time);
        TextView tvStudentName = findViewById(R.id.tv_student_name);
        TextView tv_student_name_2 = findViewById(R.id.tv_student_name_2);
        RatingStar ratingStar2 = findViewById(R.id.rating_star2);
        TextView tv_evaluate_time_2 = findViewById(R.id.tv_evaluate_time_2);
        SmartRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        evaluateRecyclerView = findViewById(R.id.evaluate_recyclerView);
        tvPhone = findViewById(R.id.tv_phone);
        tvCall = findViewById(R.id.tv_call);
        btnPhone = findViewById(R.id.btn_phone);

        // performClick runs tvPhone's listener, registered at the end of initView, so the button
        // and the phone label open the dialer in the same way.
        btnPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvPhone.performClick();
            }
        });
        tvTrainingName.setText(trainingBean.getTrainingName());
        tvTitle.setText(trainingBean.getTrainingName());
        // A null grade falls back to "5.0"; otherwise the grade's string form is shown, built by
        // concatenating it with an empty string.
        tvGrade.setText(trainingBean.getTrainingGrade() == null?"5.0": trainingBean.getTrainingGrade()+"");
        tvAddress.setText(trainingBean.getTrainingAddress());
        tvDetailedAddress.setText(trainingBean.getDetailedAddress());
        String trainingImg = trainingBean.getTrainingImg();
        // Images arrive as one comma-separated string, e.g. "a.jpg,b.jpg" gives two banner pages;
        // a value with no comma gives a single page.
        String[] splitImgs = trainingImg.split(",");
        // setCompoundDrawables draws with the drawable's own bounds, so the 55×55 bounds set next
        // are needed for the icon to appear; it goes in the top slot, above the label.
        Drawable drawable = getResources().getDrawable(2131231332);
        drawable.setBounds(0, 0, 55, 55); // 设置 Drawable 的边界
        tvPhone.setCompoundDrawables(null, drawable, null, null);

        Drawable drawableC = getResources().getDrawable(2131231090);
        drawableC.setBounds(0, 0, 55, 55); // 设置 Drawable 的边界
        tvCall.setCompoundDrawables(null, drawableC, null, null);
        tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the venue number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+trainingBean.getPhone()));
                startActivity(intent);
            }
        });
        evaluateRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The review adapter starts on an empty list.
        ArrayList<MusicEvaluateBean.DataBean.DataxBean> list= new ArrayList<>();
        evaluateAdapter = new EvaluateAdapter(this,list,false);
        evaluateRecyclerView.setAdapter(evaluateAdapter);


        classRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        classList = new ArrayList<>();
        previewClassList = new ArrayList<>();
        // The adapter is bound to previewClassList, so the collapsed view is the default;
        // onClassListLoaded later fills these same list objects and then notifies the adapter.
        trainClassAdapter = new ArtClassAdapter(this,previewClassList);
        classRecyclerView.setAdapter(trainClassAdapter);


        banner.setIndicator(new RectangleIndicator(this));
        // Arrays.asList wraps the split array as a fixed-size list of image URLs, and each page
        // loads its URL with Glide into the holder's image view.
        banner.setAdapter(new BannerImageAdapter<String>(Arrays.asList(splitImgs)) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                Glide.with(holder.imageView)
                        .load(data)
                        .into(holder.imageView);
            }
        }).start();

        tvExpand.setOnClickListener(this::onExpandClick);
        btnBack.setOnClickListener(this::onBackClick);
        // A class tap passes the tapped class under "course" and the venue phone under "phone" to
        // the course detail page.
        trainClassAdapter.setItemClickListener(new ArtClassAdapter.OnClassItemClickListener() {
            @Override
            public void onItemClick(QueryClassBean.DataBean.ArtClassVoListBean albean) {
                Intent intent =new Intent(MusicTrainDetailActivity.this, MusicTrainCourseDetailActivity.class);
                intent.putExtra("course",albean);
                intent.putExtra("phone",trainingBean.getPhone());
                startActivity(intent);
            }
        });
        trainClassAdapter.setEnrollClickListener(new ArtClassAdapter.OnEnrollClickListener() {
            @Override
            public void onEnrollClick(QueryClassBean.DataBean.ArtClassVoListBean albean) {
                // The payment request holds the class name, the literal "1", the price as text,
                // the user's phone, the class id and the literal "YSPX".
                PayBean bean = new PayBean(albean.getClassName(),"1",
                        String.valueOf(albean.getClassPrice()), userInfo.getPhone(),
                        albean.getClassId(), "YSPX");
                Intent intent = new Intent(MusicTrainDetailActivity.this, MusicPayActivity.class);
                intent.putExtra("info",bean);
                // Merchant id and name come from the stored class response, not from trainingBean.
                intent.putExtra("merchantId",queryClassBean.getData().getUserId());
                intent.putExtra("merchantName",queryClassBean.getData().getTrainingName());
                startActivity(intent);

            }
        });
        // Same dial action as tvCall; btnPhone also reaches it through performClick.
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+trainingBean.getPhone()));
                startActivity(intent);
            }
        });
    }


    /**
     * The toggle is keyed on the label's current text: the expand label switches the adapter to
     * the full list, and any other text switches back to the preview, so the literals here must
     * match exactly.
     */
    private void onExpandClick(View view) {
        if (tvExpand.getText().equals("展开更多>>")) {
            tvExpand.setText("收起");
            // setData points the adapter at classList, so every loaded class is shown.
            trainClassAdapter.setData(classList);

        } else {
            tvExpand.setText("展开更多>>");
            trainClassAdapter.setData(previewClassList);
            // Collapsing also scrolls the page to a fixed y offset of 500 pixels.
            scrollView.scrollTo(0, 500);     }
    }



    private void onBackClick(View view) {
         finish();
    }

    @Override
    public void initData() {
        // The request body is a JSON object holding only trainingId, sent as UTF-8 JSON.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("trainingId", trainingBean.getTrainingId());
        } catch (JSONException e) {
            // On a JSONException the error is only logged, and the object built so far is still
            // sent.
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        // The token is passed separately from the body, and the result comes back through
        // onClassListLoaded.
        presenter.queryClassList(requestBody,userInfo.getToken());
    }

    public void showError(String message) {

    }

    /**
     * Stores the response first, then returns unless the code is 200; for 200 it expects getData()
     * and its class list to be non-null.
     */
    public void onClassListLoaded(QueryClassBean bean) {
        queryClassBean = bean;
        if (bean.getCode() != 200 ) return;
        // The collapsed list shows at most the first two classes
        if (bean.getData().getArtClassVoList().size() >= 1) {
            previewClassList.add(bean.getData().getArtClassVoList().get(0));
        }
        // Example with classes A, B and C: the first branch adds A, and this branch clears the
        // list and adds A and B, leaving [A, B]; with only A, this branch is skipped, leaving [A].
        if (bean.getData().getArtClassVoList().size() >= 2) {
            previewClassList.clear();
            previewClassList.add(bean.getData().getArtClassVoList().get(0));
            previewClassList.add(bean.getData().getArtClassVoList().get(1));
        }
        // classList receives every class, and notifyDataSetChanged redraws whichever list the
        // adapter currently shows, which on first load is the preview.
        classList.addAll(bean.getData().getArtClassVoList());
        trainClassAdapter.notifyDataSetChanged();
    }
}
