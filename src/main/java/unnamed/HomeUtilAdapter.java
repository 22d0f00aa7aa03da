/*
 * Shows HomeUtilBean items in a grid. onCreateViewHolder inflates item_home_util, and the holder
 * finds the icon and name once. onBindViewHolder sets both and a click listener that reports the
 * row's name. Because the click passes only the label text, the receiver tells modules apart by
 * name alone.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.R;
import com.norvilio.music.bean.home.HomeUtilBean;

import java.util.List;

/**
 * The home page's grid of modules: an icon over a name each; a tap tells the listener the name.
 */
public class HomeUtilAdapter extends RecyclerView.Adapter<HomeUtilAdapter.ViewHolder> {
    private final Context context;
    private final List<HomeUtilBean> items;
    /**
     * Must be set before any row can be tapped, since the click lambda calls it without a null
     * check.
     */
    private OnItemClickListener listener;

    public HomeUtilAdapter(Context context, List<HomeUtilBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_util, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HomeUtilBean item = items.get(position);
        holder.icon.setImageResource(item.getDrawable());
        holder.name.setText(item.getName());
        // The name is captured when the row is bound, while the listener field is read at tap
        // time.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item.getName()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(String name);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_home_util);
            name = itemView.findViewById(R.id.tv_home_util);
        }
    }
}
