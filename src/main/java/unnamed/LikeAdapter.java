package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.R;
import com.norvilio.music.bean.my.QueryMyLikeBean;

import java.util.List;

/**
 * Rows of liked items: the item's text and when it was liked.
 */
public class LikeAdapter extends RecyclerView.Adapter<LikeAdapter.ViewHolder> {
    private final Context context;
    private final List<QueryMyLikeBean.DataBean.DataxBean> items;
    private OnItemClickListener listener;

    public LikeAdapter(Context context, List<QueryMyLikeBean.DataBean.DataxBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnLikeClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text_time, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QueryMyLikeBean.DataBean.DataxBean item = items.get(position);
        holder.text.setText(item.getTitle());
        holder.time.setText(item.getCreateTime());
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(QueryMyLikeBean.DataBean.DataxBean item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView text;
        public final TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_item_text);
            time = itemView.findViewById(R.id.tv_item_time);
        }
    }
}
