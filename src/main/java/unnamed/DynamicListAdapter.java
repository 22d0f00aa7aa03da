/*
 * RecyclerView adapter that shows a feed of dynamic posts from a shared list of DataxBean items.
 * onCreateViewHolder inflates each row and DynamicViewHolder caches its views, then
 * onBindViewHolder fills them and wires click handlers. Those handlers report user actions through
 * the click, follow and like listeners, which callers must set with the setters before rows are
 * tapped. Photo taps come back through the BGANinePhotoLayout.Delegate callbacks and open a
 * preview activity. Expand state is written back into each bean, so it survives view recycling.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baozi.expandlibrary.ExpandText;
import com.bumptech.glide.Glide;
import com.norvilio.music.R;
import com.norvilio.music.bean.factionalism.QueryDynamicBean;
import com.norvilio.music.view.DrawableTextView;
import com.norvilio.music.view.nine.BGANinePhotoLayout;
import com.norvilio.music.view.nine.TestBGAPhotoPreviewActivity;
import com.tamsiree.rxui.view.likeview.RxShineButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.bumptech.glide.request.RequestOptions;

public class DynamicListAdapter extends RecyclerView.Adapter implements BGANinePhotoLayout.Delegate {
    public final FragmentActivity activity;
    public DynamicClickListener itemClickListener;
    public List<QueryDynamicBean.DataBean.DataxBean> dataList;
    public final String currentUserId;
    public FollowListener followListener;
    public LikeListener likeListener;

    /**
     * The context must be a FragmentActivity, or the cast throws ClassCastException; the activity
     * is later used for Glide, inflation and starting the preview activity.
     */
    public DynamicListAdapter(Context context,
                              List<QueryDynamicBean.DataBean.DataxBean> dataList,
                              String currentUserId) {
        this.activity = (FragmentActivity) context;
        this.dataList = dataList;
        this.currentUserId = currentUserId;
    }

    public interface  DynamicClickListener {
        void onDynamicClick(String dynamicId);
    }

    public interface FollowListener {
        void onFollowChanged(String id, boolean add);
    }

    public interface LikeListener {
        void onLikeChanged(String id, boolean add);
    }

    /**
     * Caches the row's views once per inflated layout, so binding does not repeat findViewById
     * lookups.
     */
    public class DynamicViewHolder extends RecyclerView.ViewHolder {
        public final CircleImageView avatar;
        public final TextView nameText;
        public final TextView timeText;
        public final Button followButton;
        public final ExpandText contentText;
        public final BGANinePhotoLayout photoLayout;
        public final TextView browseText;
        public final TextView likeCountText;
        public final DrawableTextView commentButton;
        public final RxShineButton likeButton;

        public DynamicViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_civ_avatar);
            nameText = itemView.findViewById(R.id.tv_text_username);
            timeText = itemView.findViewById(R.id.tv_text_create_time);
            followButton = itemView.findViewById(R.id.btn_follow);
            TextView browseCountText = itemView.findViewById(R.id.tv_text_dynamicbrowseCount);
            contentText = itemView.findViewById(R.id.et_text_content);
            photoLayout = itemView.findViewById(R.id.npl_item_images);
            browseText = itemView.findViewById(R.id.tv_text_browse);
            TextView likeTipText = itemView.findViewById(R.id.like_count_tip);
            likeButton = itemView.findViewById(R.id.like_button);
            likeCountText = itemView.findViewById(R.id.like_count_text);
            commentButton = itemView.findViewById(R.id.comment_text);
        }
    }

    private void onDynamicClicked(QueryDynamicBean.DataBean.DataxBean dataBean, View view) {
        itemClickListener.onDynamicClick(dataBean.getDynamicId());
    }

    /**
     * The button's selected flag stands for the followed state: the flag is flipped, the label and
     * color are switched to match, and the new state is reported. A click that
     * AppContext.isFastClick(1000) flags is dropped before anything changes.
     */
    private void toggleFollow(DynamicViewHolder holder, QueryDynamicBean.DataBean.DataxBean bean, View view) {
        if (AppContext.isFastClick(1000)) {
            return;
        }
        boolean selected = holder.followButton.isSelected();
        holder.followButton.setSelected(!selected);
        // selected holds the state before the flip, so true means the user just unfollowed and the
        // follow prompt is shown again.
        if (selected) {
            holder.followButton.setTextColor(Color.parseColor("#FFB10B"));
            holder.followButton.setText("+关注");
        } else {
            holder.followButton.setTextColor(Color.parseColor("#ffffff"));
            holder.followButton.setText("已关注");
        }
        // Reports the state after the flip, so add is true exactly when the user now follows this
        // post's author.
        followListener.onFollowChanged(bean.getUserId(), holder.followButton.isSelected());
    }

    @Override
    public void onPhotoItemClick(BGANinePhotoLayout photoLayout, View view, int position, String model, List<String> models) {
        openPhotoPreview(photoLayout, position);
    }

    @Override
    public int getItemCount() {
        // The count is read straight from the list, so a caller that changes dataList must notify
        // the adapter itself.
        return dataList.size();
    }

    /**
     * With one photo, only the tapped item is previewed; with several, the whole list is passed
     * and opens at the tapped position. With zero photos, neither is set before the activity
     * starts.
     */
    public final void openPhotoPreview(BGANinePhotoLayout photoLayout, int position) {
        TestBGAPhotoPreviewActivity.IntentBuilder builder = new TestBGAPhotoPreviewActivity.IntentBuilder(activity);
        builder.saveImgDir(null);
        if (photoLayout.getItemCount() == 1) {
            builder.previewPhoto(photoLayout.getCurrentClickItem());
        } else if (photoLayout.getItemCount() > 1) {
            builder.previewPhotos(photoLayout.getData());
            builder.currentPosition(position);
        }
        activity.startActivity(builder.build());
    }

    public void setItemClickListener(DynamicClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setFollowListener(FollowListener followListener) {
        this.followListener = followListener;
    }

    public void setLikeListener(LikeListener listener) {
        this.likeListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
        DynamicViewHolder viewHolder = (DynamicViewHolder) holder1;
        // Rows are bound by list position, so the index must stay within dataList at bind time.
        QueryDynamicBean.DataBean.DataxBean bCommentDetailBean = dataList.get(position);
        // The follow button is hidden on the current user's own posts and shown on every other
        // post; both branches are needed because holders are recycled.
        if (bCommentDetailBean.getUserId().equals(currentUserId)) {
            viewHolder.followButton.setVisibility(View.GONE);
        } else {
            viewHolder.followButton.setVisibility(View.VISIBLE);
        }
        // Restores the saved expand state, and the callback below stores each toggle back into the
        // bean so a recycled row shows it correctly.
        viewHolder.contentText.setOpen(bCommentDetailBean.isOpen());
        viewHolder.contentText.setOnExpandCallback(new ExpandText.OnExpandCallback() {
            @Override
            public void onExpand(boolean open) {
                bCommentDetailBean.setOpen(open);
            }
        });
        Glide.with(activity)
                .load(bCommentDetailBean.getHeadPortraits())
                .apply(new RequestOptions().placeholder(R.mipmap.ic_head_picture))
                .into(viewHolder.avatar);
        viewHolder.contentText.setContent(bCommentDetailBean.getDynamicContent());
        viewHolder.commentButton.setText(bCommentDetailBean.getCommentNum() + "");
        viewHolder.nameText.setText(bCommentDetailBean.getUserName());
        viewHolder.browseText.setText("浏览" + bCommentDetailBean.getBrowseCount() + "次");
        viewHolder.likeCountText.setText(bCommentDetailBean.getDynamicLike() + "");
        viewHolder.timeText.setText(bCommentDetailBean.getUserId());
        // Relative creation time: seconds, then minutes, hours and days
        String S = DateUtil.getNowString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        long sec = DateUtil.getTimeSpan(S, bCommentDetailBean.getCreateTime(), DateUnit.SEC);
        String timeUnit = "秒前";

        if (sec > 60) {
            sec = DateUtil.getTimeSpan(S, bCommentDetailBean.getCreateTime(), DateUnit.MIN);
            timeUnit = "分钟前";
        }
        if (timeUnit.equals("分钟前") && sec > 60) {
            sec = DateUtil.getTimeSpan(S, bCommentDetailBean.getCreateTime(), DateUnit.HOUR);
            timeUnit = "小时前";
        }
        if (timeUnit.equals("小时前") && sec > 24) {
            sec = DateUtil.getTimeSpan(S, bCommentDetailBean.getCreateTime(), DateUnit.DAY);
            timeUnit = "天前";
        }
        viewHolder.timeText.setText(sec + timeUnit);

        // Tapping the count text forwards to the like button, so both go through the same like
        // handler.
        viewHolder.likeCountText.setOnClickListener(v -> viewHolder.likeButton.performClick());
        viewHolder.commentButton.setOnClickListener(v -> onDynamicClicked(bCommentDetailBean, v));
        // The photo grid is hidden first so a recycled row never keeps the previous post's images.
        viewHolder.photoLayout.setVisibility(View.GONE);
        if (bCommentDetailBean.getImgUrl() != null) {
            // imgUrl is a comma-separated list of URLs, and each part becomes one grid item. An
            // empty string splits to a single empty element, so the grid stays hidden.
            String[] result = bCommentDetailBean.getImgUrl().split(",");
            if (!result[0].equals("")) {
                viewHolder.photoLayout.setVisibility(View.VISIBLE);
                viewHolder.photoLayout.setData(new ArrayList<>(Arrays.asList(result)));
                viewHolder.photoLayout.setDelegate(this);
            }
        }
        viewHolder.followButton.setOnClickListener(v -> toggleFollow(viewHolder, bCommentDetailBean, v));
        // The like handler reports the button's isChecked state at click time. It then changes the
        // displayed count by one, so the count text must always hold a plain integer or parseInt
        // throws.
        viewHolder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeListener.onLikeChanged(bCommentDetailBean.getDynamicId(), viewHolder.likeButton.isChecked());
                int likeInt = Integer.parseInt(viewHolder.likeCountText.getText().toString());
                if (viewHolder.likeButton.isChecked()) {
                    viewHolder.likeCountText.setText(String.valueOf(likeInt + 1));
                } else {
                    viewHolder.likeCountText.setText(String.valueOf(likeInt - 1));
                }
            }
        });
    }

    /**
     * Every row uses the single item_community_list layout, so viewType is ignored.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                              int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.item_community_list, parent, false);
        return new DynamicViewHolder(view);
    }

    /**
     * Taps on the grid's expand control are accepted but do nothing.
     */
    public void onPhotoExpandClick(BGANinePhotoLayout photoLayout, View view, int position, String model, List<String> models) {

    }
}
