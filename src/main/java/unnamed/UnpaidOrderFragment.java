/*
 * Shows a paged list of the user's unpaid orders and lets the user pay for, open or cancel each
 * one. loadOrders posts a JSON query tagged with request type 200, and cancelOrder posts one
 * tagged 201. Both replies come back through onResponse, which parses the body and posts list or
 * row updates to the UI thread. The fragment, the adapter and the nested listener classes share
 * the order list plus currentOrder and clickedPosition. CancelOrderAction must set those two
 * fields before the confirm dialog calls cancelOrder, and onResponse reads them again when the
 * cancel succeeds.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.dev.QueryMusicDevBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.my.order.MyOrderListBean;
import com.norvilio.music.ui.main.home.util.dev.MusicDevPayActivity;
import com.norvilio.music.ui.main.my.order.MyOrderDetailActivity;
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

/**
 * 待付款订单列表Fragment
 */
public class UnpaidOrderFragment extends BaseFragment implements HttpClient2.HttpCallback {

    // UI组件
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    // 数据相关
    public MyOrderAdapter adapter;
    public RegisterBean.DataBean userInfo;
    /**
     * The same list instance is handed to the adapter, so changing this list and then calling a
     * notify method is how the visible rows change.
     */
    public List<MyOrderListBean.DataBean.DataxBean> orderList;
    /**
     * Next page number to request; loadOrders sends the current value and then increments it, so
     * after the first load it holds 2.
     */
    public int page = 1;
    /**
     * Set by CancelOrderAction on each right-button tap; cancelOrder reads it to build the
     * request, and onResponse changes its status when the cancel succeeds.
     */
    public MyOrderListBean.DataBean.DataxBean currentOrder; // 当前操作的订单
    /**
     * Adapter position of that order, used to redraw just that row after a successful cancel.
     */
    public int clickedPosition; // 当前点击的项位置
    public ResultBean cancelResult; // 取消订单结果

    @Override
    public int getLayoutId() {
        return R.layout.unpaid_order_fragment_layout;
    }

    /**
     * The stored user is read before anything else because loadOrders needs its user id, and the
     * first load runs only after the adapter and all listeners are attached.
     */
    @Override
    public void initView(View view) {
        // 初始化数据
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);

        // 初始化UI组件
        bindViews(view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        orderList = new ArrayList<>();
        adapter = new MyOrderAdapter(context, orderList);
        recyclerView.setAdapter(adapter);

        // 设置左侧按钮点击监听器（去付款）
        adapter.setLeftButtonListener(new MyOrderAdapter.LeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(String status, MyOrderListBean.DataBean.DataxBean order, int position) {
                // Only the button labelled 去付款 opens payment; any other label is ignored here.
                if (status.equals("去付款")) {
                    // 获取订单详情并创建商品Bean
                    MyOrderListBean.DataBean.DataxBean.OrderDetailBean orderDetail = order.getOrderDetail().get(0);
                    // Built from the first order-detail entry only, so an order is expected to
                    // have at least one; the price is turned into a String for this constructor.
                    QueryMusicDevBean.DataBean.DataxBean productBean = new QueryMusicDevBean.DataBean.DataxBean(
                            orderDetail.getProductName(),
                            String.valueOf(orderDetail.getPrice()),
                            orderDetail.getMerchantName(),
                            orderDetail.getImage(),
                            orderDetail.getSpecification()
                    );

                    // 跳转到支付页面
                    Intent intent = new Intent(context, MusicDevPayActivity.class);
                    intent.putExtra("orderId", order.getOrderId());
                    intent.putExtra("totalPrice", order.getTotalPrice());
                    intent.putExtra("outTradeNo", order.getOutTradeNo());
                    intent.putExtra("order", productBean);
                    startActivity(intent);
                }
            }
        });

        // 设置右侧按钮点击监听器（取消订单）
        adapter.setRightButtonListener(new CancelOrderAction(this));

        // 设置列表项点击监听器（查看订单详情）
        adapter.setItemClickListener(new MyOrderAdapter.ItemClickListener() {
            @Override
            public void onItemClick(MyOrderListBean.DataBean.DataxBean order) {
                Intent intent = new Intent(context, MyOrderDetailActivity.class);
                // The order goes to the detail screen as a Gson JSON string extra rather than as
                // an object.
                intent.putExtra("order", new Gson().toJson(order));
                startActivity(intent);
            }
        });

        // 设置监听器，加载下一页订单
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            // Each pull appends rows rather than reloading: with page at 3, a pull requests page 3
            // and adds its rows below the existing ones.
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Shares the page counter with refresh, so each trigger continues from the
                // last loaded page.
                loadOrders();
            }
        });

        // 初始加载订单数据
        loadOrders();
    }

    /**
     * 重新加载订单数据
     */
    @Override
    public void refresh() {
        // Clearing and notifying before page is reset means the list is already empty when the
        // page-1 reply arrives, so old rows are not duplicated.
        orderList.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        loadOrders();
    }

    /**
     * 绑定UI组件
     *
     * @param view 根视图
     */
    public final void bindViews(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerview);
    }

    public void releaseResources() {
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onError(int requestType, String errorMessage) {
        // The toast is posted through runOnUiThread so it runs on the main thread; a detached
        // fragment has no activity, and then the message is dropped.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResponse(int requestType, Response response) {
        // Only HTTP 200 responses are processed here.
        if (response.code() == 200) {
            // requestType is the tag passed to HttpClient2.post, not an HTTP code: 200 marks
            // loadOrders and 201 marks cancelOrder.
            if (requestType == 200) {
                // 加载订单列表
                try {
                    Gson gson = new Gson();
                    // The body is read and parsed on the calling thread; only the view work below
                    // is posted to the UI thread.
                    MyOrderListBean result = gson.fromJson(response.body().string(), MyOrderListBean.class);
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The pull indicator is finished whatever code the server returns.
                            refreshLayout.finishRefresh();
                            if (result.getCode() == 200) {
                                refreshLayout.finishLoadMore();
                                // An empty page marks the end: the footer switches to no-more-data
                                // and the list is left as it is, although page has already
                                // advanced.
                                if (result.getData().getData().size() == 0) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                    return;
                                }
                                // Rows are appended, not replaced, so pages build up until refresh
                                // clears them.
                                orderList.addAll(result.getData().getData());
                                adapter.notifyDataSetChanged();
                            } else {
                                // A server code other than 200 inside an HTTP 200 reply is shown
                                // as a toast with the server's message.
                                Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestType == 201) {
                // 取消订单结果
                try {
                    Gson gson = new Gson();
                    // On an IOException the method returns here, so no status or row changes.
                    cancelResult = gson.fromJson(response.body().string(), ResultBean.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if (cancelResult.getCode() == 200) {
                    // The status is changed in place on the order taken from the adapter callback,
                    // and only the row at clickedPosition is redrawn; the order stays in this
                    // list.
                    currentOrder.setStatus("YQX");
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
                            adapter.notifyItemChanged(clickedPosition);
                        }
                    });
                }
            }
        }
    }

    /**
     * 取消订单
     */
    public final void cancelOrder() {
        JSONObject params = new JSONObject();
        try {
            // currentOrder must already have been set by CancelOrderAction.
            params.put("orderId", currentOrder.getOrderId());
            params.put("outOrderNo", currentOrder.getOutTradeNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                params.toString()
        );
        // Tag 201 sends the reply to the cancel branch of onResponse.
        HttpClient2.getInstance().post(201,
                UnpaidOrderFragment.this,
                ApiConfig.BASE_URL + "order/cancelOrder",
                requestBody);
    }

    /**
     * 加载订单数据
     */
    public final void loadOrders() {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userInfo.getUserId());
            // The post-increment sends the current page and then advances the counter: with page 1
            // the request asks for page 1 and page becomes 2.
            params.put("page", page++);
            // Eight orders per page, filtered by the status string DZF.
            params.put("limit", 8);
            params.put("status", "DZF");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                params.toString()
        );
        // Tag 200 sends the reply to the list branch of onResponse.
        HttpClient2.getInstance().post(200,
                UnpaidOrderFragment.this,
                ApiConfig.BASE_URL + "order/selectOrderByUserId",
                requestBody);
    }

    /**
     * 取消订单操作类
     */
    public static class CancelOrderAction implements MyOrderAdapter.RightButtonClickListener {

        public final UnpaidOrderFragment fragment;
        /**
         * Created on first use and reused for every later tap, so its two button listeners are
         * attached only once.
         */
        public ConfirmDialog cancelDialog;

        public CancelOrderAction(UnpaidOrderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRightButtonClick(String text, MyOrderListBean.DataBean.DataxBean order, int position) {
            // Both fields are written on every right-button tap, even when the label is not 取消订单,
            // and the confirm click and the cancel reply read them later.
            fragment.currentOrder = order;
            fragment.clickedPosition = position;

            if (text.equals("取消订单")) {
                // 显示确认取消对话框
                if (cancelDialog == null) {
                    cancelDialog = new ConfirmDialog(fragment.getActivity(), 0.5f, Gravity.CENTER);
                    cancelDialog.setMessage("确认将这个订单取消?");
                    cancelDialog.getConfirmButton().setOnClickListener(new CancelConfirmListener(this));
                    cancelDialog.getCancelButton().setOnClickListener(new CancelDismissListener(this));
                }
                cancelDialog.show();
            }
        }
    }

    /**
     * 取消确认监听器
     */
    public static class CancelConfirmListener implements View.OnClickListener {
        public final CancelOrderAction action;

        public CancelConfirmListener(CancelOrderAction action) {
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            // The dialog closes before the request is sent; the result shows up later as a toast
            // and a row update from onResponse.
            action.cancelDialog.cancel();
            action.fragment.cancelOrder();
        }
    }

    /**
     * 取消对话框监听器
     */
    public static class CancelDismissListener implements View.OnClickListener {
        public final CancelOrderAction action;

        public CancelDismissListener(CancelOrderAction action) {
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            // This only closes the dialog; currentOrder keeps the last tapped order until the next
            // tap.
            action.cancelDialog.cancel();
        }
    }
}
