package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norvilio.music.R;
import com.norvilio.music.bean.my.address.AddressItem;
import com.norvilio.music.bean.my.address.MyQueryAddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of MyAddressActivity on AddressListAdapter's: each shows the address (marked when it is
 * the default) with its consignee, and buttons to make it the default, edit it or delete it.
 */
public class AddressAdapter extends AddressListAdapter {
    public Context context;
    public List<MyQueryAddressBean.DataBean> data;
    public OnChildClickListener childClickListener;
    public OnDeleteListener deleteListener;

    public AddressAdapter(Context context, List<MyQueryAddressBean.DataBean> data) {
        this.context = context;
        setData(data);
    }

    public List<MyQueryAddressBean.DataBean> getData() {
        return data;
    }

    public void setData(List<MyQueryAddressBean.DataBean> data) {
        this.data = data;
        setItems(new ArrayList<AddressItem>(data));
    }

    /**
     * A tap on a row hands over its address. Set it before the rows are made.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(position -> listener.onItemClick(data.get(position)));
    }

    public void setOnChildClickListener(OnChildClickListener listener) {
        this.childClickListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MyQueryAddressBean.DataBean item = data.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.tv_consignee_name)).setText(item.getConsigneeName());
        ((TextView) row.findViewById(R.id.tv_consignee_phone)).setText(item.getConsigneePhone());
        TextView setDefault = row.findViewById(R.id.tv_set_default);
        setDefault.setText(item.isChecked() ? "默认地址" : "设为默认");
        // The row becomes the default here; the screen then saves it.
        setDefault.setOnClickListener(v -> {
            item.setIsDefault("Y");
            childClickListener.onChildClick(item, 0, position);
        });
        row.findViewById(R.id.tv_edit_address).setOnClickListener(v -> childClickListener.onChildClick(item, 1, position));
        row.findViewById(R.id.tv_delete_address).setOnClickListener(v -> deleteListener.onDelete(item.getAddressId()));
    }

    public interface OnItemClickListener {
        void onItemClick(MyQueryAddressBean.DataBean item);
    }

    /**
     * action 0: make the row the default; 1: edit it. position is the row's place in the list.
     */
    public interface OnChildClickListener {
        void onChildClick(MyQueryAddressBean.DataBean item, int action, int position);
    }

    public interface OnDeleteListener {
        void onDelete(String addressId);
    }
}
