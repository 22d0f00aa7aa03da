/*
 * Shows a fixed array of titles as setting rows built from item_setting, each with an icon from a
 * parallel array of resource ids when one is given. The item count follows titles alone, so icons,
 * when not null, needs at least as many entries as titles; the two-argument constructor passes
 * null and every icon is hidden. Taps go to the one listener set by setOnItemPickListener.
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

/**
 * Rows of entries, each a title with an optional icon before it; a tap tells the listener the
 * title and its position.
 */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.ViewHolder> {
    private final Context context;
    private final int[] icons;
    private final String[] titles;
    private OnItemPickListener listener;

    public SettingAdapter(Context context, String[] titles) {
        this(context, null, titles);
    }

    public SettingAdapter(Context context, int[] icons, String[] titles) {
        this.context = context;
        this.icons = icons;
        this.titles = titles;
    }

    public void setOnItemPickListener(OnItemPickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(titles[position]);
        // Whether icons exist is fixed for the whole adapter, so every row shows or hides its icon
        // alike.
        holder.icon.setVisibility(icons == null ? View.GONE : View.VISIBLE);
        if (icons != null) {
            holder.icon.setImageResource(icons[position]);
        }
        // The lambda keeps the position it was bound with, which matches the fixed array; for
        // example, a tap on row 2 reports titles[2] and 2.
        holder.itemView.setOnClickListener(v -> listener.onItemPick(titles[position], position));
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    public interface OnItemPickListener {
        void onItemPick(String title, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_setting_icon);
            title = itemView.findViewById(R.id.tv_setting_title);
        }
    }
}
