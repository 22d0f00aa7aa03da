/*
 * Lists the signed-in user's own music scores page by page and lets the user delete one after
 * confirming it. The user is read from SpUtils in initView. Pull-to-refresh clears the list and
 * resets page to 1, load-more asks for the next page, and both send their query through
 * requestSpectrumPage. Clicking a row records its position and id, and the dialog's confirm button
 * sends the delete request with that id. onResponse changes views only inside runOnUiThread, and
 * finishLoading stops both loading indicators whenever a request fails.
 */
package com.norvilio.music.ui.main.see.musicscore;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.see.QueryMusicscoreBean;
import com.norvilio.music.view.DrawableTextView;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BasePresenter;
import unnamed.ConfirmDialog;
import unnamed.HttpClient2;
import unnamed.MusicScoreAdapter;
import unnamed.SpUtils;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class MusicScoreManageActivity extends BaseActivity implements HttpClient2.HttpCallback {

    private ImageView backButton;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DrawableTextView emptyView;//如果曲谱为空则显示

    private MusicScoreAdapter           adapter;
    /**
     * This list is handed to the adapter in initView. Rows are added or removed here, and
     * notifyDataSetChanged is called after each change.
     */
    private List<QueryMusicscoreBean.DataBean.DataxBean>     dataList;
    /**
     * Read once in initView. Its userId is sent with every page query, so it must be set before
     * the first refresh runs.
     */
    private RegisterBean.DataBean user;
    /**
     * page is the number the next query will send. It starts at 1 and each non-empty page that
     * arrives advances it.
     */
    private int                         page=1;

    private ConfirmDialog deleteDialog;
    /**
     * Both selected fields are overwritten on every row click. They are read when confirm is
     * pressed and again when the delete reply arrives.
     */
    private int selectedPosition;
    private String selectedSpectrumId;
    @Override
    public void initData() {

    }

    /**
     * Sends the id of the score to delete under request id 204, which onResponse uses to tell this
     * reply from the page query.
     */
    private void requestDeleteSpectrum(String spectrumId) {
        JSONObject json=new JSONObject();
        try {
            json.put("spectrumId",spectrumId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json.toString());
        HttpClient2.getInstance().post(204,this,ApiConfig.BASE_URL+"spectrum/deleteSpectrumById",requestBody);
    }

    private void requestSpectrumPage() {
        JSONObject json=new JSONObject();
        try {
            json.put("userId",user.getUserId());
            // The current value is sent; it advances only when a non-empty page arrives. For example,
            // page 1 is sent and page becomes 2 for the next load-more once its rows are shown.
            json.put("page",page);
            // Each page asks for at most 10 scores.
            json.put("limit",10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody=RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json.toString());
        // Posted under request id 200. The reply is handled in the 200 branch of onResponse.
        HttpClient2.getInstance().post(200,this,ApiConfig.BASE_URL+"spectrum/selectSpectrumByUserId",requestBody);
    }

    @Override
    public void initView() {
        user=(RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        refreshLayout=findViewById(R.id.refreshlayout);
        recyclerView=findViewById(R.id.recyclerview);
        emptyView=findViewById(R.id.empty_view);
        backButton = findViewById(R.id.back);
        TextView yijian=findViewById(R.id.yijian);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        dataList=new ArrayList<>();
        // The cast holds because dataList was just created as an ArrayList.
        adapter = new MusicScoreAdapter(this,(ArrayList<QueryMusicscoreBean.DataBean.DataxBean>) dataList);
        recyclerView.setAdapter(adapter);

        adapter.setSelfMode(true);
        adapter.setItemClickListener(new MusicScoreAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String spectrumId,int position) {
                selectedPosition=position;
                selectedSpectrumId=spectrumId;
                // The dialog is built once and reused. Its confirm listener reads
                // selectedSpectrumId at click time, so the most recently clicked row is the one
                // deleted.
                if(deleteDialog==null) {
                    deleteDialog = new ConfirmDialog(MusicScoreManageActivity.this, 0.5f, Gravity.CENTER);
                    deleteDialog.setMessage("确认将这个曲谱删除?");
                    deleteDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDialog.cancel();
                            requestDeleteSpectrum(selectedSpectrumId);
                        }
                    });
                    deleteDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDialog.cancel();
                        }
                    });
                }
                deleteDialog.show();

            }
        });

        // The first refresh is requested here, and it goes through the onRefresh handler set just
        // below.
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is cleared and page is set back to 1 before the query, so a refresh
                // rebuilds the list from the first page.
                dataList.clear();
                adapter.notifyDataSetChanged();
                page=1;
                requestSpectrumPage();
            }
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                 // Load-more relies on the counter already advanced by the previous successful page.
                 requestSpectrumPage();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }



    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_score_manage;
    }

    @Override
    public void onResponse(int requestMethod, Response response) {
        // Non-200 HTTP replies only stop the loading indicators, with no message. requestMethod is the id given to
        // post: 204 for delete, 200 for the page query.
        if(response.code()==200) {
            switch (requestMethod) {
                // On a 204 reply the list changes only when the server code is 200. The row at
                // selectedPosition is then removed locally without reloading the list.
                case 204:
                    try {
                        ResultBean result = new Gson().fromJson(response.body().string(), ResultBean.class);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(result.getCode()==200) {
                                    Toast.makeText(MusicScoreManageActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                                    dataList.remove(selectedPosition);
                                    adapter.notifyDataSetChanged();
                                }
                                else
                                    Toast.makeText(MusicScoreManageActivity.this,"删除失败,错误码: "+result.getCode(),Toast.LENGTH_SHORT).show();
                            }
                        });

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case 200:
                    try {
                        QueryMusicscoreBean queryBean = new Gson().fromJson(response.body().string(), QueryMusicscoreBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Both indicators are stopped because the same reply can come from
                                // either a refresh or a load-more.
                                refreshLayout.finishLoadMore();
                                refreshLayout.finishRefresh();
                                // If the server code is not 200, nothing is shown and the list
                                // stays as it was.
                                if (queryBean.getCode() == 200) {
                                    // The empty view shows only when the reply is empty and
                                    // nothing has loaded yet. An empty page after earlier pages
                                    // only turns off further load-more.
                                    if (queryBean.getData().getData().size() == 0&&dataList.size()==0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                                    else if(queryBean.getData().getData().size()==0){
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                                    else {
                                        // For example, a refresh that returns 10 rows shows them,
                                        // hides the empty view and sets page to 2.
                                        emptyView.setVisibility(View.GONE);
                                        dataList.addAll(queryBean.getData().getData());
                                        adapter.notifyDataSetChanged();
                                        page++;
                                    }
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        // An unreadable body still stops both loading indicators, so the list does
                        // not stay stuck in a loading state.
                        finishLoading();
                    }
                    break;
                default:break;
            }
        } else {
            finishLoading();
        }
    }

    /**
     * Posted to the UI thread because the HTTP callbacks may call it from another thread.
     */
    private void finishLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onError(int requestMethod, String errorMsg) {
        // The indicators are stopped first, and then the error message from the client is shown as
        // it was given.
        finishLoading();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MusicScoreManageActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
