package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
public class TopicManageAdapter extends RecyclerView.Adapter<TopicManageAdapter.ViewHolder> {
    public Context context;
    public List<QueryByIdTopicBean.DataBean> list;
    public OnDeleteListener deleteListener;

    public TopicManageAdapter(Context context, List<QueryByIdTopicBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_topic_manage, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QueryByIdTopicBean.DataBean item = list.get(position);
        Glide.with(context).load(item.getTopicCover()).placeholder(R.drawable.topic_cover_default).into(holder.cover);
        holder.name.setText("#" + item.getTopicName() + "#");
        holder.time.setText(item.getCreateTime());
        holder.delete.setOnClickListener(v -> {
            if (deleteListener != null) {
                deleteListener.onDelete(item.getTopicId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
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
