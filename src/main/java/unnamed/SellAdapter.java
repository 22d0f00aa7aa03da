package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.sell.QueryMusicSellBean;

import java.util.List;

/**
 * Cards of songs for sale: cover, name, seller and price. A tap tells the item listener the song.
 * The list is kept by reference, so the screen refills it and notifies.
 */
public class SellAdapter extends ItemAdapter<QueryMusicSellBean.DataBean.DataxBean, SellAdapter.ViewHolder> {

    public interface OnItemClickListener extends ItemAdapter.OnItemClickListener<QueryMusicSellBean.DataBean.DataxBean> {
    }

    public SellAdapter(Context context, List<QueryMusicSellBean.DataBean.DataxBean> songs) {
        super(context, songs, R.layout.item_music_sell);
    }

    @Override
    public ViewHolder holder(View row) {
        return new ViewHolder(row);
    }

    @Override
    public void bind(ViewHolder holder, QueryMusicSellBean.DataBean.DataxBean song) {
        // The cover field may hold several URLs separated by ","; the first is shown.
        String cover = song.getCoverUrl() == null ? null : song.getCoverUrl().split(",")[0];
        Glide.with(context).load(cover).placeholder(R.drawable.hear_cover_default).into(holder.cover);
        holder.name.setText(song.getMusicName());
        holder.seller.setText(song.getUserName());
        holder.price.setText("￥" + song.getMusicPrice());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        public final TextView name;
        public final TextView seller;
        public final TextView price;

        public ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_sell_cover);
            name = itemView.findViewById(R.id.tv_sell_name);
            seller = itemView.findViewById(R.id.tv_sell_user);
            price = itemView.findViewById(R.id.tv_sell_price);
        }
    }
}
