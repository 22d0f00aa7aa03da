/*
 * Fetches the instrument categories from the server and shows each one as a tab backed by its own
 * CodeTabFragment, with a drop-down menu for sending or managing devices. initData posts a JSON
 * request carrying the stored user's token. The OkHttp callback only stores the parsed table,
 * sizes titles and fragments, and posts message 1 (or 0 on any failure) to the handler, which
 * builds the tabs on the main thread. The popup's send entry reads the same codeTable field and
 * refuses to go on until it has been filled.
 */
package com.norvilio.music.ui.main.home.util.dev;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.familyorservice.CodeTabel;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.view.TestTabLayout;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BasePresenter;
import unnamed.CodeTabFragment;
import unnamed.ApiConfig;
import unnamed.SpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HomeMusicDevActivity extends BaseActivity {
    public ImageView backButton;
    public ImageView moreButton;
    public TestTabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Set only after a response with HTTP 200, a body code of 200 and at least one category; null
     * until then.
     */
    public CodeTabel codeTable;
    public String[] titles;
    public ArrayList<Fragment> fragments;
    public View popupView;
    public PopupWindow popupWindow;
    public TextView sendTextView;
    public TextView manageTextView;
    /**
     * Read from SpUtils under "userinfo"; its token authorises the request and its role id decides
     * whether the more button shows.
     */
    public RegisterBean.DataBean userInfo;
    public OkHttpClient httpClient;
    /**
     * Handles messages on the main thread: what 0 shows a timeout toast, and what 1 turns
     * codeTable into tab titles and fragments, with index i pairing title i with fragment i. Three
     * categories, for example, give a titles array of length 3 filled at 0, 1 and 2.
     */
    public Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    Toast.makeText(HomeMusicDevActivity.this,
                            "网络超时,请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    List<CodeTabel.DataBean> list = codeTable.getData();
                    for (int i = 0; i < list.size(); i++) {
                        titles[i] = list.get(i).getName();
                    }
                    for (int i = 0; i < list.size(); i++) {
                        //每个分类对应一个CodeTabFragment
                        fragments.add(new CodeTabFragment(list.get(i)));
                    }
                    tabLayout.setViewPager(viewPager, titles, HomeMusicDevActivity.this, fragments);
                    break;
            }
            return false;
        }
    };
    public Handler handler = null;

    @Override
    public void onCreate(Bundle bundle) {
        // Built before super.onCreate, so the handler already exists if the base class runs
        // initData during creation. With no Looper given, it binds to the calling thread, the main
        // thread here.
        handler = new Handler(callback);
        super.onCreate(bundle);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.music_music_dev;
    }

    @Override
    public void initView() {
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        backButton = findViewById(R.id.music_back);
        TextView titleText = findViewById(R.id.music_title);
        moreButton = findViewById(R.id.music_more);
        tabLayout = findViewById(R.id.music_list_tab);
        viewPager = findViewById(R.id.music_music_list_viewpager);
        //角色不是3或4的用户隐藏更多按钮
        if (!userInfo.getRoleId().equals("3") && !userInfo.getRoleId().equals("4")) {
            // INVISIBLE hides the button but keeps its space in the layout; role "2", for example,
            // fails both tests and is hidden.
            moreButton.setVisibility(View.INVISIBLE);
        }
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });

        backButton.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View v) {
        finish();
    }

    @Override
    public void initData() {
        httpClient = new OkHttpClient();
        JSONObject jsonObject = new JSONObject();
        try {
            // If put ever throws, the catch only logs and the body goes out as {}.
            jsonObject.put("codeTable", "instrumentType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                jsonObject.toString());
        Request request = new Request.Builder()
                .addHeader("Authenticator-token", userInfo.getToken())
                .url(ApiConfig.BASE_URL + "component/getCodeTable")
                .post(requestBody)
                .build();
        // enqueue returns at once and the callbacks run on an OkHttp worker thread, which is why
        // they only set fields and post to handler instead of touching views.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //请求失败
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Success needs HTTP 200, a body code of 200 and a non-empty data list; any other
                // outcome posts 0. body().string() reads and closes the body, so only the non-200
                // branch closes the response itself.
                if (response.code() == 200) {
                    CodeTabel table = new Gson().fromJson(response.body().string(), CodeTabel.class);
                    List<CodeTabel.DataBean> tmp = table.getData();
                    if (table.getCode() == 200 && tmp != null && tmp.size() > 0) {
                        // Fields are assigned before message 1 is posted, so the handler finds
                        // titles already sized and fragments empty when it fills them.
                        codeTable = table;
                        titles = new String[tmp.size()];
                        fragments = new ArrayList<>();
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(0);
                    }

                } else {
                    response.close();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    public final void showPopup() {
        // The popup and its listeners are built on the first call only; later calls show the same
        // window again.
        if (popupWindow == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.dev_pop_text,
                    null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            manageTextView = popupView.findViewById(R.id.tv_dev_manage);
            sendTextView = popupView.findViewById(R.id.tv_dev_send);
            popupWindow.setOutsideTouchable(true);
            //设置点击事件
            sendTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // codeTable stays null until a successful category response has been parsed.
                    if (codeTable == null) {
                        Toast.makeText(HomeMusicDevActivity.this,
                                "请等待分类加载完毕",
                                Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // The category list travels as the "dev" extra, so the send screen gets
                        // the same categories as the tabs.
                        Intent intent = new Intent(HomeMusicDevActivity.this, MusicDevSendActivity.class);
                        intent.putExtra("dev", (Serializable) codeTable.getData());
                        startActivity(intent);
                        popupWindow.dismiss();
                    }
                }
            });

            manageTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HomeMusicDevActivity.this,
                            MuiscDevManageActivity.class));
                }
            });
        }

        // -18 - 3 - 1 is -22, so the popup drops below moreButton shifted 22 pixels left of its
        // left edge, with no vertical offset.
        popupWindow.showAsDropDown(moreButton, -18 - 3 - 1, 0);
    }

}
