package unnamed;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.my.order.MyOrderListBean;
import com.norvilio.music.ui.main.my.order.MyOrderDetailActivity;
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

/**
 * 待发货订单列表Fragment: the user's paid orders waiting to ship ("DFH"), 8 a page. A row opens
 * the order; "催发货" reminds the merchant, "申请退款" opens the refund application, and
 * "确认收货" (the rows of PendingReceiptFragment) confirms receipt. Replies: 200 page, 201 receipt.
 */
public class PendingShipmentFragment extends BaseFragment implements HttpClient2.HttpCallback {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public MyOrderAdapter adapter;
    public RegisterBean.DataBean userInfo;
    public List<MyOrderListBean.DataBean.DataxBean> orderList;
    public int page = 1;
    public MyOrderListBean.DataBean.DataxBean currentOrder; // 当前操作的订单
    public int clickedPosition; // 当前点击的项位置
    public ConfirmDialog receiptDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_pending;
    }

    /**
     * The status of the orders this tab lists.
     */
    public String status() {
        return "DFH";
    }

    @Override
    public void initView(View view) {
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        refreshLayout = view.findViewById(R.id.pending_refresh_layout);
        recyclerView = view.findViewById(R.id.pending_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        orderList = new ArrayList<>();
        adapter = new MyOrderAdapter(context, orderList);
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new MyOrderAdapter.ItemClickListener() {
            @Override
            public void onItemClick(MyOrderListBean.DataBean.DataxBean order) {
                Intent intent = new Intent(context, MyOrderDetailActivity.class);
                intent.putExtra("order", new Gson().toJson(order));
                startActivity(intent);
            }
        });
        adapter.setLeftButtonListener(new MyOrderAdapter.LeftButtonClickListener() {
            @Override
            public void onLeftButtonClick(String text, MyOrderListBean.DataBean.DataxBean order, int position) {
                currentOrder = order;
                clickedPosition = position;
                switch (text) {
                    case "催发货":
                        Toast.makeText(context, "已催促商家尽快发货,请耐心等待", Toast.LENGTH_SHORT).show();
                        break;
                    case "确认收货":
                        if (receiptDialog == null) {
                            receiptDialog = new ConfirmDialog(getActivity(), 0.5f, Gravity.CENTER);
                            receiptDialog.setMessage("是否确认收货?");
                            receiptDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    receiptDialog.cancel();
                                    confirmReceipt();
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
                }
            }
        });
        adapter.setRightButtonListener(new MyOrderAdapter.RightButtonClickListener() {
            @Override
            public void onRightButtonClick(String text, MyOrderListBean.DataBean.DataxBean order, int position) {
                if (text.equals("申请退款")) {
                    Intent intent = new Intent(context, OrderRefundApplyActivity.class);
                    intent.putExtra("info", new Gson().toJson(order, MyOrderListBean.DataBean.DataxBean.class));
                    startActivity(intent);
                }
            }
        });
        refreshLayout.setOnRefreshListener(refreshLayout -> loadOrders());
        loadOrders();
    }

    /**
     * 重新加载订单数据
     */
    @Override
    public void refresh() {
        orderList.clear();
        page = 1;
        loadOrders();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * 加载订单数据: the current page, then the page number goes on.
     */
    public final void loadOrders() {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", userInfo.getUserId());
            params.put("page", page++);
            params.put("limit", 8);
            params.put("status", status());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());
        HttpClient2.getInstance().post(200, this, ApiConfig.BASE_URL + "order/selectOrderByUserId", requestBody);
    }

    /**
     * 确认收货
     */
    public final void confirmReceipt() {
        JSONObject params = new JSONObject();
        try {
            params.put("orderId", currentOrder.getOrderId());
            params.put("outTradeNo", currentOrder.getOutTradeNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());
        HttpClient2.getInstance().post(201, this, ApiConfig.BASE_URL + "order/confirmReceipt", requestBody);
    }

    @Override
    public void onResponse(int requestType, Response response) throws IOException {
        if (response.code() != 200) {
            context.runOnUiThread(() -> Toast.makeText(context, "未知错误,请稍后再试", Toast.LENGTH_SHORT).show());
            return;
        }
        String body = response.body().string();
        if (requestType == 200) {
            MyOrderListBean result = new Gson().fromJson(body, MyOrderListBean.class);
            context.runOnUiThread(() -> {
                if (result.getCode() == 200) {
                    refreshLayout.finishLoadMore();
                    if (result.getData().getData().size() == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        return;
                    }
                    orderList.addAll(result.getData().getData());
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else if (requestType == 201) {
            ResultBean result = new Gson().fromJson(body, ResultBean.class);
            context.runOnUiThread(() -> {
                if (result.getCode() == 200) {
                    currentOrder.setStatus("DPJ");
                    Toast.makeText(context, "收货成功", Toast.LENGTH_SHORT).show();
                    adapter.notifyItemChanged(clickedPosition);
                } else {
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onError(int requestType, String message) {
        context.runOnUiThread(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }
}
