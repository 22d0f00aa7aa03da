/*
 * Shows a merchant's classes in item_manage_class rows by overriding ItemAdapter's holder and
 * bind. Each row shows the first cover picture, the name, the price and a tick whose state lives
 * in the item's check flag. Because the state lives in the item, the tick survives recycling and
 * can be found by scanning the list.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.train.MerchantResultBean.DataBean.ArtClassVoListBean;

import java.util.List;

/**
 * The merchant's classes on HomeMusicTrainManageActivity. A tap on a row ticks or unticks it (the
 * item's check flag), which the delete button reads.
 */
public class ClassAdapter extends ItemAdapter<ArtClassVoListBean, ClassAdapter.ViewHolder> {

    public ClassAdapter(Context context, List<ArtClassVoListBean> items) {
        super(context, items, R.layout.item_manage_class);
    }

    @Override
    public ViewHolder holder(View row) {
        return new ViewHolder(row);
    }

    @Override
    public void bind(ViewHolder holder, ArtClassVoListBean item) {
        // A null cover becomes an empty path instead of calling split on null; otherwise only the
        // text before the first comma is loaded, e.g. "c1.png" from "c1.png,c2.png".
        String cover = item.getClassCover() == null ? "" : item.getClassCover().split(",")[0];
        Glide.with(context).load(cover).apply(new RequestOptions().placeholder(R.mipmap.ic_launcher)).into(holder.coverView);
        holder.nameView.setText(item.getClassName());
        holder.priceView.setText("￥" + item.getClassPrice());
        // Set on every bind because a recycled holder may still show another item's tick.
        holder.checkView.setSelected(item.isCheck());
        // The listener is replaced on each bind, so a recycled row toggles the item it now shows;
        // only this row's tick is redrawn and no notify is sent.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setCheck(!item.isCheck());
                holder.checkView.setSelected(item.isCheck());
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView checkView;
        public final ImageView coverView;
        public final TextView nameView;
        public final TextView priceView;

        public ViewHolder(View itemView) {
            super(itemView);
            checkView = itemView.findViewById(R.id.iv_manage_check);
            coverView = itemView.findViewById(R.id.iv_manage_cover);
            nameView = itemView.findViewById(R.id.tv_manage_name);
            priceView = itemView.findViewById(R.id.tv_manage_info);
        }
    }
}
