package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.R;
import com.norvilio.music.bean.home.market.QueryMarketBean;

import java.util.List;

/**
 * Rows of the market: title, price, publisher, place and content. A tap on a row hands its item
 * to the listener.
 */
public class MarketAdapter extends RecyclerView.Adapter<MarketAdapter.ViewHolder> {
    private final Context context;
    private final List<QueryMarketBean.DataBean.DataxBean> items;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(QueryMarketBean.DataBean.DataxBean item);
    }

    /**
     * The list is kept by reference: the caller fills it and notifies.
     */
    public MarketAdapter(Context context, List<QueryMarketBean.DataBean.DataxBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_market, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QueryMarketBean.DataBean.DataxBean item = items.get(position);
        holder.title.setText(item.getIssueTitle());
        holder.price.setText("￥" + item.getIssuePrice());
        holder.user.setText(item.getUserName());
        holder.address.setText(item.getIssueAddress());
        holder.content.setText(item.getIssueContent());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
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
