/*
 * Shows the signed-in user's shopping cart and lets the user check items, delete the checked ones
 * and move on to payment. initView reads the stored user record, wires the views and hands one
 * cartItems list to the adapter. initData then loads the cart from the server into that same list.
 * Each network call runs on an OkHttp background thread and reports back through the handler or
 * runOnUiThread, so views change only on the main thread. Each item carries its own checked flag,
 * and recalcTotals derives the checked count and total price from those flags.
 */
package com.norvilio.music.ui.main.my.shopping;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.my.shop.QueryShopCarBean;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BasePresenter;
import unnamed.CartAdapter;
import unnamed.ConfirmDialog;
import unnamed.SpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MyShoppingCardActivity extends BaseActivity {
    public ImageView backImage;
    public CartAdapter cartAdapter;
    public TextView cartCountText;
    public List<QueryShopCarBean.DataBean> cartItems;
    public ConfirmDialog confirmDialog;
    public TextView checkoutLabel;
    public Button deleteButton;
    public OkHttpClient httpClient;
    public TextView manageText;
    public RecyclerView recyclerView;
    public Button settleButton;
    public TextView selectAllText;
    /**
     * Loaded from stored preferences in initView; its token is sent as the Authenticator-token
     * header on every request, and its cartId is used when deleting.
     */
    public RegisterBean.DataBean userInfo;
    public TextView totalPriceText;
    /**
     * checkedCount and totalPrice are rebuilt from zero on each recalcTotals call, so they never
     * carry values over from a previous selection.
     */
    public int checkedCount = 0;
    public int totalPrice = 0;
    
    // 0: network failure, 1: cart list changed; other codes are ignored
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages come from OkHttp callback threads, but this callback runs on the thread
            // that built the Handler, the activity's main thread, so touching views here is
            // allowed.
            int code = msg.what;
            if (code != 0) {
                if (code == 1) {
                    MyShoppingCardActivity.this.cartCountText.setText("共" + MyShoppingCardActivity.this.cartItems.size() + "件");
                    // The adapter holds the same list instance as cartItems, so whatever was added
                    // to or removed from cartItems becomes visible once it is notified here.
                    MyShoppingCardActivity.this.cartAdapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(MyShoppingCardActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });
    
    @Override
    public BasePresenter createPresenter() {
        return null;
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_shopping_card;
    }
    
    private void onBackClick(View v) {
        finish();
    }
    
    @Override
    public void initData() {
        // Kept in a field because removeFromCart and updateCheckStatus reuse this client, so
        // initData must run before either of them.
        httpClient = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        // Uses userInfo set by initView; the request would fail with a NullPointerException if no
        // user record had been stored.
        Request request = requestBuilder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "reg")).url(ApiConfig.BASE_URL + "component/selectCart").addHeader("Authenticator-token", userInfo.getToken()).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }
            
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    // The body is read only inside the HTTP 200 branch; any other status, or a
                    // business code other than 200, falls through to close the response and report
                    // failure with code 0.
                    QueryShopCarBean queryShopCarBean = (QueryShopCarBean) new Gson().fromJson(response.body().string(), QueryShopCarBean.class);
                    if (queryShopCarBean.getCode() == 200) {
                        final List<QueryShopCarBean.DataBean> data = queryShopCarBean.getData();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The items are added on the main thread because the adapter reads
                                // this list while it draws rows.
                                cartItems.addAll(data);
                                handler.sendEmptyMessage(1);
                            }
                        });
                        return;
                    }
                }
                response.close();
                handler.sendEmptyMessage(0);
            }
        });
    }
    
    /**
     * Asks the server to delete the given items, sending a body such as
     * {"productIds":[7,9],"cartId":...} for two items whose product ids are 7 and 9. On success
     * the server's returned list replaces cartItems completely rather than items being removed
     * locally.
     */
    public final void removeFromCart(final List<QueryShopCarBean.DataBean> items) {
        JSONArray arr = new JSONArray();
        JSONObject json = new JSONObject();
        for (int i = 0; i < items.size(); i++) {
            try {
                // A JSONException here is only printed, so that product id is left out and the
                // loop goes on with the rest.
                arr.put(i, items.get(i).getProductId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            json.put("productIds", arr);
            json.put("cartId", userInfo.getCartId());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        Request.Builder requestBuilder = new Request.Builder();
        Request request = requestBuilder.addHeader("Authenticator-token", userInfo.getToken())
                .url(ApiConfig.BASE_URL + "component/deleteCartPoduct")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                QueryShopCarBean result;
                if (response.code() == 200) {
                    result = (QueryShopCarBean) new Gson().fromJson(response.body().string(), QueryShopCarBean.class);
                    if (result.getCode() == 200) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cartItems.clear();
                                cartItems.addAll(result.getData());
                                handler.sendEmptyMessage(1);
                            }
                        });
                        return;
                    }
                    // The HTTP call succeeded but the server refused the request, so the server's
                    // own message is shown and the local list stays unchanged.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyShoppingCardActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                response.close();
                handler.sendEmptyMessage(0);
            }
            
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Sums num × price over the checked items only. For example, checked items (num 2, price 15)
     * and (num 1, price 30) plus one unchecked item give checkedCount 2 and totalPrice 60, shown
     * as "结算(2)" and "￥60".
     */
    public final void recalcTotals() {
        this.checkedCount = 0;
        this.totalPrice = 0;
        for (int i = 0; i < this.cartItems.size(); i++) {
            if (((QueryShopCarBean.DataBean) this.cartItems.get(i)).getCheckStatus().booleanValue()) {
                this.checkedCount++;
                int num = ((QueryShopCarBean.DataBean) this.cartItems.get(i)).getNum();
                Integer price = ((QueryShopCarBean.DataBean) this.cartItems.get(i)).getPrice();
                this.totalPrice += num * price;
            }
        }
        this.settleButton.setText("结算(" + this.checkedCount + ")");
        this.totalPriceText.setText("￥" + this.totalPrice);
    }

    /**
     * Sends a snapshot of the item at pos, including its current checkStatus, to the server. The
     * subtotal is computed here, for example num 3 × price 20 = 60. A success posts code 2, so the
     * list is not reloaded from the server after a toggle.
     */
    public final void updateCheckStatus(int pos) {
        QueryShopCarBean.DataBean info = this.cartItems.get(pos);
        JSONObject json = new JSONObject();
        try {
            json.put("productName", info.getProductName());
            json.put("price", info.getPrice());
            json.put("num", info.getNum());
            json.put("subtotal", info.getNum() * info.getPrice());
            json.put("productId", info.getProductId());
            json.put("productImg", info.getProductImg());
            json.put("stock", info.getStock());
            json.put("checkStatus", info.getCheckStatus());
            json.put("pageType", info.getPageType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Request.Builder requestBuilder = new Request.Builder();
        Request request = requestBuilder.addHeader("Authenticator-token", userInfo.getToken())
                .url(ApiConfig.BASE_URL + "component/updateCheck")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }
            
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && ((ResultBean) new Gson().fromJson(response.body().string(), ResultBean.class)).getCode().intValue() == 200) {
                    handler.sendEmptyMessage(2);
                } else {
                    response.close();
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    public final void showDeleteConfirm(final List<QueryShopCarBean.DataBean> items) {
        // The dialog is created once and reused; the cancel action does not depend on the
        // selection, so it is bound only at creation.
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmDialog(this, 0.5f, Gravity.CENTER);
            this.confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.cancel();
                }
            });
        }
        // Bound on every call so the confirm action uses the current selection
        this.confirmDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count shows the size before deletion; the handler's code 1 rewrites it after
                // the server returns the new list.
                cartCountText.setText("共" + cartItems.size() + "件");
                // The price and settle labels are reset to zero here instead of calling
                // recalcTotals, since the checked items are about to be removed.
                settleButton.setText("结算(0)");
                totalPriceText.setText("￥0");
                confirmDialog.cancel();
                removeFromCart(items);
            }
        });
        // For three checked items the message reads "确认将这3个宝贝删除?"; an empty selection still opens
        // the dialog with 0.
        this.confirmDialog.setMessage("确认将这" + items.size() + "个宝贝删除?");
        this.confirmDialog.show();
    }
    
    @Override
    public void initView() {
        this.userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        this.backImage = findViewById(R.id.iv_back);
        this.checkoutLabel = findViewById(R.id.tv_pay_str);
        this.manageText = findViewById(R.id.tv_manage);
        this.deleteButton = findViewById(R.id.btn_delete);
        this.selectAllText = findViewById(R.id.tv_selectAll);
        this.totalPriceText = findViewById(R.id.tv_total_price);
        this.settleButton = findViewById(R.id.btn_settlement);
        this.cartCountText = findViewById(R.id.tv_counts);
        this.recyclerView = findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This must be an ArrayList, because the settle button later casts cartItems to ArrayList
        // for the intent extra.
        this.cartItems = new ArrayList();
        this.cartAdapter = new CartAdapter(this, (List) this.cartItems);
        this.recyclerView.setAdapter(this.cartAdapter);
        this.cartAdapter.setOnItemClickListener(new CartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                recalcTotals();
                // Totals are recalculated from the item's current checkStatus before that same
                // state is sent to the server.
                updateCheckStatus(position);
            }
        });
        this.selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The select-all text's selected state drives the loop below; every item copies
                // it, and only local data changes, with no request sent.
                selectAllText.setSelected(!selectAllText.isSelected());
                int i;
                if (selectAllText.isSelected()) {
                    for (i = 0; i < cartItems.size(); i++) {
                        ((QueryShopCarBean.DataBean) cartItems.get(i)).setCheckStatus(Boolean.valueOf(true));
                    }
                } else {
                    for (i = 0; i < cartItems.size(); i++) {
                        ((QueryShopCarBean.DataBean) cartItems.get(i)).setCheckStatus(Boolean.valueOf(false));
                    }
                }
                cartAdapter.notifyDataSetChanged();
                recalcTotals();
            }
        });
        this.manageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read from the label itself: "管理" switches to delete mode, and any
                // other text switches back to checkout mode.
                if (manageText.getText().toString().equals("管理")) {
                    // INVISIBLE keeps each hidden view's space, so the bottom bar layout does not
                    // shift between the two modes.
                    settleButton.setVisibility(View.INVISIBLE);
                    checkoutLabel.setVisibility(View.INVISIBLE);
                    totalPriceText.setVisibility(View.INVISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    manageText.setText("完成");
                    return;
                }
                settleButton.setVisibility(View.VISIBLE);
                checkoutLabel.setVisibility(View.VISIBLE);
                totalPriceText.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.INVISIBLE);
                manageText.setText("管理");
            }
        });
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects only the items checked at click time; showDeleteConfirm binds this list
                // to its confirm action.
                List<QueryShopCarBean.DataBean> items = new ArrayList();
                for (int i = 0; i < cartItems.size(); i++) {
                    if (((QueryShopCarBean.DataBean) cartItems.get(i)).getCheckStatus().booleanValue()) {
                        items.add(cartItems.get(i));
                    }
                }
                showDeleteConfirm(items);
            }
        });
        this.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });
        this.settleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyShoppingCardActivity.this, ShoppingPayActivity.class);
                // Passes the whole cart, unchecked items included.
                intent.putParcelableArrayListExtra("info", (ArrayList) cartItems);
                MyShoppingCardActivity.this.startActivity(intent);
            }
        });
    }
}
