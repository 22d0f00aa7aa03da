/*
 * Shows the cached user's refund orders as a paged list, with load-more, a detail screen per order
 * and a confirmed delete. initData posts a page request with tag 200, and deleteOrder posts a
 * delete with tag 201. Both replies come back through onResponse or onError, which switch on the
 * tag and make view and list changes inside runOnUiThread. The fields page and selectedPosition
 * carry state from each request to its reply: a failed page load steps page back, and a confirmed
 * delete records the row that the 201 reply later removes.
 */
package com.norvilio.music.ui.main.my.order.refund;

import android.content.Intent;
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
import com.norvilio.music.bean.my.order.MyOrderListBean;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BasePresenter;
import unnamed.ConfirmDialog;
import unnamed.HttpClient2;
import unnamed.OrderListAdapter;
import unnamed.SpUtils;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MyRefundActivity extends BaseActivity implements HttpClient2.HttpCallback {

    private RegisterBean.DataBean userInfo;
    private ImageView backButton;
    private RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter. Pages are appended to it and deleted rows are removed
     * from it, each change followed by notifyDataSetChanged.
     */
    private List<MyOrderListBean.DataBean.DataxBean> dataList;
    private OrderListAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * The next page to request. It starts at 1, and initData advances it each time it builds a
     * request.
     */
    private int page = 1;
    /**
     * The adapter position of the order whose delete was last confirmed. The delete reply
     * reads it to remove that row.
     */
    private int selectedPosition;

    @Override
    public int getLayoutId() {
        return 2131558495;
    }

    @Override
    public void initView() {
        // The cached login user. initData reads its user id, so it has to be present before the
        // first load.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        backButton = findViewById(2131362441);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Each load-more gesture calls initData for the next page. The layout stays in its loading
        // state until onResponse or onError calls one of the finishLoadMore variants.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                initData();
            }
        });
        // 标题
        TextView title = findViewById(2131363781);
        recyclerView = findViewById(R.id.rv_refund_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        dataList = new ArrayList<>();

        // The adapter is given this same list instance, so the later addAll and remove calls on
        // dataList change what it shows once it is notified.
        adapter = new OrderListAdapter(MyRefundActivity.this, dataList);
        recyclerView.setAdapter(adapter);

        // Deletion goes through the confirm dialog owned by DeleteOrderListener, which reaches
        // deleteOrder only when the user confirms.
        adapter.setOnDeleteClickListener(new DeleteOrderListener(this));

        adapter.setOnItemClickListener(new OrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MyOrderListBean.DataBean.DataxBean dataListDTO, int position) {
                Intent intent = new Intent(MyRefundActivity.this, OrderRefundDetailActivity.class);
                Gson gson = new Gson();
                // The tapped order is serialized to JSON and sent as the "refund" extra, which
                // OrderRefundDetailActivity parses back into the same bean type.
                String info = gson.toJson(dataListDTO);
                intent.putExtra("refund", info);
                startActivity(intent);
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
    public void initData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userInfo.getUserId());
            // page++ sends the current value and advances it in one step. The first call asks for
            // page 1 and the next for page 2, and the failure paths decrement it so the same page
            // is asked for again.
            jsonObject.put("page", page++);
            jsonObject.put("limit", 10);
            // Only orders with status TK are requested, which the detail screen shows as a refund
            // in progress.
            jsonObject.put("status", "TK");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        // Tag 200 marks a list request, and onResponse and onError use it to pick the
        // list-handling branch.
        HttpClient2.getInstance().post(200, MyRefundActivity.this, ApiConfig.baseUrl + "order/selectOrderByUserId", body);

    }

    private void deleteOrder(MyOrderListBean.DataBean.DataxBean dataListDTO) {

        JSONObject jsonObject = new JSONObject();
        try {
            // The order is identified to the server by both its orderId and its outTradeNo.
            jsonObject.put("orderId", dataListDTO.getOrderId());
            jsonObject.put("outTradeNo", dataListDTO.getOutTradeNo());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

        // Tag 201 routes the reply to the delete branch of onResponse, which removes the row at
        // selectedPosition.
        HttpClient2.getInstance().post(201, MyRefundActivity.this, ApiConfig.baseUrl + "order/deleteOrder", body);
    }

    @Override
    public void onResponse(int tag, Response response) {
        if (response.code() == 200) {
            switch (tag) {
                case 200:
                    try {
                        Gson gson = new Gson();
                        // The body is read into a string here, before runOnUiThread. string() can
                        // throw IOException, which the catch below handles.
                        MyOrderListBean orderList = gson.fromJson(response.body().string(), MyOrderListBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (orderList.getCode() == 200) {
                                    List<MyOrderListBean.DataBean.DataxBean> data = orderList.getData().getData();
                                    // An empty page means the list is exhausted, so the layout is
                                    // told there is no more data and nothing is appended. With 23
                                    // orders, for example, pages 1 to 3 return 10, 10 and 3 rows,
                                    // and page 4 returns none.
                                    if (data.size() == 0) {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                        return;
                                    }

                                    dataList.addAll(data);
                                    adapter.notifyDataSetChanged();
                                    refreshLayout.finishLoadMore();

                                } else {
                                    // A non-200 code in the body undoes the page++ from initData
                                    // so the same page is requested next time, and
                                    // finishLoadMore(false) marks this load as failed.
                                    page--;
                                    refreshLayout.finishLoadMore(false);
                                    Toast.makeText(MyRefundActivity.this, orderList.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Step back so the next load-more asks for the same page again.
                                page--;
                                refreshLayout.finishLoadMore(false);
                                Toast.makeText(MyRefundActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    break;
                case 201:
                    try {
                        Gson gson = new Gson();
                        ResultBean result = gson.fromJson(response.body().string(), ResultBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // selectedPosition was set when the delete was confirmed, so the
                                // row removed is the one the user picked.
                                if (result.getCode() == 200) {
                                    // 删除列表的订单
                                    dataList.remove(selectedPosition);
                                    // 刷新列表
                                    adapter.notifyDataSetChanged();

                                } else {
                                    Toast.makeText(MyRefundActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();

                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only list requests touch page and the refresh layout. A failed delete just
                    // shows the response text.
                    if (tag == 200) {
                        page--;
                        refreshLayout.finishLoadMore(false);
                    }
                    Toast.makeText(MyRefundActivity.this, response.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onError(int tag, String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same rollback as in onResponse: for a list request the page is stepped back and
                // the load is marked failed before the toast.
                if (tag == 200) {
                    page--;
                    refreshLayout.finishLoadMore(false);
                }
                Toast.makeText(MyRefundActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter; this screen calls HttpClient2 directly.
        return null;
    }

    /**
     * Static nested listener that holds the activity as an explicit field. It builds one
     * ConfirmDialog lazily on the first delete click and reuses it for later clicks.
     */
    private static class DeleteOrderListener implements OrderListAdapter.OnDeleteClickListener {
        private final MyRefundActivity activity;
        private ConfirmDialog dialog;

        public DeleteOrderListener(MyRefundActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDeleteClick(MyOrderListBean.DataBean.DataxBean dataListDTO, int position) {
            // The dialog is built only once. The cancel handler does not depend on the clicked
            // order, so it is set here, while the confirm handler is replaced on every click
            // below.
            if (dialog == null) {
                dialog = new ConfirmDialog(activity, 0.5f, Gravity.CENTER);
                dialog.setMessage("确认将这个订单删除?");

                dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            }

            // Rebound on every show so the confirm button deletes the order that was just clicked
            dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // Stored when the delete is confirmed so the delete reply removes this row.
                    activity.selectedPosition = position;
                    activity.deleteOrder(dataListDTO);
                }
            });
            dialog.show();
        }
    }
}
