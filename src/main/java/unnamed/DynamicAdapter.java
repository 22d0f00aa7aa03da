package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.R;
import com.norvilio.music.bean.my.QueryMyDynamicBean;

import java.util.List;

/**
 * Rows of my dynamics: text and time; a long press asks to delete the row.
 */
public class DynamicAdapter extends RecyclerView.Adapter<DynamicAdapter.ViewHolder> {
    private final Context context;
    private final List<QueryMyDynamicBean.DataBean.DataxBean> items;
    private OnItemDeleteListener listener;

    public DynamicAdapter(Context context, List<QueryMyDynamicBean.DataBean.DataxBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text_time, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QueryMyDynamicBean.DataBean.DataxBean item = items.get(position);
        holder.text.setText(item.getDynamicContent());
        holder.time.setText(item.getCreateTime());
        holder.itemView.setOnLongClickListener(v -> {
            listener.onItemDelete(item.getDynamicId(), holder.getAdapterPosition());
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemDeleteListener {
        void onItemDelete(String dynamicId, int position);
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
