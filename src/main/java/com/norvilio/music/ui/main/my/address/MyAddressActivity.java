/*
 * Lists the stored user's delivery addresses and lets the user edit, add, delete or set the
 * default address. When opened with TYPE "PAY", it hands the chosen address back to the caller.
 * Every server call goes through AddressPresenter, using a JSON body built here and the token from
 * the saved login record. loadAddresses fetches the list. handleResult and onSaveSuccess run it
 * again when a result message reads "操作成功", so changes appear after a reload. Editing and adding
 * happen in MyChangeorAddAddressActivity, whose result under request code 200 is saved from
 * onActivityResult.
 */
package com.norvilio.music.ui.main.my.address;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.my.address.MyQueryAddressBean;
import com.norvilio.music.bean.my.address.MySaveAddressBean;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AddressAdapter;
import unnamed.AddressCache;
import unnamed.AddressPresenter;
import unnamed.ChatView;
import unnamed.ConfirmDialog;
import unnamed.SpUtils;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MyAddressActivity extends BaseActivity<AddressPresenter> implements ChatView {


    public RecyclerView recyclerView;
    /**
     * Starting list given to the adapter; later data reaches the adapter through setData instead.
     */
    public List<MyQueryAddressBean.DataBean> addresses;
    public RegisterBean.DataBean userInfo;
    public AddressAdapter adapter;
    /**
     * TYPE extra from the launching intent. Only "PAY" changes what a row tap does, and null is
     * allowed.
     */
    public String type;
    public Button addButton;
    public ImageView backButton;
    /**
     * Created on the first delete and reused for later ones.
     */
    public ConfirmDialog dialog;

    @Override
    public AddressPresenter createPresenter() {
        return new AddressPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_address;
    }


    /**
     * Asks for page 1 with a limit of 5, both sent as JSON strings. userInfo must already be set
     * by initView.
     */
    public final void loadAddresses() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("limit", "5");
            jsonObject.put("page", "1");
            jsonObject.put("userId", userInfo.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        presenter.queryAddresses(body, userInfo.getToken());
    }

    @Override
    public void initData() {
        loadAddresses();
    }

    /**
     * Reloads only when the message equals "操作成功" exactly. The message must not be null, since
     * equals is called on it.
     */
    public void handleResult(ResultBean result) {
        String message = result.getMessage();
        if (message.equals("操作成功")) {
            loadAddresses();
        }
    }

    /**
     * The received list is written to AddressCache and then replaces the adapter's data rather
     * than being appended to it.
     */
    public void showAddresses(MyQueryAddressBean result) {
        //缓存地址信息
        AddressCache addressCache = new AddressCache();
        addressCache.save(result.getData());
        adapter.setData(result.getData());
        adapter.notifyDataSetChanged();
    }

    public void onSaveSuccess(MySaveAddressBean result) {
        String message = result.getMessage();
        if (message.equals("操作成功")) {
            loadAddresses();
        }
    }


    @Override
    public void initView() {
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        type = getIntent().getStringExtra("TYPE");
        addButton = findViewById(R.id.btn_add);
        backButton = findViewById(R.id.address_back);
        recyclerView = findViewById(R.id.address_recycler_view);
        addresses = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddressAdapter(this, addresses);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new AddressAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MyQueryAddressBean.DataBean item) {
                // Only in "PAY" mode does a tap return the address: it goes back under the
                // "address" extra with result code 301 and this screen closes. In any other mode
                // the tap does nothing.
                if (type != null) {
                    if (type.equals("PAY")) {
                        Intent intent = new Intent();
                        intent.putExtra("address", item);
                        setResult(301, intent);
                        finish();
                    }
                }
            }
        });
        adapter.setOnChildClickListener(new AddressAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(MyQueryAddressBean.DataBean item, int position, int id) {
                // Position 0 saves the tapped item as it stands; if id is not 0, the current first
                // row is saved with isDefault "N" before that. Any other position opens
                // MyChangeorAddAddressActivity in mode "0" with the item. The two saves are sent
                // one after the other without waiting for the first to finish.
                if (position == 0) {
                    if (id != 0) {//选中的不是第一项时，先把第一项设为非默认
                        List<MyQueryAddressBean.DataBean> data = adapter.getData();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // Row 0's other fields are copied unchanged, so isDefault is the only
                            // field that differs in this save.
                            jsonObject.put("address", data.get(0).getAddress());
                            jsonObject.put("addressId", data.get(0).getAddressId());
                            jsonObject.put("consigneeName", data.get(0).getConsigneeName());
                            jsonObject.put("consigneePhone", data.get(0).getConsigneePhone());
                            jsonObject.put("isDefault", "N");
                            jsonObject.put("userId", data.get(0).getUserId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                        presenter.saveAddress(body, userInfo.getToken());
                    }
                    updateAddress(item);
                } else {
                    Intent intent = new Intent(MyAddressActivity.this, MyChangeorAddAddressActivity.class);
                    intent.putExtra("type", "0");
                    intent.putExtra("data", item);
                    startActivityForResult(intent, 200);
                }
            }
        });

        // A delete first goes through a confirmation dialog and reaches the presenter only after
        // confirmation.
        adapter.setOnDeleteListener(s -> confirmDelete(s));
        backButton.setOnClickListener(view -> onBackClick(view));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode "1" opens the same editor with no item. Both editor launches use request
                // code 200, so onActivityResult handles them together.
                Intent intent = new Intent(MyAddressActivity.this, MyChangeorAddAddressActivity.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 200);
            }
        });
    }

    /**
     * Sends every field of item unchanged as a save request, including its current isDefault.
     */
    public final void updateAddress(MyQueryAddressBean.DataBean item) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("address", item.getAddress());
            jsonObject.put("addressId", item.getAddressId());
            jsonObject.put("consigneeName", item.getConsigneeName());
            jsonObject.put("consigneePhone", item.getConsigneePhone());
            jsonObject.put("isDefault", item.getIsDefault());
            jsonObject.put("userId", item.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        presenter.saveAddress(body, userInfo.getToken());
    }


    private void confirmDelete(String addressId) {
        showDeleteDialog(addressId);
    }

    private void onBackClick(View view) {
        this.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 200 brings back an address object under "data", which is rebuilt as JSON and
        // saved. Result 201 brings ready JSON text under "data", which is sent as it is. Any other
        // result, including a cancel, sends nothing.
        if (requestCode == 200 && resultCode == 200) {
            MyQueryAddressBean.DataBean address = data.getParcelableExtra("data");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("isDefault", address.getIsDefault());
                jsonObject.put("userId", address.getUserId());
                jsonObject.put("address", address.getAddress());
                jsonObject.put("addressId", address.getAddressId());
                jsonObject.put("consigneeName", address.getConsigneeName());
                jsonObject.put("consigneePhone", address.getConsigneePhone());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            presenter.saveAddress(body, userInfo.getToken());
        } else if (requestCode == 200 && resultCode == 201) {
            String data1 = data.getStringExtra("data");
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data1);
            presenter.saveAddress(body, userInfo.getToken());
        }

    }

    public final void showDeleteDialog(String addressId) {
        // Built once at half scale and centred, then reused.
        if (dialog == null) {
            dialog = new ConfirmDialog(this, 0.5f, Gravity.CENTER);
        }
        dialog.setMessage("是否确认删除");
        // The listeners are set again on every call, so the confirm button deletes the addressId
        // from the latest call rather than the one from the first dialog.
        dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the delete request goes to the presenter.
                dialog.cancel();
                presenter.deleteAddress(addressId, userInfo.getToken());

            }
        });
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }
}
