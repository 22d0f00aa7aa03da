/*
 * Lists users in item_user rows through ItemAdapter. bind shows the name and avatar and sets the
 * follow button from the item's attentionStatus. A tap updates the button, the bean and the label
 * together. It then calls the listener set through setOnAttentionClickListener, if there is one.
 * The adapter sends no request itself.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvilio.music.R;
import com.norvilio.music.bean.my.QueryMyFollowFansBean;

import java.util.List;

/**
 * Rows of users, each with a follow button. A tap flips the row's follow state and tells the
 * listener the user and the state it had.
 */
public class FansAdapter extends ItemAdapter<QueryMyFollowFansBean.DataBean.DataxBean, FansAdapter.ViewHolder> {
    private OnAttentionClickListener attentionListener;

    public FansAdapter(Context context, List<QueryMyFollowFansBean.DataBean.DataxBean> items) {
        super(context, items, R.layout.item_user);
    }

    @Override
    public ViewHolder holder(View row) {
        return new ViewHolder(row);
    }

    public void setOnAttentionClickListener(OnAttentionClickListener listener) {
        this.attentionListener = listener;
    }

    @Override
    public void bind(ViewHolder holder, QueryMyFollowFansBean.DataBean.DataxBean item) {
        holder.name.setText(item.getUserName());
        Glide.with(context).load(item.getHeadPortraits()).into(holder.avatar);
        // Only "Y" counts as followed; any other status, null included, shows the plain follow
        // label.
        holder.follow.setSelected("Y".equals(item.getAttentionStatus()));
        holder.follow.setText(holder.follow.isSelected() ? "已关注" : "关注");
        holder.follow.setOnClickListener(v -> {
            // The state is read from the view at tap time, not from the bound value, so repeated
            // taps keep alternating.
            boolean following = holder.follow.isSelected();
            holder.follow.setSelected(!following);
            // The bean is updated as well, so a rebind after scrolling shows the new state.
            item.setAttentionStatus(following ? "N" : "Y");
            holder.follow.setText(following ? "关注" : "已关注");
            // Without a listener, a tap only changes the row.
            if (attentionListener != null) {
                // following is the state before the tap: true means the user was followed and this
                // tap unfollows them.
                attentionListener.onAttentionClick(item.getUserId(), following);
            }
        });
    }

    public interface OnAttentionClickListener {
        void onAttentionClick(String userId, boolean following);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView name;
        public final TextView follow;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_user_avatar);
            name = itemView.findViewById(R.id.tv_user_name);
            follow = itemView.findViewById(R.id.tv_user_follow);
        }
    }
}
