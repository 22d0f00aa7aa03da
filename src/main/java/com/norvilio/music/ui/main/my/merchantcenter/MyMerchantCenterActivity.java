/*
 * Shows the signed-in user's orders in a pull-to-refresh list and lets the merchant act on them.
 * initView wires up the list, the adapter's three click callbacks and the refresh listener, and
 * initData then loads the first page. An item action stores the chosen order and row in order and
 * position and opens a courier or refund dialog, each built once and then reused. The dialog posts
 * a JSON request through HttpClient2, tagged 201 or 202; the list request is tagged 200.
 * onResponse and onError route each reply by its tag and apply UI changes on the main thread,
 * touching only the stored row for 201 and 202.
 */
package com.norvilio.music.ui.main.my.merchantcenter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.my.order.MyMerchantCenterOrderBean;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CourierDialog;
import unnamed.BasePresenter;
import unnamed.OrderAdapter;
import unnamed.HttpClient2;
import unnamed.SpUtils;
import unnamed.ApiConfig;
import unnamed.ConfirmDialog;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * The activity is its own HttpClient2 callback, so every request this screen posts reports back to
 * onResponse or onError with the numeric id passed to post.
 */
public class MyMerchantCenterActivity extends BaseActivity implements HttpClient2.HttpCallback {

    public ImageView backButton;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    /**
     * Next page number to request. loadOrders sends the current value and then increments it, and
     * the failure paths decrement it so the same page is asked for again.
     */
    public int page = 1;

    /**
     * Backing list shared with the adapter by reference. New pages are appended here and the
     * adapter is notified; the list object is never replaced.
     */
    public List<MyMerchantCenterOrderBean.DataBean.DataxBean> orders;
    public OrderAdapter adapter;
    /**
     * Read from SpUtils under "userinfo" in initView. loadOrders uses its user id, so it must be
     * non-null before initData runs.
     */
    public RegisterBean.DataBean user;

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used; this screen calls HttpClient2 directly.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_merchant_center;
    }

    @Override
    public void initView() {
        user = SpUtils.getObject("userinfo", RegisterBean.DataBean.class);

        backButton = findViewById(R.id.merchantCenterBack);
        refreshLayout = findViewById(R.id.merchantCenterRefreshLayout);
        recyclerView = findViewById(R.id.merchantCenterRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        orders = new ArrayList<>();
        // The adapter gets this same list instance, which is why notifyDataSetChanged after addAll
        // is enough to show new rows.
        adapter = new OrderAdapter(this, orders);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MyMerchantCenterOrderBean.DataBean.DataxBean dataxBean) {
                String s = dataxBean.getStatus();
                // Statuses TK, TKN and TKY open the refund screen, and every other status opens
                // the detail screen. Both pass the item as JSON under the "refund" extra, which
                // MyMerchantCenterDetailActivity reads back.
                if (s.equals("TK") || s.equals("TKN") || s.equals("TKY")) {
                    Intent intent = new Intent(MyMerchantCenterActivity.this, MyMerchantCenterRefundActivity.class);
                    intent.putExtra("refund", new Gson().toJson(dataxBean));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MyMerchantCenterActivity.this, MyMerchantCenterDetailActivity.class);
                    intent.putExtra("refund", new Gson().toJson(dataxBean));
                    startActivity(intent);
                }
            }
        });

        adapter.setOnActionClickListener(new OrderAdapter.OnActionClickListener() {

            @Override
            public void onActionClick(String s, MyMerchantCenterOrderBean.DataBean.DataxBean dataxBean, int position1) {
                // Records which order and row the action is for. sendCourierNumber, confirmRefund
                // and the 201/202 reply handlers all read these fields instead of taking
                // parameters.
                position = position1;
                order = dataxBean;
                // The action label picks the dialog: this label gets the courier-number input, and
                // any other label gets the refund confirmation.
                if (s.equals("填写单号")) {
                    // The dialog and its listeners are created once and reused. The listeners read
                    // order and position at click time, so a reused dialog still acts on the
                    // latest selection.
                    if (courierDialog == null) {
                        courierDialog = new CourierDialog(MyMerchantCenterActivity.this);
                        courierDialog.getInputEdit().setHint("请输入快递单号...");
                        courierDialog.getTitleText().setText("填写单号");
                        courierDialog.getTitleText().setVisibility(View.VISIBLE);
                        courierDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                courierDialog.cancel();
                            }
                        });
                        courierDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The text is sent exactly as entered, so an empty field posts an
                                // empty courier number.
                                sendCourierNumber(courierDialog.getInputEdit().getText().toString());
                                courierDialog.cancel();
                            }
                        });
                    }

                    courierDialog.show();
                } else {
                    // The same refundDialog instance is shared with the refund-click listener
                    // below. Whichever listener creates it first installs the button handlers.
                    if (refundDialog == null) {
                        refundDialog = new ConfirmDialog(MyMerchantCenterActivity.this);
                        refundDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The confirm handler works out the choice from the dialog text.
                                // The agree prompt set below contains 同意 and sends Y; the reject
                                // prompt set by the refund listener has 拒绝 instead, so it sends N.
                                if (refundDialog.getContentText().getText().toString().contains("同意"))
                                    confirmRefund("Y");
                                else
                                    confirmRefund("N");

                                refundDialog.cancel();
                            }
                        });
                        refundDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refundDialog.cancel();
                            }
                        });
                    }

                    refundDialog.getTitleText().setText("退款申请");
                    // The text is reset before every show because the shared dialog may still hold
                    // the reject prompt from the other listener.
                    refundDialog.getContentText().setText("是否确定同意这个商品的退款申请");
                    refundDialog.show();
                }
            }
        });
        adapter.setOnRefundClickListener(new OrderAdapter.OnRefundClickListener() {
            @Override
            public void onRefundClick(String s, MyMerchantCenterOrderBean.DataBean.DataxBean dataxBean, int position1) {
                position = position1;
                order = dataxBean;
                if (refundDialog == null) {
                    refundDialog = new ConfirmDialog(MyMerchantCenterActivity.this);
                    refundDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (refundDialog.getContentText().getText().toString().contains("同意"))
                                confirmRefund("Y");
                            else
                                confirmRefund("N");

                            refundDialog.cancel();
                        }
                    });
                    refundDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refundDialog.cancel();
                        }
                    });
                }

                refundDialog.getTitleText().setText("退款申请");
                // This prompt does not contain 同意, so confirming it calls confirmRefund("N").
                refundDialog.getContentText().setText("是否确定拒绝这个商品的退款申请");
                refundDialog.show();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh calls loadOrders with the page counter as it stands, without resetting
                // it. A pull therefore requests the next page, and its rows are appended to the
                // ones already shown.
                loadOrders();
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
        loadOrders();
    }

//    填写快递单号id:201
    public final void sendCourierNumber(String cn) {
        // Posts the entered courier number together with the stored order's trade number, merchant
        // id and user id; the reply comes back as id 201. order must already have been set by an
        // action click.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("courierNumber", cn);
            jsonObject.put("outTradeNo", order.getOutTradeNo());
            jsonObject.put("merchantId", order.getMerchantId());
            jsonObject.put("userId", order.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2.getInstance().post(201, this, ApiConfig.BASE_URL + "order/saveCourierNumber", requestBody);
    }

//    确认退款id:202
    public final void confirmRefund(String status) {
        // Posts the merchant's refund decision (status Y or N) for the stored order; the reply
        // comes back as id 202.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("outTradeNo", order.getOutTradeNo());
            jsonObject.put("orderId", order.getOrderId());
            jsonObject.put("totalMoney", order.getSubTotalPrice());
            jsonObject.put("payType", order.getApply().getPayType());
            // Only the first comma-separated entry of the image field is sent. For "a.jpg,b.jpg"
            // that is "a.jpg", and a value with no comma is sent whole.
            jsonObject.put("informUrl", order.getImage().split(",")[0]);
            jsonObject.put("refundStatus", status);
            jsonObject.put("userId", order.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2.getInstance().post(202, this, ApiConfig.BASE_URL + "pay/confirmRefund", requestBody);
    }
    //    获取订单id:200
    public final void loadOrders() {
        // Requests one page of 12 orders for the signed-in user; the reply comes back as id 200.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", user.getUserId());
            // Post-increment: with page at 1, the request carries 1 and page becomes 2 before the
            // reply arrives.
            jsonObject.put("page", page++);
            jsonObject.put("limit", 12);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        HttpClient2.getInstance().post(200, this, ApiConfig.BASE_URL + "order/selectPageByUserId", requestBody);
    }

    /**
     * Order and row chosen by the last action or refund click. The reply handlers use position to
     * update that row.
     */
    public int position;
    public MyMerchantCenterOrderBean.DataBean.DataxBean order;
    public CourierDialog courierDialog;
    public ConfirmDialog refundDialog;

    /**
     * Dispatches replies by request id. The body is read and parsed with Gson on the calling
     * thread, and only the list and view changes are posted with runOnUiThread.
     */
    @Override
    public void onResponse(int i, Response response) {

        // Only HTTP 200 is parsed. Any other code goes to the else branch, which shows the raw
        // response text.
        if (response.code() == 200) {
            switch (i) {
//               返回订单id:200
                case 200:
                    try {
                        MyMerchantCenterOrderBean orderBean = new Gson().fromJson(response.body().string(), MyMerchantCenterOrderBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The body's own code is checked separately from the HTTP status.
                                // A non-200 body code rolls back the page counter and marks the
                                // refresh as failed.
                                if (orderBean.getCode() == 200) {
                                    refreshLayout.finishLoadMore();
                                    refreshLayout.finishRefresh();
                                    // An empty page marks the list as having no more data and
                                    // leaves the existing rows as they are.
                                    if (orderBean.getData().getData().size() == 0) {
//                                        空页面
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    } else {
                                        orders.addAll(orderBean.getData().getData());
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    page--;
                                    refreshLayout.finishRefresh(false);
                                    Toast.makeText(MyMerchantCenterActivity.this, orderBean.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
//                返回填写快递单号id:201
                case 201:
                    try {
                        ResultBean resultBean = new Gson().fromJson(response.body().string(), ResultBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (resultBean.getCode() == 200) {

                                    Toast.makeText(MyMerchantCenterActivity.this, "填写成功", Toast.LENGTH_SHORT).show();

                                    // After a successful courier submission, the row is switched
                                    // locally to status DSH without reloading the list.
                                    orders.get(position).setStatus("DSH");
                                    adapter.notifyItemChanged(position);
                                } else {
                                    Toast.makeText(MyMerchantCenterActivity.this, resultBean.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
//    返回确认退款id:202
                case 202:
                    try {
                        ResultBean resultBean = new Gson().fromJson(response.body().string(), ResultBean.class);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (resultBean.getCode() == 200) {
                                    // The new status is taken from the reply's data field as a
                                    // string, so the row shows whatever status the server
                                    // returned.
                                    orders.get(position).setStatus(resultBean.getData().toString());
                                    adapter.notifyItemChanged(position);
                                } else
                                    Toast.makeText(MyMerchantCenterActivity.this, resultBean.getMessage(), Toast.LENGTH_SHORT).show();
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
                    // Only the list request rolls back the page counter and stops the refresh
                    // spinner; courier and refund failures just show the toast.
                    if (i == 200) {
                        page--;
                        refreshLayout.finishRefresh(false);
                    }
                    Toast.makeText(MyMerchantCenterActivity.this, response.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onError(int i, String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (i == 200) {
                    page--;
                    refreshLayout.finishRefresh(false);
                }
                Toast.makeText(MyMerchantCenterActivity.this, "出现未知错误,请联系客服", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
