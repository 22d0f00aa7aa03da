/*
 * Binds a list of topic comment beans to RecyclerView rows. onCreateViewHolder inflates one row
 * layout and wraps it in a CommentViewHolder, which looks up the row's views once.
 * onBindViewHolder then fills the avatar, name, content and time from the bean at that position.
 * Because the list is held by reference, its contents at bind time decide what is shown.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.topic.TopicDetailCommentBean;
import com.tamsiree.rxui.view.likeview.RxShineButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import com.bumptech.glide.request.RequestOptions;

/*话题评论适配器*/
public class TopicCommentAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * This list is kept by reference, not copied, and getItemCount and onBindViewHolder read it
     * directly, so it must not be null.
     */
    public final List<TopicDetailCommentBean.DataBean.DataxBean> comments;

    public TopicCommentAdapter(Context context, List<TopicDetailCommentBean.DataBean.DataxBean> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The adapter has a single view type, so every holder passed here was created as a
        // CommentViewHolder and the cast holds.
        TopicDetailCommentBean.DataBean.DataxBean commentBean = comments.get(i);
        CommentViewHolder holder = (CommentViewHolder) viewHolder;
        // Glide loads the avatar asynchronously and shows a placeholder resource until it arrives,
        // and the request is tied to the lifecycle of this context.
        Glide.with(context).load(commentBean.getHeadPortraits()).apply(new RequestOptions().placeholder(2131689480)).into(CommentViewHolder.getAvatar(holder));
        CommentViewHolder.getName(holder).setText(commentBean.getUserName());
        CommentViewHolder.getContent(holder).setText(commentBean.getCommentContent());
        CommentViewHolder.getTime(holder).setText(commentBean.getCreateTime());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Passing attachToRoot as false lets RecyclerView attach the row itself while the parent's
        // layout params still apply.
        View itemView = LayoutInflater.from(context).inflate(2131558745, parent, false);
        return new CommentViewHolder(itemView);
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        public final CircleImageView avatar;
        public final TextView name;
        public final TextView content;
        public final TextView time;

        /**
         * Views are resolved once per holder, so rebinding during scrolling avoids repeated
         * findViewById lookups.
         */
        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.ci_comment_avatar);
            name = itemView.findViewById(R.id.tv_comment_name);
            content = itemView.findViewById(R.id.tv_comment_content);
            RxShineButton giver = itemView.findViewById(R.id.sb_comment_giver);
            TextView giverNumber = itemView.findViewById(R.id.tv_comment_giver_number);
            time = itemView.findViewById(R.id.tv_comment_time);
        }

        /**
         * These static accessors take the holder explicitly, and onBindViewHolder reaches each
         * view through them.
         */
        public static CircleImageView getAvatar(CommentViewHolder holder) {
            return holder.avatar;
        }

        public static TextView getName(CommentViewHolder holder) {
            return holder.name;
        }

        public static TextView getContent(CommentViewHolder holder) {
            return holder.content;
        }

        public static TextView getTime(CommentViewHolder holder) {
            return holder.time;
        }
    }
}
