/*
 * Shows the signed-in user's orders in a paged list, requesting eight orders per page and deleting
 * an order after the user confirms. loadOrders and deleteOrder post JSON through HttpClient2 with
 * request ids 200 and 201, and onResponse branches on those ids, parsing the body first and
 * applying list and view changes on the UI thread. Loading, refresh and delete share the list, its
 * adapter and the page counter. selectedOrder and selectedPosition carry the row chosen in the
 * right-button callback to the delete request and its response. initView must run before any load,
 * because it reads the stored user and binds the views.
 */
package unnamed;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.my.order.MyOrderListBean;
import com.norvilio.music.ui.main.my.order.MyOrderDetailActivity;
import com.norvilio.music.ui.main.my.order.evaluate.OrderEvaluateActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class OrderListFragment extends BaseFragment implements HttpClient2.HttpCallback {

    public RecyclerView recyclerView;

    public SmartRefreshLayout refreshLayout;

    /**
     * Next page number to request: loadOrders sends it and then increments it, and refresh resets
     * it to 1.
     */
    public int page = 1;

    public List<MyOrderListBean.DataBean.DataxBean> orders;
    public MyOrderAdapter adapter;

    public RegisterBean.DataBean userInfo;

    public MyOrderListBean orderListBean;
    public MyOrderListBean.DataBean.DataxBean selectedOrder;
    public ConfirmDialog deleteDialog;

    /**
     * Adapter position of the row chosen for deletion; the delete reply removes this index, so it
     * must still point at that row when the reply arrives.
     */
    public int selectedPosition;
    public ResultBean resultBean;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_order_list;
    }

    @Override
    public void initView(View view) {

        // Every page request sends this stored user's id, and loadOrders dereferences it, so it
        // must be present before the first load below.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        initViews(view);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        orders = new ArrayList<>();
        adapter = new MyOrderAdapter(context, orders);
        recyclerView.setAdapter(adapter);
        // The dialog is built once and reused; the chosen row is recorded before the dialog shows,
        // so the confirm handler deletes that row.
        adapter.setRightButtonListener(new MyOrderAdapter.RightButtonClickListener() {
            @Override
            public void onRightButtonClick(String buttonInfo, MyOrderListBean.DataBean.DataxBean dataBean, int position) {
                selectedOrder = dataBean;
                selectedPosition = position;

                if (deleteDialog == null) {
                    deleteDialog = new ConfirmDialog(getActivity(), 0.5F, Gravity.CENTER);
                    deleteDialog.setMessage("确认将这个订单删除?");
                    deleteDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDialog.cancel();
                            deleteOrder();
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
        adapter.setLeftButtonListener(new MyOrderAdapter.LeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(String buttonInfo, MyOrderListBean.DataBean.DataxBean dataBean, int position) {
                Intent intent = new Intent(context, OrderEvaluateActivity.class);
                intent.putExtra("orderId", dataBean.getOrderId());
                // get(0) needs the order to have at least one detail line, and only the first
                // line's product is passed.
                intent.putExtra("ProductId", dataBean.getOrderDetail().get(0).getProductId());
                startActivity(intent);
            }
        });

        adapter.setItemClickListener(new MyOrderAdapter.ItemClickListener() {
            @Override
            public void onItemClick(MyOrderListBean.DataBean.DataxBean dataBean) {
                Intent intent = new Intent(context, MyOrderDetailActivity.class);
                // The whole row is passed under the order key as a Gson JSON string.
                intent.putExtra("order", new Gson().toJson(dataBean));
                startActivity(intent);
            }
        });


        // A pull gesture calls loadOrders directly, so it requests the current page number and
        // appends the result; it neither clears the list nor resets page as refresh() does.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadOrders();
            }
        });

        // The first load sends page 1 and leaves page at 2.
        loadOrders();

    }

    public final void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * Clears the shown rows and restarts from page 1, so the reload does not append to old rows.
     */
    @Override
    public void refresh() {
        orders.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        loadOrders();
    }

    public void onLoadMore() {

    }

    @Override
    public void onResponse(int requestId, Response response) {
        // Only HTTP 200 replies are handled; other statuses and unknown request ids change nothing
        // on screen.
        if (response.code() == 200) {
            if (requestId == 200) {
                try {
                    // The body is read and parsed here, before switching threads, so only the view
                    // updates run on the UI thread.
                    orderListBean = new Gson().fromJson(response.body().string(), MyOrderListBean.class);

                    final android.app.Activity activity = getActivity();
                    // A detached fragment has no activity to post to, so the parsed page is
                    // dropped.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The refresh spinner stops whatever the server code is;
                            // finishLoadMore runs only on success.
                            refreshLayout.finishRefresh();
                            if (orderListBean.getCode() == 200) {
                                refreshLayout.finishLoadMore();
                                // An empty page marks the end of the data. For example, at eight
                                // per page a user with 16 orders fills pages 1 and 2, and page 3
                                // comes back empty.
                                if (orderListBean.getData().getData().size() == 0) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                } else {
                                    // Pages accumulate. Only refresh clears the list.
                                    orders.addAll(orderListBean.getData().getData());
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(context, orderListBean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });



                } catch (IOException e) {
                    e.printStackTrace();
                    // A read failure ends both refresh and load-more as unsuccessful and shows a
                    // generic error toast.
                    final android.app.Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.finishRefresh(false);
                                refreshLayout.finishLoadMore(false);
                                Toast.makeText(context, "未知错误,请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            } else if (requestId == 201) {
                try {
                    // If the delete reply cannot be read, it is ignored and the row stays.
                    resultBean = new Gson().fromJson(response.body().string(), ResultBean.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                final android.app.Activity activity = getActivity();
                // The row is removed only when the server's own code is 200.
                if (resultBean.getCode() == 200 && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Removes by stored position rather than by order id, so the list must
                            // not have been reloaded or reordered since the dialog was confirmed.
                            orders.remove(selectedPosition);
                            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    public final void deleteOrder() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Both identifiers come from the row saved in the right-button callback.
            jsonObject.put("orderId", selectedOrder.getOrderId());
            jsonObject.put("outTradeNo", selectedOrder.getOutTradeNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()
        );
        // Request id 201 routes the reply to the delete branch of onResponse.
        HttpClient2.getInstance().post(201, this, ApiConfig.BASE_URL + "order/deleteOrder", requestBody);

    }

    @Override
    public void onError(int requestId, String errorMessage) {

    }

    public final void loadOrders() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userInfo.getUserId());
            // Post-increment sends the current page and then advances the counter: if page is 3, 3
            // is sent and page becomes 4.
            jsonObject.put("page", page++);
            jsonObject.put("limit", 8);
            // Sent as a fixed status filter for this list.
            jsonObject.put("status", "DPJ");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()
        );
        // Request id 200 routes the reply to the list branch of onResponse.
        HttpClient2.getInstance().post(200, this, ApiConfig.BASE_URL +"order/selectOrderByUserId", requestBody);
    }
}
