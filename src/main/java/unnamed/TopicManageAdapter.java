/*
 * Shows each topic as a row with its cover, its name wrapped in # marks and its creation time, and
 * turns a tap on the row's delete text into a call to the listener with that topic's id. holder
 * wraps a row of item_topic_manage in a ViewHolder that looks up its four views once, and bind
 * fills them for one item.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.topic.QueryByIdTopicBean;

import java.util.List;

/**
 * The user's own topics, each with a delete button that hands the topic's id to the delete
 * listener.
 */
public class TopicManageAdapter extends ItemAdapter<QueryByIdTopicBean.DataBean, TopicManageAdapter.ViewHolder> {
    /**
     * Null until setDeleteListener is called; while it is null, a delete tap does nothing.
     */
    public OnDeleteListener deleteListener;

    public TopicManageAdapter(Context context, List<QueryByIdTopicBean.DataBean> list) {
        super(context, list, R.layout.item_topic_manage);
    }

    @Override
    public ViewHolder holder(View row) {
        return new ViewHolder(row);
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void bind(ViewHolder holder, QueryByIdTopicBean.DataBean item) {
        // topic_cover_default is shown until the cover has loaded.
        Glide.with(context).load(item.getTopicCover()).placeholder(R.drawable.topic_cover_default).into(holder.cover);
        // A topic named 钢琴 shows as #钢琴#.
        holder.name.setText("#" + item.getTopicName() + "#");
        holder.time.setText(item.getCreateTime());
        // The listener field is read when the tap happens, not when the row is bound, so a
        // listener set later still gets taps. The captured item is the one from this binding, so a
        // recycled row reports the topic it was last bound to.
        holder.delete.setOnClickListener(v -> {
            if (deleteListener != null) {
                deleteListener.onDelete(item.getTopicId());
            }
        });
    }

    public interface OnDeleteListener {
        void onDelete(String topicId);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView name, time, delete;

        public ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_topic_manage_cover);
            name = itemView.findViewById(R.id.tv_topic_manage_name);
            time = itemView.findViewById(R.id.tv_topic_manage_time);
            delete = itemView.findViewById(R.id.tv_topic_manage_delete);
        }
    }
}
