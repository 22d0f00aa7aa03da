/*
 * Fragment that shows a paged, filterable list of shows of one type. initView wires the views,
 * starts the first refresh and creates the OkHttp client, which at once fetches the province list
 * for the filter popup. Refresh and load-more both go through loadMore. Its request callback runs
 * off the main thread and hands results to handler, so after setup showList changes only in
 * handleMessage. page, price, address and hasFilter are shared between the listeners, the popup
 * callback and loadMore.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.ProvinceBean;
import com.norvilio.music.bean.home.familyorservice.CodeTabel;
import com.norvilio.music.bean.home.show.QueryShowBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.ui.main.home.util.show.MusicShowDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Lists shows of one type, page by page. A filter chosen in the city popup goes out with the
 * refresh that it starts and the pages loaded after it.
 */
public class ShowListFragment extends BaseFragment {


    /**
     * Its code goes out as showTypeCode with every page request.
     */
    public final  CodeTabel.DataBean  showType;

    public  SmartRefreshLayout refreshLayout;

    public  RecyclerView recyclerView;

    public  TextView cityView;

    public ShowAdapter adapter;

    public OkHttpClient httpClient;

    public RegisterBean.DataBean userInfo;

    /**
     * Number of the last requested page. loadMore increments it before sending, a failed request
     * takes it back, and a refresh or an empty page resets it to 0.
     */
    public int page = 0;

    public String price;
    public String address;
    /**
     * Set when the popup reports a choice and cleared by the next loadMore, so only the refresh
     * that the choice starts keeps price and address.
     */
    public boolean hasFilter;

    /**
     * Filled by loadProvinces. While it is empty, a tap on the city view retries the load instead
     * of opening the popup.
     */
    public List<ProvinceBean.DataBean> provinceList;

    public List<QueryShowBean.DataBean.DataxBean> showList;

      // 0: request failed, 1: list loaded, 2: no more data
      public final Handler handler = new Handler(new Handler.Callback() {
          @Override
          public boolean handleMessage(Message msg) {
              switch (msg.what) {
                  case 0:
                      // Finishing both refresh and load-more stops whichever spinner was running.
                      Toast.makeText(context, "网络请求错误,请重试", Toast.LENGTH_SHORT).show();
                      refreshLayout.finishLoadMore();
                      refreshLayout.finishRefresh();
                      break;
                  case 1:
                      // a refresh replaces the list, loading more appends to it
                      if(!refreshLayout.isLoading()){
                          showList.clear();
                      }
                      showList.addAll((List<QueryShowBean.DataBean.DataxBean>) msg.obj);
                      adapter.notifyDataSetChanged();

                      refreshLayout.finishLoadMore();

                      refreshLayout.finishRefresh();
                      break;
                  // An empty page during a refresh empties the list; during load-more the rows
                  // stay. Either way, load-more is marked as having no more data.
                  case 2:
                      if(!refreshLayout.isLoading()){
                          showList.clear();
                          adapter.notifyDataSetChanged();
                          refreshLayout.finishRefresh();
                      }
                      refreshLayout.finishLoadMoreWithNoMoreData();
                      break;
              }
              return false;
          }
      });



    public ShowListFragment(CodeTabel.DataBean dataBean) {
        showType = dataBean;
    }


    /**
     * loadMore and loadProvinces both use httpClient, so it must exist before either request is
     * sent.
     */
    public final void initHttpClient() {

        httpClient = new OkHttpClient();
        loadProvinces();
    }

    @SuppressLint("ResourceType")
    @Override
    public void initView(View view) {

        provinceList = new ArrayList<>();

        // The stored user's token is sent as the Authenticator-token header on both requests, so
        // userInfo must be read before any request.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);

        TextView  t = view.findViewById(R.id.info_title);

        cityView = view.findViewById(R.id.mine_address);

        refreshLayout = view.findViewById(R.id.mine_show_refresh);

        recyclerView = view.findViewById(R.id.mine_show_rv);

        Drawable drawable  = context.getResources().getDrawable(R.drawable.down_arrow);

        // setCompoundDrawables draws with the drawable's own bounds, so they are set to 35 by 35
        // first.
        drawable.setBounds(0,0,35,35);

        cityView.setCompoundDrawables(null,null,drawable,null);

        showList = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new ShowAdapter(getActivity(), showList);

        recyclerView.setAdapter(adapter);


        adapter.setOnItemClickListener(new ShowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QueryShowBean.DataBean.DataxBean info) {
                Intent intent = new Intent(getActivity(), MusicShowDetailActivity.class);
                intent.putExtra("info",info);
                startActivity(intent);
            }
        });


        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(provinceList.size()==0){
                    Toast.makeText(context,"地址数据获取失败,请稍后再试",Toast.LENGTH_SHORT).show();
                    loadProvinces();
                }else {

                    FilterPopup filterPopup = new FilterPopup(getActivity(),cityView,provinceList);
                    filterPopup.show();
                    filterPopup.setOnFilterListener(new FilterPopup.OnFilterListener() {
                        @Override
                        public void onFilterSelected(String price, String address) {
                            // hasFilter keeps these values through the refresh that follows.
                            ShowListFragment.this.price = price;
                            ShowListFragment.this.address = address;
                            refreshLayout.autoRefresh();
                            hasFilter = true;
                        }
                    });
                }

            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // A refresh (also the one a filter starts) asks for the first page again. A pull
                // without a new choice in the popup drops the last filter.
                page = 0;
                if(!hasFilter){
                    price = null;
                    address = null;
                }
                loadMore();
             }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                loadMore();
            }
        });
        // Starts the first load: onRefresh sets page to 0, and loadMore then asks for page 1.
        refreshLayout.autoRefresh();

        initHttpClient();

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_show_list;
    }

    @Override
    public void onFirstVisible() {

    }

    @Override
    public void onInvisible() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so none reaches the views after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }



    /**
     * Fetches the city list for the filter popup with a GET; httpClient and userInfo must already
     * be set.
     */
    public final void loadProvinces() {

        Request.Builder builder = new Request.Builder();

        builder.addHeader("Authenticator-token",userInfo.getToken());
        builder.url(ApiConfig.BASE_URL + "component/selectCity");
        builder.get();

        Request request = builder.build();

        // Runs off the main thread. Provinces are appended only when both the HTTP status and the
        // body code are 200, and a failed call shows the error toast through message 0.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.code() == 200) {
                    // string() reads the whole body and closes it, so only the other branch closes
                    // the response.
                    ProvinceBean provinceBean = new Gson().fromJson(response.body().string(), ProvinceBean.class);
                    if (provinceBean.getCode() == 200) {
                        provinceList.addAll(provinceBean.getData());
                    }
                } else {
                    response.close();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }
        });

    }



    /**
     * Requests the next page of 14 shows for this type, plus the filter if one is set.
     * page is advanced before the request is sent.
     */
    public final void loadMore() {

        JSONObject obj = new JSONObject();
        try {

            obj.put("limit","14");
            // The pre-increment means a refresh, which set page to 0, asks for page 1, and each
            // load-more asks for the next number.
            obj.put("page",++page);
            obj.put("showTypeCode",showType.getCode());

            // The filter of the last refresh goes with its later pages too; a null one is left
            // out.
            obj.put("price",price);
            obj.put("address",address);
            hasFilter = false;

         } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON is sent as the POST body even if a put above failed, carrying whatever keys
        // were set.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());


        Request.Builder builder = new Request.Builder();

        builder.url(ApiConfig.BASE_URL + "showservice/selectShowAll");

        builder.addHeader("Authenticator-token",userInfo.getToken());

        builder.post(body);

        Request request = builder.build();

        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    QueryShowBean data = new Gson().fromJson(response.body().string(), QueryShowBean.class);
                    if (data.getCode() == 200) {
                        // An empty page stops further loading and resets page to 0, so the next
                        // refresh starts again from page 1.
                        if(data.getData().getData().size()==0){

                            handler.sendEmptyMessage(2);
                            page = 0;
                        }else{
                            // The page is handed to message 1, which changes the list on the main
                            // thread and then notifies the adapter.
                            handler.obtainMessage(1, data.getData().getData()).sendToTarget();
                        }
                        return;
                    }
                }
                // A non-200 status or body code lands here. page goes back one so the next load
                // asks for the same page: a failed request for page 3 leaves page at 2, and the
                // retry sends 3.
                response.close();
                page--;
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure undoes the increment the same way.
                page--;
                handler.sendEmptyMessage(0);
            }
        });

    }
}
