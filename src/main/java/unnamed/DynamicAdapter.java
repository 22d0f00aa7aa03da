/*
 * Reuses TextTimeAdapter's rows and adds a delete hook. bind fills the text and time views and
 * attaches a long-press handler. That handler passes the dynamic's id and the row's position to
 * the listener set through setOnItemDeleteListener.
 */
package unnamed;

import android.content.Context;

import com.norvilio.music.bean.my.QueryMyDynamicBean;

import java.util.List;

/**
 * Rows of my dynamics: text and time; a long press asks to delete the row.
 */
public class DynamicAdapter extends TextTimeAdapter<QueryMyDynamicBean.DataBean.DataxBean> {
    private OnItemDeleteListener deleteListener;

    public DynamicAdapter(Context context, List<QueryMyDynamicBean.DataBean.DataxBean> items) {
        super(context, items);
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public void bind(ViewHolder holder, QueryMyDynamicBean.DataBean.DataxBean item) {
        holder.text.setText(item.getDynamicContent());
        holder.time.setText(item.getCreateTime());
        holder.itemView.setOnLongClickListener(v -> {
            // The position is read when the row is pressed, not when it is bound, so it stays
            // correct after earlier rows are removed. The listener must be set before any row can
            // be long-pressed.
            deleteListener.onItemDelete(item.getDynamicId(), holder.getAdapterPosition());
            return true;
        });
    }

    public interface OnItemDeleteListener {
        void onItemDelete(String dynamicId, int position);
    }
}
