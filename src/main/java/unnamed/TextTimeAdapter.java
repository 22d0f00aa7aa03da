/*
 * Shares the item_text_time layout and its two-view holder among list adapters whose rows are a
 * text and a time; ItemAdapter supplies the list and the inflation, and its bind is left for each
 * subclass to fill text and time from its own item type.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.R;

import java.util.List;

/**
 * Rows of a text and a time (item_text_time), one per item; a subclass fills them.
 */
public abstract class TextTimeAdapter<T> extends ItemAdapter<T, TextTimeAdapter.ViewHolder> {

    public TextTimeAdapter(Context context, List<T> items) {
        super(context, items, R.layout.item_text_time);
    }

    @Override
    public ViewHolder holder(View row) {
        return new ViewHolder(row);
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
