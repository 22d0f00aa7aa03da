package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.show.QueryShowBean;

import java.util.List;

/**
 * Rows of shows: cover, name, time, place and price. A tap on a row hands its show to the
 * listener.
 */
public class ShowAdapter extends RecyclerView.Adapter<ShowAdapter.ViewHolder> {
    private final Context context;
    private final List<QueryShowBean.DataBean.DataxBean> shows;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(QueryShowBean.DataBean.DataxBean show);
    }

    /**
     * The list is kept by reference: the caller fills it and notifies.
     */
    public ShowAdapter(Context context, List<QueryShowBean.DataBean.DataxBean> shows) {
        this.context = context;
        this.shows = shows;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_show, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QueryShowBean.DataBean.DataxBean show = shows.get(position);
        holder.name.setText(show.getShowName());
        holder.time.setText(show.getShowTime());
        holder.address.setText(show.getShowAddress());
        holder.price.setText("￥" + show.getShowPrice());
        Glide.with(context).load(show.getShowCover())
                .apply(new RequestOptions().placeholder(R.drawable.load_fail)
                        .transform(new RoundedCornersTransform(context, 6)))
                .into(holder.cover);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(show);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shows.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        public final TextView name, time, address, price;

        public ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_show_cover);
            name = itemView.findViewById(R.id.tv_show_item_name);
            time = itemView.findViewById(R.id.tv_show_item_time);
            address = itemView.findViewById(R.id.tv_show_item_address);
            price = itemView.findViewById(R.id.tv_show_item_price);
        }
    }
}
