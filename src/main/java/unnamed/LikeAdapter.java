/*
 * Fills the rows that TextTimeAdapter supplies with each liked item's title and creation time, and
 * sends row taps to a listener typed for liked items.
 */
package unnamed;

import android.content.Context;

import com.norvilio.music.bean.my.QueryMyLikeBean;

import java.util.List;

/**
 * Rows of liked items: the item's text and when it was liked.
 */
public class LikeAdapter extends TextTimeAdapter<QueryMyLikeBean.DataBean.DataxBean> {

    public LikeAdapter(Context context, List<QueryMyLikeBean.DataBean.DataxBean> items) {
        super(context, items);
    }

    /**
     * Hands the listener to setOnItemClickListener; this interface only narrows ItemAdapter's
     * listener to liked items.
     */
    public void setOnLikeClickListener(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    @Override
    public void bind(ViewHolder holder, QueryMyLikeBean.DataBean.DataxBean item) {
        holder.text.setText(item.getTitle());
        holder.time.setText(item.getCreateTime());
    }

    public interface OnItemClickListener extends ItemAdapter.OnItemClickListener<QueryMyLikeBean.DataBean.DataxBean> {
    }
}
