package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Rows of a list of T, each made from one layout. A tap on a row hands its item to the listener,
 * when one is set. The list is kept by reference: the caller fills it and notifies.
 */
public abstract class ItemAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public final Context context;
    public final List<T> items;
    public final int layoutId;
    public OnItemClickListener<T> listener;

    public ItemAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
    }

    /**
     * The holder of a new row.
     */
    public abstract VH holder(View row);

    /**
     * Shows the item in its row; may set the row's own tap.
     */
    public abstract void bind(VH holder, T item);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return holder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        T item = items.get(position);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
        bind(holder, item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }
}
