package unnamed;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.dev.QueryMusicDevBean;

import java.util.List;

/**
 * The merchant's own devices, each with a tick in the same row as the manage screen of songs: a
 * tap on the tick flips the device's check, which the manage screen reads when deleting.
 */
public class DevListAdapter extends ItemAdapter<QueryMusicDevBean.DataBean.DataxBean, SellManageAdapter.ViewHolder> {

    public DevListAdapter(Context context, List<QueryMusicDevBean.DataBean.DataxBean> devices) {
        super(context, devices, R.layout.item_music_sell_manage);
    }

    @Override
    public SellManageAdapter.ViewHolder holder(View row) {
        return new SellManageAdapter.ViewHolder(row);
    }

    @Override
    public void bind(SellManageAdapter.ViewHolder holder, QueryMusicDevBean.DataBean.DataxBean device) {
        // Holders are reused, so the tick is restored from the bean on every bind.
        holder.check.setSelected(device.isCheck());
        String cover = device.getImgUrl() == null ? null : device.getImgUrl().split(",")[0];
        Glide.with(context).load(cover).placeholder(R.mipmap.ic_launcher).into(holder.cover);
        holder.name.setText(device.getEquipmentName());
        holder.price.setText("￥" + device.getEquipmentPrice());
        holder.check.setOnClickListener(v -> {
            device.setCheck(!device.isCheck());
            holder.check.setSelected(device.isCheck());
        });
    }
}
