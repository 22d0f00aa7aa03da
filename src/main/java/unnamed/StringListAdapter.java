/*
 * Binds plain strings to item_string rows through ItemAdapter, which keeps the list and inflates
 * the rows; bind only copies each string into the row's single text view, so any formatting is
 * done by the caller, as ServiceFragment does with name and price.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.R;

import java.util.List;

/**
 * One text row per string; an empty string shows the row's hint.
 */
public class StringListAdapter extends ItemAdapter<String, StringListAdapter.ViewHolder> {

    public StringListAdapter(Context context, List<String> items) {
        super(context, items, R.layout.item_string);
    }

    @Override
    public ViewHolder holder(View row) {
        return new ViewHolder(row);
    }

    @Override
    public void bind(ViewHolder holder, String item) {
        holder.text.setText(item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_item_text);
        }
    }
}
