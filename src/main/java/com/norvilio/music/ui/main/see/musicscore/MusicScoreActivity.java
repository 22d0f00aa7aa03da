/*
 * Fetches music-score categories from the server and shows each one as a tab backed by its own
 * CommentFragment. initData posts the code-table request. onResponse parses the reply into
 * codeTable and then, on the UI thread, builds the titles array and the fragments list in the same
 * order and binds them to the tab layout and ViewPager. The search box and the popup's send item
 * both depend on that reply having arrived: search acts on the current tab's fragment, and send
 * forwards the category list to MusicScoreSendActivity. The popup's manage item opens
 * MusicScoreManageActivity.
 */
package com.norvilio.music.ui.main.see.musicscore;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.familyorservice.CodeTabel;
import com.norvilio.music.view.TestTabLayout;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BasePresenter;
import unnamed.CommentFragment;
import unnamed.HttpClient2;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MusicScoreActivity extends BaseActivity implements HttpClient2.HttpCallback {

    private ImageView ivBack;
    private ImageView ivMore;

    private EditText    etSearch;

    private TestTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Stays null until a 200 reply is parsed, so the send item uses it to tell whether the
     * categories have loaded.
     */
    private CodeTabel codeTable;

    /**
     * Index i of titles and of fragments both come from category i, which lets the current tab
     * index pick the matching fragment when searching.
     */
    private String[]              titles;
    private ArrayList<Fragment>   fragments;


    private View popupView;
    private PopupWindow popupWindow;

    @Override
    public void initData() {
        JSONObject json=new JSONObject();
        try {
            json.put("codeTable","spectrumType");
        } catch (JSONException m) {
            m.printStackTrace();
        }
        RequestBody requestBody=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json.toString());
        HttpClient2.getInstance().post(200,this,ApiConfig.BASE_URL+"component/getCodeTable",requestBody);
    }
    private void showPopupWindow() {
        // The popup and its two click listeners are built on the first tap only and reused
        // afterwards, so later taps just show it again.
        if(popupWindow==null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.popup_window_tab_layout_addicon, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tvManager = popupView.findViewById(R.id.tv_manage);
            TextView tvSend = popupView.findViewById(R.id.tv_send);
            popupWindow.setOutsideTouchable(true);
            tvSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The category list is sent to the next screen, so sending stays blocked until
                    // the code table has loaded.
                    if(codeTable==null) {
                        Toast.makeText(MusicScoreActivity.this, "请等待分类加载完毕", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent=new Intent(MusicScoreActivity.this,MusicScoreSendActivity.class);
                    // The category list is passed as a Serializable extra under the key
                    // musicscore, and the popup is dismissed after the new screen starts.
                    intent.putExtra("musicscore",(Serializable)codeTable.getData());
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            });
            tvManager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MusicScoreActivity.this, MusicScoreManageActivity.class));
                }
            });
        }
        // The popup is anchored below the more icon and shifted 22 pixels to the left.
        popupWindow.showAsDropDown(ivMore,-22,0);
    }

    @Override
    public void initView() {
        ivBack=findViewById(R.id.iv_back);
        ivMore=findViewById(R.id.iv_more);
        etSearch=findViewById(R.id.et_search);
        tabLayout=findViewById(R.id.tl_tab);
        viewPager=findViewById(R.id.vp_tab);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled, and it is consumed by returning
                // true. Any other action returns false and keeps the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = v.getText().toString().trim();
                    // fragments is null until the categories load, so a search before that does
                    // nothing.
                    if(fragments!=null&&fragments.size()>0) {
                        int currentTab = tabLayout.getCurrentTab();
                        // The current tab index maps directly into fragments because both were
                        // built from the same category order.
                        CommentFragment commentFragment = (CommentFragment)fragments.get(currentTab);
                        commentFragment.setFilterByName(true);
                        commentFragment.setSpectrumName(query);
                        // The name filter is switched on and the query is stored before the
                        // refresh starts, so the reload already uses them.
                        commentFragment.getRefreshLayout().autoRefresh();
                    }
                    return true;
                }
                return false;
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_score;
    }

    @Override
    public void onResponse(int requestMethod, Response response) {
        if(response.code()==200) {
            try {
                // The body is parsed before switching threads, and the views are touched only
                // inside runOnUiThread.
                codeTable=new Gson().fromJson(response.body().string(),CodeTabel.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Tabs are built only when the server code is 200 and at least one
                        // category came back. Otherwise a toast shows the server code, for example
                        // 500.
                        if(codeTable.getCode()==200&&codeTable.getData().size()>0) {
                            titles=new String[codeTable.getData().size()];
                            fragments=new ArrayList<>();
                            for (int i = 0; i <codeTable.getData().size() ; i++) {
                                titles[i] = codeTable.getData().get(i).getName();
                                // Each fragment is given its category's code, so each tab loads
                                // the scores of its own category.
                                CommentFragment commentFragment = new CommentFragment(codeTable.getData().get(i).getCode());
                                fragments.add(commentFragment);
                            }
                            // The tab layout gets the ViewPager, the titles and the fragments
                            // together and links each title to the fragment at the same index.
                            tabLayout.setViewPager(viewPager, titles, MusicScoreActivity.this, fragments);
                        }
                        else
                            Toast.makeText(MusicScoreActivity.this,"请求分类超时,请稍后再试"+codeTable.getCode(),Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (IOException e) {
                // An unreadable body is logged and reported as an error. No tabs are built.
                e.printStackTrace();
                onError(requestMethod, e.getMessage());
            }
        }
        else
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MusicScoreActivity.this,"未知错误,请联系客服"+response.code(),Toast.LENGTH_SHORT).show();
                }
            });
    }

    @Override
    public void onError(int requestMethod, String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MusicScoreActivity.this,"未知错误,请稍后重试",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
