/*
 * Shows a grid of music items for sale, filtered by three tab rows: music style, arrangement type
 * and price. initData starts three concurrent code-table requests. Each successful reply stores
 * its table and posts a message to messageHandler, which builds that row's tab titles and
 * ViewPager on the UI thread and then calls loadSellList. loadSellList sends a request only once
 * all three rows have a title view for their selected index, and its result replaces the grid
 * contents. Every failure ends in message 0, which stops the refresh spinner and shows a toast.
 */
package com.norvilio.music.ui.main.home.util.sell;

import android.content.Intent;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.familyorservice.CodeTabel;
import com.norvilio.music.bean.home.sell.QueryMusicSellBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.view.TestTabLayout;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.GridSpacingItemDecoration;
import com.flyco.tablayout.listener.OnTabSelectListener;
import unnamed.BasePresenter;
import unnamed.SellAdapter;
import unnamed.SpUtils;
import unnamed.ApiConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

//首页音乐售卖
public class HomeMusicSellActivity extends BaseActivity {



    //录音索引
    private String[] musicStyleNames;
    /**
     * Set only by the success callback of loadMusicStyleTable, after its data was checked as
     * non-null; read by message 1, loadSellList and the send menu item.
     */
    private  CodeTabel musicStyleTable;
    private  TestTabLayout musicStyleTabLayout;
    private   ViewPager musicStyleViewPager;
    /**
     * Position of the selected style tab, which is also the index into musicStyleTable's data,
     * because the titles are built from that data in the same order; 0 selects the first entry.
     */
    private int musicStyleIndex=0;

    //伴奏制作方索引
    private String[] arrangementNames;
    private CodeTabel arrangementTypeTable;
    private TestTabLayout arrangementTabLayout;
    private ViewPager arrangementViewPager;
    private int arrangementIndex=0;

    //价格
    private String[] priceNames;
    private CodeTabel priceTypeTable;
    private TestTabLayout priceTabLayout;
    private ViewPager priceViewPager;
    private int priceIndex=0;

    //更多
    private ImageView moreButton,backButton;


    //内容
    private SmartRefreshLayout refreshLayout;
    private RecyclerView sellRecyclerView;

    //数据
    private RegisterBean.DataBean userInfo;
    /**
     * Built in initData and shared by all four request methods, so they all use its 3-second call
     * timeout.
     */
    private OkHttpClient httpClient;
    private QueryMusicSellBean sellResult;
    /**
     * The same list instance is handed to sellAdapter, so it is cleared and refilled in place and
     * never reassigned; a new list would leave the adapter showing stale rows.
     */
    private List<QueryMusicSellBean.DataBean.DataxBean> sellList;
    private  SellAdapter sellAdapter;



    //更多弹框
    private PopupWindow menuPopup;
    private View menuView;
    private TextView manageTextView,sendTextView;


    @Override
    public void initData() {

        // callTimeout limits each whole call, connect plus body, to 3 seconds; a call that runs
        // longer goes to onFailure and so to message 0.
        httpClient = (new OkHttpClient.Builder()).callTimeout(3L, TimeUnit.SECONDS).build();
        // The three tables load in parallel and may answer in any order, which is why each handler
        // branch calls loadSellList and relies on its readiness check. Every load method reads
        // userInfo.getToken(), so initView must have set userInfo before these calls run.
        loadMusicStyleTable(httpClient);
        loadArrangementTypeTable(httpClient);
        loadPriceTypeTable(httpClient);

    }

    @Override
    public void initView() {


        //获取个人信息
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);


        moreButton=findViewById(R.id.home_musicsell_more);
        backButton=findViewById(R.id.tollbar_back);
        musicStyleTabLayout=findViewById(R.id.home_musicsell_recordtype_title);
        arrangementTabLayout=findViewById(R.id.home_musicsell_productiontype_title);
        priceTabLayout=findViewById(R.id.home_musicsell_price_title);

        // Role ids are compared as strings; only "1" and "4" keep the more button visible. Any
        // other role hides it, and an invisible view receives no clicks, so the popup is not
        // reachable.
        if (!userInfo.getRoleId().equals("1")&&!userInfo.getRoleId().equals("4")) {
            moreButton.setVisibility(View.INVISIBLE);
        }

        musicStyleViewPager=findViewById(R.id.home_musicsell_recordtype_vp);
        arrangementViewPager=findViewById(R.id.home_musicsell_productiontype_vp);
        priceViewPager = findViewById(R.id.home_musicsell_price_vp);

        refreshLayout=findViewById(R.id.home_musicsell_SmartRefreshLayout);
        sellRecyclerView=findViewById(R.id.home_musicsell_recyclerview);

        //点击事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Two columns; with the 14-item page size requested in loadSellList, one response fills up
        // to 7 rows.
        sellRecyclerView.setLayoutManager(new GridLayoutManager(this,2));
        sellList=new ArrayList<>();
        sellAdapter=new SellAdapter(this,sellList);
        sellRecyclerView.addItemDecoration(new GridSpacingItemDecoration(14));
        sellRecyclerView.setAdapter(sellAdapter);

        sellAdapter.setOnItemClickListener(new SellAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QueryMusicSellBean.DataBean.DataxBean item) {
                Intent intent=new Intent(HomeMusicSellActivity.this,MusicSellDetailActivity.class);
                // The item travels as an extra, so DataxBean must be Serializable or Parcelable
                // for this putExtra overload to apply.
                intent.putExtra("musicsell",item);
                startActivity(intent);

            }
        });

        // The refresh calls loadSellList through onRefresh. If the tables have not arrived, that
        // call returns early, and the spinner keeps running until a later message 4 or message 0
        // finishes it.
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadSellList(httpClient);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });

        // Each of the three tab listeners stores the new position and refetches the list. The
        // other two indexes keep their values, so the request always combines all three current
        // selections.
        priceTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                priceIndex=position;
                loadSellList(httpClient);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        arrangementTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                arrangementIndex=position;
                loadSellList(httpClient);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        musicStyleTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                musicStyleIndex=position;
                loadSellList(httpClient);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuPopup();
            }
        });


    }

    //加载售卖列表
    TextView ticket_priceItem;
    /**
     * Title views of the selected tabs are kept as fields and used only as a readiness signal;
     * their text is never read.
     */
    TextView arrangementItem;
    TextView musicStyleItem;
    /**
     * Worked example: with style index 2, arrangement index 0 and price index 1, the body is
     * {"limit":"14","page":"1","musicStyleCode":code of style entry 2,"arrangementTypeCode":code
     * of arrangement entry 0,"musicPrice":name of price entry 1}. Price is sent by its name, while
     * the other two are sent by their codes. Only page 1 is ever requested.
     */
    private void loadSellList(OkHttpClient httpClient){

        // A tab row whose titles are not set yet may throw here instead of returning null. Both
        // cases count as not ready.
        try{
            ticket_priceItem=priceTabLayout.getTitleView(priceIndex);
            musicStyleItem=musicStyleTabLayout.getTitleView(musicStyleIndex);
            arrangementItem = arrangementTabLayout.getTitleView(arrangementIndex);

        }catch (NullPointerException e){
            //暂不处理
        }

        // This is the gate that makes the early handler messages do nothing. If style and price
        // have arrived but arrangement has not, the call returns, and message 2 later makes the
        // real request.
        if (ticket_priceItem==null||musicStyleItem==null||arrangementItem==null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("limit","14");
            jsonObject.put("page", "1");
            jsonObject.put("musicStyleCode", musicStyleTable.getData().get(musicStyleIndex).getCode());
            jsonObject.put("arrangementTypeCode", arrangementTypeTable.getData().get(arrangementIndex).getCode());
            jsonObject.put("musicPrice", priceTypeTable.getData().get(priceIndex).getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // All four requests share this shape: a JSON POST with the user token in the
        // "Authenticator-token" header.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.post(body);
        requestBuilder.addHeader("Authenticator-token", userInfo.getToken());
        requestBuilder.url(ApiConfig.BASE_URL+"musicdeal/selectMusicDealList" );
        Request addRequest = requestBuilder.build();
        Call addCall = httpClient.newCall(addRequest);
        addCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Timeouts and connection errors arrive here on an OkHttp thread, so only a
                // message is posted; the toast itself is shown by the handler.
                messageHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The HTTP status is checked first. body().string() reads and closes the body, so
                // only the non-200 branch needs an explicit close.
                if (response.code()==200) {

                    sellResult=new Gson().fromJson(response.body().string(),QueryMusicSellBean.class);

                    // This is the server's own result code inside the JSON, separate from the HTTP
                    // status. A 200 HTTP reply can still carry a failing code and then ends in
                    // message 0.
                    if (sellResult.getCode()==200) {

                        // The list is replaced, not appended, on the main thread together with
                        // the adapter notify; message 4 then ends the loading.
                        final QueryMusicSellBean result = sellResult;
                        runOnUiThread(() -> {
                            sellList.clear();
                            sellList.addAll(result.getData().getData());
                            sellAdapter.notifyDataSetChanged();
                            messageHandler.sendEmptyMessage(4);
                        });

                    }else {
                        messageHandler.sendEmptyMessage(0);
                    }

                }else {
                    response.close();
                    messageHandler.sendEmptyMessage(0);
                }

            }
        });
    }


    //加载录音分类表
    private void loadMusicStyleTable(OkHttpClient httpClient){
        // Asks getCodeTable for the "musicStyle" table.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("codeTable","musicStyle");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.post(body);
        requestBuilder.addHeader("Authenticator-token", userInfo.getToken());
        requestBuilder.url(ApiConfig.BASE_URL+"component/getCodeTable" );

        Request addRequest = requestBuilder.build();
        Call addCall = httpClient.newCall(addRequest);
        addCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                messageHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code()==200) {
                    CodeTabel table=new Gson().fromJson(response.body().string(), CodeTabel.class);
                    // The table is published only when both the result code and the data are
                    // valid. This is what lets message 1 call getData().size() without a null
                    // check.
                    if (table.getCode().intValue()==200 && table.getData() != null) {
                        musicStyleTable = table;
                        //发送录音分类
                        messageHandler.sendEmptyMessage(1);
                    }else {
                        messageHandler.sendEmptyMessage(0);
                    }

                }else {
                    response.close();
                    messageHandler.sendEmptyMessage(0);
                }

            }
        });

    }

    //加载价格表
    private void loadPriceTypeTable(OkHttpClient httpClient){
        // Same flow as loadMusicStyleTable, for the "priceType" table; success posts message 3.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("codeTable", "priceType");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.post(body);
        requestBuilder.addHeader("Authenticator-token", userInfo.getToken());
        requestBuilder.url(ApiConfig.BASE_URL+"component/getCodeTable" );


        Request addRequest = requestBuilder.build();
        Call addCall = httpClient.newCall(addRequest);
        addCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                messageHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    CodeTabel table=new Gson().fromJson(response.body().string(), CodeTabel.class);
                    if (table.getCode().intValue()==200 && table.getData() != null) {
                        priceTypeTable = table;

                        //发送价格表
                        messageHandler.sendEmptyMessage(3);
                    }else {
                        messageHandler.sendEmptyMessage(0);
                    }

                }else {
                    response.close();
                    messageHandler.sendEmptyMessage(0);
                }

            }
        });

    }

    //加载制作公司表
    private void loadArrangementTypeTable(OkHttpClient httpClient){
        // Same flow, for the "accompanyType" table; success is reported as message 2 and fills
        // arrangementTypeTable.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("codeTable", "accompanyType");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.post(body);
        requestBuilder.addHeader("Authenticator-token", userInfo.getToken());
        requestBuilder.url(ApiConfig.BASE_URL+"component/getCodeTable" );


        Request addRequest = requestBuilder.build();
        Call addCall = httpClient.newCall(addRequest);
        addCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                messageHandler.sendEmptyMessage(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code()==200) {
                    CodeTabel table=new Gson().fromJson(response.body().string(), CodeTabel.class);

                    if (table.getCode().intValue()==200 && table.getData() != null) {
                        arrangementTypeTable = table;

                        //发送制作公司表
                        messageHandler.sendEmptyMessage(2);

                    }else {
                        messageHandler.sendEmptyMessage(0);
                    }

                }else {
                    response.close();
                    messageHandler.sendEmptyMessage(0);
                }

            }
        });
    }

    /**
     * The popup and its listeners are built on the first call only; later calls reuse the same
     * window and just show it again under the more button.
     */
    private void showMenuPopup(){

        if (menuPopup==null) {

            menuView= LayoutInflater.from(this).inflate(R.layout.about_popup_menu,null);
            menuPopup=new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

            manageTextView=menuView.findViewById(R.id.about_popup_manage);
            sendTextView=menuView.findViewById(R.id.about_popup_sendMusic);

            menuPopup.setOutsideTouchable(true);

            sendTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sending needs the style and arrangement lists because they are passed on as
                    // extras. The price table is not needed here, and without the two lists the
                    // popup stays open and a wait toast appears.
                    if (musicStyleTable!=null&&arrangementTypeTable!=null) {

                        Intent intent =new Intent(HomeMusicSellActivity.this,MusicSellSendActivity.class);
                        // Only the data lists are passed, cast to Serializable; the receiving
                        // screen gets the style and arrangement entries as keys "music" and
                        // "production".
                        intent.putExtra("music",(Serializable) musicStyleTable.getData());
                        intent.putExtra("production",(Serializable) arrangementTypeTable.getData());
                        startActivity(intent);
                        menuPopup.dismiss();
                    }else {
                        Toast.makeText(HomeMusicSellActivity.this,"请等待数据加载完成",Toast.LENGTH_SHORT).show();
                    }



                }
            });

            manageTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(HomeMusicSellActivity.this,MuiscSellManageActivity.class));
                }
            });

        }



        //弹出窗口
        menuPopup.showAsDropDown(moreButton,-22,0);

    }

    /**
     * Bound to the looper of the thread that builds the activity, so the UI work below runs there,
     * not on the network callback. Codes: 0 error toast (ending a refresh), 1 style table, 2
     * arrangement table, 3 price table, 4 list ready.
     */
    private final Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Message 0 can arrive several times, once per failed request, and each arrival shows
            // its own toast. finishRefresh also stops a pending automatic refresh.
            if (msg.what==0) {
                refreshLayout.finishRefresh();
                Toast.makeText(HomeMusicSellActivity.this,"网络错误,请重试",Toast.LENGTH_SHORT).show();
            }else if (msg.what==1) {

                //加载录音
                musicStyleNames = new String[musicStyleTable.getData().size()];
                for (int i = 0; i < musicStyleTable.getData().size(); i++) {
                    musicStyleNames[i] = musicStyleTable.getData().get(i).getName();
                }

                // Binding the row to a pager gives it its titles. Only after this can loadSellList
                // find a title view for musicStyleIndex.
                musicStyleViewPager.setAdapter(new SellPagerAdapter(getSupportFragmentManager(), musicStyleNames));
                musicStyleTabLayout.setViewPager(musicStyleViewPager, musicStyleNames);
                loadSellList(httpClient);


            }else if (msg.what==2) {
                //加载制作方索引
                //伴奏类型数组
                arrangementNames = new String[arrangementTypeTable.getData().size()];
                for (int i = 0; i < arrangementTypeTable.getData().size(); i++) {
                    arrangementNames[i] = arrangementTypeTable.getData().get(i).getName();
                }

                arrangementViewPager.setAdapter(new SellPagerAdapter(getSupportFragmentManager(), arrangementNames));
                arrangementTabLayout.setViewPager(arrangementViewPager, arrangementNames);
                loadSellList(httpClient);


            }else if (msg.what==3) {
                //加载价格索引
                priceNames = new String[priceTypeTable.getData().size()];
                for (int i = 0; i < priceTypeTable.getData().size(); i++) {
                    priceNames[i] = priceTypeTable.getData().get(i).getName();
                }

                priceViewPager.setAdapter(new SellPagerAdapter(getSupportFragmentManager(), priceNames));
                priceTabLayout.setViewPager(priceViewPager, priceNames);
                loadSellList(httpClient);


            }else if (msg.what==4) {
                // Both spinners are finished because message 4 answers either the pull-to-refresh
                // or a tab or table trigger. The second notify repeats the one already made on the
                // UI thread.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                sellAdapter.notifyDataSetChanged();
            }
            // Returning false makes Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.home_musicsell;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used; all network calls are made directly in the activity.
        return null;
    }

    /**
     * Each page is a blank Fragment and the page count equals the number of titles. The pagers
     * exist only so the tab layouts have something to bind their titles to.
     */
    public class SellPagerAdapter extends FragmentPagerAdapter {

        public final String[] titles;

        public SellPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {

            return new Fragment();
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
