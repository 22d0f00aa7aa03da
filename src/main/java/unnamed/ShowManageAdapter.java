package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.show.QueryShowByIdBean;

import java.util.List;

/**
 * The user's own shows, each with a check mark; a tap on a row checks or unchecks it (the mark
 * lives in the bean's isCheck, which the manage screen reads on delete).
 */
public class ShowManageAdapter extends ItemAdapter<QueryShowByIdBean.DataBean, ShowManageAdapter.ViewHolder> {

    /**
     * The list is kept by reference: the caller fills it and notifies.
     */
    public ShowManageAdapter(Context context, List<QueryShowByIdBean.DataBean> shows) {
        super(context, shows, R.layout.item_show_manage);
    }

    @Override
    public ViewHolder holder(View row) {
        return new ViewHolder(row);
    }

    @Override
    public void bind(ViewHolder holder, QueryShowByIdBean.DataBean show) {
        holder.name.setText(show.getShowName());
        holder.time.setText(show.getShowTime());
        holder.price.setText("￥" + show.getShowPrice());
        holder.check.setSelected(show.getIsCheck());
        Glide.with(context).load(show.getShowCover())
                .apply(new RequestOptions().placeholder(R.drawable.load_fail))
                .into(holder.cover);
        holder.itemView.setOnClickListener(v -> {
            show.setIsCheck(!show.getIsCheck());
            holder.check.setSelected(show.getIsCheck());
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView check, cover;
        public final TextView name, time, price;

        public ViewHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.iv_show_manage_check);
            cover = itemView.findViewById(R.id.iv_show_manage_cover);
            name = itemView.findViewById(R.id.tv_show_manage_name);
            time = itemView.findViewById(R.id.tv_show_manage_time);
            price = itemView.findViewById(R.id.tv_show_manage_price);
        }
    }
}
