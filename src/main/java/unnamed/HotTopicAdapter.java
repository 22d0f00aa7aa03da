/*
 * Fills item_hot_topic rows through ItemAdapter: holder finds the cover, name and user views once
 * per row, and bind loads the cover with Glide and sets the two texts.
 */
package unnamed;

import android.content.Context;
import android.view.View;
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
public class HotTopicAdapter extends ItemAdapter<QueryTopicBean.DataBean.DataxBean, HotTopicAdapter.ViewHolder> {

    /**
     * Narrows ItemAdapter's generic listener to topic items, so callers can name a listener type
     * without writing out the type argument.
     */
    public interface OnItemClickListener extends ItemAdapter.OnItemClickListener<QueryTopicBean.DataBean.DataxBean> {
    }

    public HotTopicAdapter(Context context, List<QueryTopicBean.DataBean.DataxBean> list) {
        super(context, list, R.layout.item_hot_topic);
    }

    @Override
    public ViewHolder holder(View row) {
        return new ViewHolder(row);
    }

    @Override
    public void bind(ViewHolder holder, QueryTopicBean.DataBean.DataxBean item) {
        // topic_cover_default shows while the cover loads.
        Glide.with(context).load(item.getTopicCover()).placeholder(R.drawable.topic_cover_default).into(holder.cover);
        // The topic name is wrapped in # marks, so 钢琴 shows as "#钢琴#"; a null name shows as
        // "#null#" through string concatenation.
        holder.name.setText("#" + item.getTopicName() + "#");
        holder.user.setText(item.getUserName());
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
