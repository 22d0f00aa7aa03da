package unnamed;

import android.content.Context;
import android.view.View;

import com.norvilio.music.bean.my.shop.QueryShopCarBean;

import java.util.List;

/**
 * The cart's rows: check box, picture, name, unit price and count. Tapping the check box flips the
 * item's checkStatus, then tells the listener the row.
 */
public class CartAdapter extends CartGoodsAdapter {
    public OnItemClickListener listener;

    public CartAdapter(Context context, List<QueryShopCarBean.DataBean> list) {
        super(context, list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        QueryShopCarBean.DataBean item = list.get(position);
        holder.check.setVisibility(View.VISIBLE);
        holder.check.setSelected(Boolean.TRUE.equals(item.getCheckStatus()));
        holder.check.setOnClickListener(v -> {
            item.setCheckStatus(!Boolean.TRUE.equals(item.getCheckStatus()));
            holder.check.setSelected(item.getCheckStatus());
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
