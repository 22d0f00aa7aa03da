package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
public class SellAdapter extends RecyclerView.Adapter<SellAdapter.ViewHolder> {
    private final Context context;
    private final List<QueryMusicSellBean.DataBean.DataxBean> songs;
    private OnItemClickListener listener;

    public SellAdapter(Context context, List<QueryMusicSellBean.DataBean.DataxBean> songs) {
        this.context = context;
        this.songs = songs;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music_sell, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QueryMusicSellBean.DataBean.DataxBean song = songs.get(position);
        // The cover field may hold several URLs separated by ","; the first is shown.
        String cover = song.getCoverUrl() == null ? null : song.getCoverUrl().split(",")[0];
        Glide.with(context).load(cover).placeholder(R.drawable.hear_cover_default).into(holder.cover);
        holder.name.setText(song.getMusicName());
        holder.seller.setText(song.getUserName());
        holder.price.setText("￥" + song.getMusicPrice());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(song);
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public interface OnItemClickListener {
        void onItemClick(QueryMusicSellBean.DataBean.DataxBean item);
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
