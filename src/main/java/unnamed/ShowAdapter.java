/*
 * Binds show beans to item_show rows through the generic ItemAdapter, which supplies the list, the
 * inflation and the item listener; this class only makes the holder and fills its views. Text
 * fields come straight from the bean, with the price prefixed by ￥, and Glide loads the cover
 * through the rounded-corners transform.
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
import com.norvilio.music.bean.home.show.QueryShowBean;

import java.util.List;

/**
 * Rows of shows: cover, name, time, place and price. A tap on a row hands its show to the
 * listener.
 */
public class ShowAdapter extends ItemAdapter<QueryShowBean.DataBean.DataxBean, ShowAdapter.ViewHolder> {

    /**
     * Fixes the generic listener to the show type, so screens can implement it without type
     * arguments.
     */
    public interface OnItemClickListener extends ItemAdapter.OnItemClickListener<QueryShowBean.DataBean.DataxBean> {
    }

    public ShowAdapter(Context context, List<QueryShowBean.DataBean.DataxBean> shows) {
        super(context, shows, R.layout.item_show);
    }

    @Override
    public ViewHolder holder(View row) {
        return new ViewHolder(row);
    }

    @Override
    public void bind(ViewHolder holder, QueryShowBean.DataBean.DataxBean show) {
        holder.name.setText(show.getShowName());
        holder.time.setText(show.getShowTime());
        holder.address.setText(show.getShowAddress());
        holder.price.setText("￥" + show.getShowPrice());
        // Glide's into on a reused holder's image view replaces the earlier row's request, so a
        // recycled row does not keep the old cover; load_fail shows until the new one arrives.
        Glide.with(context).load(show.getShowCover())
                .apply(new RequestOptions().placeholder(R.drawable.load_fail)
                        .transform(new RoundedCornersTransform(context, 6)))
                .into(holder.cover);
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
