/*
 * Screen that fetches the show-type code table from the server and builds one tab, each with its
 * own ShowListFragment, per table entry. initView loads the stored user, wires the back and more
 * icons, and hides the more icon for role ids other than "3" and "4". initData then posts the
 * code-table request with the user's token. The OkHttp callback runs off the main thread, so it
 * stores the parsed table in codeTable and signals the handler, which shows a timeout toast on
 * failure or builds the tabs on success. The more icon opens a popup, built once, whose entries
 * start the send screen (carrying codeTable as JSON) or the manage screen.
 */
package com.norvilio.music.ui.main.home.util.show;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BasePresenter;
import unnamed.SpUtils;
import unnamed.ApiConfig;
import unnamed.ShowListFragment;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HomeMusicShowActivity extends BaseActivity {

    //演出类型的代码表
    public CodeTabel codeTable;

    public TestTabLayout tabLayout;
    public ViewPager viewPager;

    public ImageView backView;
    public ImageView moreView;

    public RegisterBean.DataBean userInfo;
    public PopupWindow popupWindow;
    public TextView manageView;
    public TextView sendView;

    public View popupView;

    /**
     * Created without an explicit Looper, so it binds to the thread that builds the activity, the
     * main thread; messages sent from the OkHttp callback thread are therefore handled where views
     * may be touched. what 0 means the request failed, what 1 means codeTable is loaded and valid.
     */
    public final Handler handler = new Handler(msg -> {
        switch (msg.what) {
            case 0: {
                Toast.makeText(HomeMusicShowActivity.this, "网络请求超时", Toast.LENGTH_SHORT).show();
            }
            ;
            break;
            case 1: {
                List<CodeTabel.DataBean> data = codeTable.getData();
                int size = data.size();
                String[] titles = new String[size];
                ArrayList<Fragment> fragments = new ArrayList<>();
                // Titles and fragments are built in table order, so tab i and page i come from the
                // same entry; for example, three entries give three titles and three
                // ShowListFragments.
                for (int i = 0; i < size; i++) {
                    titles[i] = data.get(i).getName();
                    fragments.add(new ShowListFragment(data.get(i)));
                }
                // Inside the lambda, this refers to the enclosing activity, not the handler.
                tabLayout.setViewPager(viewPager,titles,this,fragments);
            }
            ;
            break;
            default:
                break;
        }
        return false;
    });

    @Override
    public void initData() {
        requestCodeTable(new OkHttpClient());
    }

    /**
     * Posts {"codeTable":"showType"} as JSON to the code-table endpoint. userInfo must already be
     * set by initView, or getToken throws a NullPointerException. The result is delivered only
     * through codeTable and the handler, never returned.
     */
    public final void requestCodeTable(OkHttpClient client) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("codeTable", "showType");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final RequestBody body = RequestBody.create(MediaType.
                parse("application/json; charset=utf-8"), jsonObject.toString());
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(ApiConfig.BASE_URL + "component/getCodeTable");
        requestBuilder.post(body);
        requestBuilder.addHeader("Authenticator-token", userInfo.getToken());
        client.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only an HTTP 200 is parsed; the table is then signalled to the handler only if
                // its own code field is also 200, otherwise no tabs are built and nothing is
                // shown.
                if (response.code() == 200) {
                    codeTable = new com.google.gson.Gson().fromJson(response.body()
                            .string(), CodeTabel.class);
                    if (codeTable.getCode() == 200) {
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_music_show;
    }

    /**
     * The popup, its views and its click listeners are created on the first call only; later calls
     * reuse them and just show the window again.
     */
    public final void showPopup() {
        if (popupWindow == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.activity_show_popup, null);
            popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            manageView = popupView.findViewById(R.id.tv_show_mange);
            sendView = popupView.findViewById(R.id.tv_show_add);
            popupWindow.setOutsideTouchable(true);
            sendView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeMusicShowActivity.this, MusicShowSendActivity.class);
                    // Sends codeTable as it stands at click time, which is filled in only after a
                    // successful request.
                    intent.putExtra("show", new com.google.gson.Gson().toJson(codeTable));
                    startActivity(intent);
                }
            });

            manageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeMusicShowActivity.this, MusicShowManageActivity.class);
                    startActivity(intent);
                }
            });
        }
        // Anchors the popup below the more icon, shifted 22 pixels to the left.
        popupWindow.showAsDropDown(moreView, -22, 0);
    }

    @Override
    public void initView() {
        userInfo = SpUtils.getObject("userinfo", RegisterBean.DataBean.class);

        backView = findViewById(R.id.iv_show_back);
        TextView titleView = findViewById(R.id.tv_show_title);
        moreView = findViewById(R.id.iv_more);

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);

        // Invisible rather than gone, so the icon keeps its space in the title bar and cannot be
        // clicked.
        if(!userInfo.getRoleId().equals("3") && !userInfo.getRoleId().equals("4")){
            moreView.setVisibility(View.INVISIBLE);
        }

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });
    }
}
