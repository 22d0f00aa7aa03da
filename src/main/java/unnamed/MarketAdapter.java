/*
 * Gives ItemAdapter the market row layout and a holder that finds the five text views once per
 * row. bind fills those views from the item's getters, while the row tap and the item count come
 * from ItemAdapter.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.R;
import com.norvilio.music.bean.home.market.QueryMarketBean;

import java.util.List;

/**
 * Rows of the market: title, price, publisher, place and content. A tap on a row hands its item
 * to the listener.
 */
public class MarketAdapter extends ItemAdapter<QueryMarketBean.DataBean.DataxBean, MarketAdapter.ViewHolder> {

    /**
     * A named subtype of ItemAdapter's listener fixed to market items, so callers can use it
     * without the type argument.
     */
    public interface OnItemClickListener extends ItemAdapter.OnItemClickListener<QueryMarketBean.DataBean.DataxBean> {
    }

    public MarketAdapter(Context context, List<QueryMarketBean.DataBean.DataxBean> items) {
        super(context, items, R.layout.item_market);
    }

    @Override
    public ViewHolder holder(View row) {
        return new ViewHolder(row);
    }

    @Override
    public void bind(ViewHolder holder, QueryMarketBean.DataBean.DataxBean item) {
        holder.title.setText(item.getIssueTitle());
        // The yuan sign goes in front of the price, so a price of 25 shows as ￥25.
        holder.price.setText("￥" + item.getIssuePrice());
        holder.user.setText(item.getUserName());
        holder.address.setText(item.getIssueAddress());
        holder.content.setText(item.getIssueContent());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found once when the holder is made, so binding a recycled row only sets text.
         */
        public final TextView title, price, user, address, content;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_market_item_title);
            price = itemView.findViewById(R.id.tv_market_item_price);
            user = itemView.findViewById(R.id.tv_market_item_user);
            address = itemView.findViewById(R.id.tv_market_item_address);
            content = itemView.findViewById(R.id.tv_market_item_content);
        }
    }
}
