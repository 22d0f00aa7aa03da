/*
 * Lets the user type a consignee name, phone and address, mark it as default, and return it to the
 * caller through the activity result. initView reads the mode, the address to edit and the saved
 * user info. save then checks the three fields and builds the result. The edit path changes the
 * received address object in place, while the add path builds a fresh JSON string that also
 * carries the user's id.
 */
package com.norvilio.music.ui.main.my.address;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.my.address.MyQueryAddressBean;
import com.norvilio.mvplibrary.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BasePresenter;
import unnamed.SpUtils;

/**
 * Adds an address (extra "type" "1") or edits the one in the extra "data" (type "0"). Saving hands
 * it back to MyAddressActivity, which sends it to the server: an edited address as result 200
 * with the address under "data", a new one as result 201 with its JSON under "data".
 */
public class MyChangeorAddAddressActivity extends BaseActivity {

    /**
     * Only "0" means edit; any other value, null included, takes the add path in save.
     */
    public String type;
    public MyQueryAddressBean.DataBean address;
    public RegisterBean.DataBean userInfo;
    public EditText nameEdit, phoneEdit, addressEdit;
    public CheckBox defaultBox;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_address;
    }

    @Override
    public void initView() {
        // Stored user info, used only by the add path for its userId.
        userInfo = SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        type = getIntent().getStringExtra("type");
        address = getIntent().getParcelableExtra("data");
        TextView title = findViewById(R.id.change_address_title);
        ImageView back = findViewById(R.id.change_address_back);
        nameEdit = findViewById(R.id.et_consignee_name);
        phoneEdit = findViewById(R.id.et_consignee_phone);
        addressEdit = findViewById(R.id.et_address);
        defaultBox = findViewById(R.id.cb_default);
        Button saveButton = findViewById(R.id.btn_save_address);
        if ("0".equals(type)) {
            title.setText("编辑收货地址");
            nameEdit.setText(address.getConsigneeName());
            phoneEdit.setText(address.getConsigneePhone());
            addressEdit.setText(address.getAddress());
            // The box starts from the address's isChecked value, and save writes it back as
            // isDefault.
            defaultBox.setChecked(address.isChecked());
        }
        back.setOnClickListener(v -> finish());
        saveButton.setOnClickListener(v -> save());
    }

    public void save() {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String place = addressEdit.getText().toString().trim();
        // The fields are trimmed first, so a field of only spaces counts as empty and nothing is
        // returned.
        if (name.isEmpty() || phone.isEmpty() || place.isEmpty()) {
            Toast.makeText(this, "请填写收货人、手机号和详细地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // The flag is "Y" when the box is ticked and "N" otherwise.
        String isDefault = defaultBox.isChecked() ? "Y" : "N";
        Intent intent = new Intent();
        if ("0".equals(type)) {
            address.setConsigneeName(name);
            address.setConsigneePhone(phone);
            address.setAddress(place);
            address.setIsDefault(isDefault);
            // The same parcelled object goes back with these four fields replaced; its other
            // fields keep what the caller sent.
            intent.putExtra("data", address);
            setResult(200, intent);
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("address", place);
                json.put("consigneeName", name);
                json.put("consigneePhone", phone);
                json.put("isDefault", isDefault);
                json.put("userId", userInfo.getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent as a JSON string, unlike the edit path, which sends a parcelable bean.
            intent.putExtra("data", json.toString());
            setResult(201, intent);
        }
        // setResult runs before finish, so the caller receives the code and the data.
        finish();
    }
}
