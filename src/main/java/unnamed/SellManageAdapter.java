package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.sell.QueryMuiscSellByIdBean;

import java.util.List;

/**
 * The user's own songs for sale, each with a tick: a tap on the tick flips the song's check, which
 * the manage screen reads when deleting.
 */
public class SellManageAdapter extends ItemAdapter<QueryMuiscSellByIdBean.DataBean, SellManageAdapter.ViewHolder> {

    public SellManageAdapter(Context context, List<QueryMuiscSellByIdBean.DataBean> songs) {
        super(context, songs, R.layout.item_music_sell_manage);
    }

    @Override
    public ViewHolder holder(View row) {
        return new ViewHolder(row);
    }

    @Override
    public void bind(ViewHolder holder, QueryMuiscSellByIdBean.DataBean song) {
        // Holders are reused, so the tick is restored from the bean on every bind.
        holder.check.setSelected(song.isCheck());
        String cover = song.getCoverUrl() == null ? null : song.getCoverUrl().split(",")[0];
        Glide.with(context).load(cover).placeholder(R.drawable.hear_cover_default).into(holder.cover);
        holder.name.setText(song.getMusicName());
        holder.price.setText("￥" + song.getMusicPrice());
        holder.check.setOnClickListener(v -> {
            song.setCheck(!song.isCheck());
            holder.check.setSelected(song.isCheck());
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView check;
        public final ImageView cover;
        public final TextView name;
        public final TextView price;

        public ViewHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.iv_sell_manage_check);
            cover = itemView.findViewById(R.id.iv_sell_manage_cover);
            name = itemView.findViewById(R.id.tv_sell_manage_name);
            price = itemView.findViewById(R.id.tv_sell_manage_price);
        }
    }
}
