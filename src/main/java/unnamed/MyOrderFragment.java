/*
 * Lists the orders of the user stored under "userinfo" in a paged RecyclerView with
 * pull-to-refresh, and sends cancel, delete and confirm-receipt requests for one chosen order.
 * Requests go through HttpClient2 with codes 200 (page), 201 (cancel), 202 (delete) and 203
 * (confirm). They come back through onResponse, which parses with Gson and moves list and view
 * changes onto uiHandler. A button tap stores the order and row in selectedOrder and
 * selectedPosition. Its dialog then sends the request, and the response changes that same stored
 * order.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import com.norvilio.music.ui.main.my.order.evaluate.OrderEvaluateActivity;
import com.norvilio.music.ui.main.my.order.refund.OrderRefundApplyActivity;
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

public class MyOrderFragment extends BaseFragment implements HttpClient2.HttpCallback {
    /**
     * Created in initView and passed to the adapter. Page responses append to it and delete
     * responses remove from it, each followed by an adapter notify on uiHandler.
     */
    public List<MyOrderListBean.DataBean.DataxBean> orderList;
    /**
     * Last parsed body of a cancel, delete or confirm response. Each of these responses overwrites
     * it.
     */
    public ResultBean resultResponse;
    /**
     * Last parsed list page. Only the code-200 branch of onResponse writes it and reads it.
     */
    public MyOrderListBean orderListResponse;
    public MyOrderAdapter adapter;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    /**
     * Read once in initView. Every page request takes its userId.
     */
    public RegisterBean.DataBean userInfo;
    /**
     * Page number for the next list request. It goes from 1 to 2 after the first non-empty page
     * and is unchanged after an empty page; only refresh sets it back to 1.
     */
    public int pageNumber = 1;
    public MyOrderListBean.DataBean.DataxBean selectedOrder;//被选中的订单
    /**
     * Overwritten by every button tap, and read only by the cancel and confirm responses to redraw
     * that row.
     */
    public int selectedPosition;//被选中的订单的position
    /**
     * Built with no Looper argument, so it runs on the Looper of the thread that constructs the
     * fragment. onResponse posts every list and view change here.
     */
    public final Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Sent after a page has been appended. It stops both indicators and redraws the
                // whole list.
                case 1:
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                    adapter.notifyDataSetChanged();
                    break;
                // Sent for an unreadable body, a non-200 HTTP status or a non-200 list code. It
                // stops both indicators and shows a generic error toast.
                case 0: //存在错误
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    Toast.makeText(context, "未知错误,请稍后再试", Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });
    /**
     * Each dialog is created the first time it is needed and then reused. Its button listeners are
     * set only at creation and read the order chosen at click time.
     */
    public ConfirmDialog deleteDialog;
    public ConfirmDialog cancelDialog;
    public ConfirmDialog receiptDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_my;
    }

    @Override
    public void initView(View view) {
        // Must be loaded before loadOrders runs at the end of this method, because the first page
        // request reads it.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        recyclerView = view.findViewById(R.id.my_order_list);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        orderList = new ArrayList<>();
        adapter = new MyOrderAdapter(getActivity(), orderList);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // Tapping a row opens the detail screen with the whole order serialized to JSON under
        // "order".
        adapter.setItemClickListener(new MyOrderAdapter.ItemClickListener() {
            @Override
            public void onItemClick(MyOrderListBean.DataBean.DataxBean order) {
                Intent intent = new Intent(context, MyOrderDetailActivity.class);
                String gdOrder = new Gson().toJson(order);
                intent.putExtra("order", gdOrder);
                startActivity(intent);
            }
        });
        //订单按钮点击监听
        adapter.setLeftButtonListener(new MyOrderAdapter.LeftButtonClickListener() {
            @Override
            @SuppressLint("CheckResult")
            public void onLeftButtonClick(String text, MyOrderListBean.DataBean.DataxBean order, int position) {
                selectedOrder = order;//记录当前被点击的订单
                selectedPosition = position;
                switch (text) {
                    case "立即评价":
                        Intent intent = new Intent(context, OrderEvaluateActivity.class);
                        intent.putExtra("orderId", order.getOrderId());
                        // Only the first entry of the order's detail list supplies the product id.
                        intent.putExtra("ProductId", order.getOrderDetail().get(0).getProductId());
                        startActivity(intent);
                        break;
                    case "删除订单":
                        // The left and right delete buttons share one dialog, so whichever creates
                        // it first sets its listeners. Both sets of listeners act the same.
                        if (deleteDialog == null) {
                            deleteDialog = new ConfirmDialog(getActivity(), 0.5f, Gravity.CENTER);
                            deleteDialog.setMessage("确认将这个订单删除?");
                            deleteDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteDialog.cancel();
                                    //执行删除请求
                                    requestDeleteOrder();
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
                        break;
                    case "确认收货":
                        //弹出对话框,点击确认,就发送请求.
                        if (receiptDialog == null) {
                            receiptDialog = new ConfirmDialog(getActivity(), 0.5f, Gravity.CENTER);
                            receiptDialog.setMessage("是否确认收货?");
                            receiptDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    receiptDialog.cancel();
                                    requestConfirmReceipt();
                                }
                            });
                            receiptDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    receiptDialog.cancel();
                                }
                            });
                        }
                        receiptDialog.show();
                        break;
                    case "去付款":
                        // The pay screen gets a bean built from the first detail entry, with its
                        // price turned into a String, plus the order's id, total and trade number.
                        MyOrderListBean.DataBean.DataxBean.OrderDetailBean orderDetailBean = order.getOrderDetail().get(0);
                        QueryMusicDevBean.DataBean.DataxBean musicDevBean = new QueryMusicDevBean.DataBean.DataxBean(
                                orderDetailBean.getProductName(), String.valueOf(orderDetailBean.getPrice()), orderDetailBean.getMerchantName(),
                                orderDetailBean.getImage(), orderDetailBean.getSpecification()
                        );
                        Intent payIntent = new Intent(context, MusicDevPayActivity.class);
                        payIntent.putExtra("orderId", order.getOrderId());
                        payIntent.putExtra("totalPrice", order.getTotalPrice());
                        payIntent.putExtra("outTradeNo", order.getOutTradeNo());
                        payIntent.putExtra("order", musicDevBean);
                        startActivity(payIntent);
                        break;
                    case "催发货":
                        // Only a local toast; no request is sent.
                        Toast.makeText(context, "已催促商家尽快发货,请耐心等待", Toast.LENGTH_SHORT).show();
                        break;
                    case "查看订单":
                        Intent showIntent = new Intent(context, MyOrderDetailActivity.class);
                        String data = new Gson().toJson(order);//将从list中获得的dataxBean数据(当前的订单)传递给详情页面
                        showIntent.putExtra("order", data);
                        startActivity(showIntent);
                        break;
                }
            }
        });
        adapter.setRightButtonListener(new MyOrderAdapter.RightButtonClickListener() {
            @Override
            public void onRightButtonClick(String text, MyOrderListBean.DataBean.DataxBean order, int position) {
                selectedOrder = order;//记录当前被点击的订单
                selectedPosition = position;//记录当前被点击的位置
                switch (text) {
                    // Cancel follows the same pattern as delete: confirm in a reused dialog, then
                    // send request 201.
                    case "取消订单":
                        if (cancelDialog == null) {
                            cancelDialog = new ConfirmDialog(getActivity(), 0.5f, Gravity.CENTER);
                            cancelDialog.setMessage("确认将这个订单取消?");
                            cancelDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancelDialog.cancel();
                                    //执行取消请求
                                    requestCancelOrder();
                                }
                            });
                            cancelDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancelDialog.cancel();
                                }
                            });
                        }
                        cancelDialog.show();
                        break;
                    case "删除订单":
                        if (deleteDialog == null) {
                            deleteDialog = new ConfirmDialog(getActivity(), 0.5f, Gravity.CENTER);
                            deleteDialog.setMessage("确认将这个订单删除?");
                            deleteDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteDialog.cancel();
                                    //执行删除请求
                                    requestDeleteOrder();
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
                        break;
                    case "申请退款":
                        Intent intent = new Intent(context, OrderRefundApplyActivity.class);
                        // The refund screen receives the order as JSON under "info", serialized
                        // with the bean class given explicitly.
                        String data = new Gson().toJson(order, MyOrderListBean.DataBean.DataxBean.class);
                        intent.putExtra("info", data);
                        startActivity(intent);
                        break;
                }
            }
        });
        // 设置刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The pull gesture neither clears the list nor resets pageNumber. It therefore
                // requests the next page and appends it; refresh() is the path that starts over.
                requestOrderPage();
            }
        });
        // Requests the first page as soon as the view is built.
        loadOrders();
    }

    /**
     * 取消订单请求
     */
    public final void requestCancelOrder() {
        String basePath = ApiConfig.BASE_URL + "order/cancelOrder";
        JSONObject json = new JSONObject();
        try {
            // Reads selectedOrder when the request is sent. A JSONException is only printed, and
            // the request still goes out with the keys added before it.
            json.put("orderId", selectedOrder.getOrderId());
            json.put("outOrderNo", selectedOrder.getOutTradeNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        // Code 201 makes onResponse run the cancel branch.
        HttpClient2.getInstance().post(201, this, basePath, body);
    }

    /**
     * 删除订单请求
     */
    public final void requestDeleteOrder() {
        String basePath = ApiConfig.BASE_URL + "order/deleteOrder";
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", selectedOrder.getOrderId());
            json.put("outTradeNo", selectedOrder.getOutTradeNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        // Code 202 makes onResponse run the delete branch.
        HttpClient2.getInstance().post(202, this, basePath, body);
    }

    /**
     * Each call sends the current page; a successful non-empty reply advances it. The first call
     * sends 1, the next sends 2, at 8 orders per page.
     */
    public final void requestOrderPage() {
        String basePath = ApiConfig.BASE_URL + "order/selectOrderByUserId";
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userInfo.getUserId());
            json.put("page", pageNumber);
            json.put("limit", 8);
            // The default status() is null. With org.json, putting a null value removes the key,
            // so this tab sends no status at all.
            json.put("status", status());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        // Code 200 makes onResponse parse the reply as a list page.
        HttpClient2.getInstance().post(200, this, basePath, body);
    }

    /**
     * Entry point for the first load from initView. It only sends the current page.
     */
    public final void loadOrders() {
        requestOrderPage();
    }

    /**
     * The status of the orders this tab lists; null for all.
     */
    public String status() {
        return null;
    }

    /**
     * 刷新
     */
    @Override
    public void refresh() {
        // The list is cleared and redrawn right away, so old rows disappear before the new first
        // page arrives.
        orderList.clear();
        adapter.notifyDataSetChanged();
        pageNumber = 1;
        requestOrderPage();
    }

    /**
     * 确认收货
     */
    public final void requestConfirmReceipt() {
        String basePath = ApiConfig.BASE_URL + "order/confirmReceipt";
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", selectedOrder.getOrderId());
            json.put("outTradeNo", selectedOrder.getOutTradeNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        // Code 203 makes onResponse run the confirm branch.
        HttpClient2.getInstance().post(203, this, basePath, body);
    }

    /**
     * 回调
     */
    @Override
    public void onResponse(int requestType, Response response) {
        // UI work in this callback is posted through uiHandler or runOnUiThread, never done
        // directly.
        // Both the HTTP status and the body's own code must be 200 before data is used.
        if (response.code() == 200) {
            // Request codes with no case, and success without data, end here with no message to
            // uiHandler.
            switch (requestType) {
                case 200: //查询订单
                    try {
                        //直接解析当前订单数据,并且更新
                        orderListResponse = new Gson().fromJson(response.body().string(), MyOrderListBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        uiHandler.sendEmptyMessage(0);
                        break;
                    }
                    // Example: HTTP 200 carrying a body code of 500 sends message 0, the same as
                    // an HTTP error.
                    if (orderListResponse.getCode() == 200) {
                        // An empty page stops the refresh and marks the list as having no more
                        // data. The list and pageNumber stay unchanged.
                        if (orderListResponse.getData().getData().size() == 0) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.finishRefresh();
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            });
                        } else {
                            // The page is captured in a final local so that the posted task
                            // appends it and advances pageNumber on the handler's thread. Message
                            // 1 then redraws the list.
                            final List<MyOrderListBean.DataBean.DataxBean> page = orderListResponse.getData().getData();
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    orderList.addAll(page);
                                    pageNumber++;
                                    uiHandler.sendEmptyMessage(1);
                                }
                            });
                        }
                    } else {
                        uiHandler.sendEmptyMessage(0);
                    }
                    break;
                case 201: //取消订单
                    try {
                        resultResponse = new Gson().fromJson(response.body().string(), ResultBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        uiHandler.sendEmptyMessage(0);
                        break;
                    }
                    // A body code other than 200 does nothing for cancel, delete or confirm: no
                    // toast and no change.
                    if (resultResponse.getCode() == 200) {
                        // The status is changed on the callback's thread before posting. Only the
                        // row at selectedPosition is redrawn.
                        selectedOrder.setStatus("YQX");
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
                                adapter.notifyItemChanged(selectedPosition);//更新列表视图
                            }
                        });
                    }
                    break;
                case 202: //删除订单
                    try {
                        resultResponse = new Gson().fromJson(response.body().string(), ResultBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        uiHandler.sendEmptyMessage(0);
                        break;
                    }
                    if (resultResponse.getCode() == 200) {//删除成功,从列表中移除该条目
                        // Removes the remembered order. A full redraw follows because the
                        // positions of later rows shift.
                        final MyOrderListBean.DataBean.DataxBean deleted = selectedOrder;
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Removes the order by object rather than by selectedPosition.
                                orderList.remove(deleted);
                                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                                adapter.notifyDataSetChanged();//更新列表视图
                            }
                        });
                    }
                    break;
                case 203: //确认收货
                    try {
                        resultResponse = new Gson().fromJson(response.body().string(), ResultBean.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        uiHandler.sendEmptyMessage(0);
                        break;
                    }
                    if (resultResponse.getCode() == 200) {
                        // After confirming receipt the order is marked "DPJ" and its row is
                        // redrawn.
                        selectedOrder.setStatus("DPJ");
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "收货成功", Toast.LENGTH_SHORT).show();
                                adapter.notifyItemChanged(selectedPosition);//更新列表视图
                            }
                        });
                    }
                    break;
            }
        } else {
            // Any non-200 HTTP status, for any of the four request codes, sends message 0.
            uiHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onError(int requestType, String exception) {
        // Shows the failure text as a toast on the UI thread for every request code.
        context.runOnUiThread(() -> Toast.makeText(context, exception, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void initData() {
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is created for this screen.
        return null;
    }
}
