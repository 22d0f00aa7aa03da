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
import com.norvilio.music.bean.home.topic.QueryTopicBean;

import java.util.List;

/**
 * The hot topics: cover, name and who started it; a tap on a row opens the topic.
 */
public class HotTopicAdapter extends RecyclerView.Adapter<HotTopicAdapter.ViewHolder> {
    public Context context;
    public List<QueryTopicBean.DataBean.DataxBean> list;
    public OnItemClickListener onItemClickListener;

    public HotTopicAdapter(Context context, List<QueryTopicBean.DataBean.DataxBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QueryTopicBean.DataBean.DataxBean item = list.get(position);
        Glide.with(context).load(item.getTopicCover()).placeholder(R.drawable.topic_cover_default).into(holder.cover);
        holder.name.setText("#" + item.getTopicName() + "#");
        holder.user.setText(item.getUserName());
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(QueryTopicBean.DataBean.DataxBean data);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView name, user;

        public ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_hot_topic_cover);
            name = itemView.findViewById(R.id.tv_hot_topic_name);
            user = itemView.findViewById(R.id.tv_hot_topic_user);
        }
    }
}
