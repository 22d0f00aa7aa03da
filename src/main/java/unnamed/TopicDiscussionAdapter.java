/*
 * Binds a list of topic discussion items to RecyclerView rows, each showing avatar, name, relative
 * post time, expandable text, a photo grid and follow and like controls. onBindViewHolder fills a
 * DiscussionViewHolder from one item and installs click handlers that update the row in place.
 * Those handlers write follow and expand state back into the item and report like, follow and
 * comment taps through the three listener interfaces. The listeners come from the setters after
 * construction and are called without null checks, so they must be set before rows can be tapped.
 * Photo taps come back through the BGANinePhotoLayout delegate and open a preview activity.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baozi.expandlibrary.ExpandText;
import com.bumptech.glide.Glide;
import com.norvilio.music.bean.home.topic.QueryTopicAllBean;
import com.norvilio.music.view.DrawableTextView;
import com.norvilio.music.view.nine.BGANinePhotoLayout;
import com.norvilio.music.view.nine.TestBGAPhotoPreviewActivity;
import com.tamsiree.rxui.view.likeview.RxShineButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * The item list is held by reference, not copied, so changes to it must be followed by the
 * RecyclerView notify calls for the rows to match.
 */
public class TopicDiscussionAdapter extends RecyclerView.Adapter implements BGANinePhotoLayout.Delegate {
    public final Context context;
    public final List<QueryTopicAllBean.DataBean.DataxBean> dataList;
    public final String currentUserId;

    public OnCommentClickListener commentListener;
    public OnAttentionListener attentionListener;
    public OnLikeListener likeListener;

    public interface OnCommentClickListener {
        void onCommentClick(String discussionId);
    }

    public interface OnAttentionListener {
        void onAttentionChanged(String userId, boolean isAttention);
    }

    public interface OnLikeListener {
        void onLikeChanged(String discussionId, boolean isLiked);
    }

    public TopicDiscussionAdapter(Context context,
                                  List<QueryTopicAllBean.DataBean.DataxBean> dataList,
                                  String currentUserId) {
        this.context = context;
        this.dataList = dataList;
        this.currentUserId = currentUserId;
    }

    public class DiscussionViewHolder extends RecyclerView.ViewHolder {
        public final CircleImageView avatar;
        public final TextView nickname;
        public final DrawableTextView tagText;
        public final TextView browseCountText;
        public final TextView likeCountText;
        public final TextView timeText;
        public final ExpandText contentText;
        public final BGANinePhotoLayout photoLayout;
        public final RxShineButton likeButton;
        public final Button attentionButton;

        /**
         * Looks up the row's views once per holder, so each bind only sets values and listeners.
         */
        public DiscussionViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_item_home_photo_avatar);
            nickname = itemView.findViewById(R.id.tv_item_home_photo_name);
            timeText = itemView.findViewById(R.id.tv_item_home_photo_time);
            attentionButton = itemView.findViewById(R.id.btn_item_home_photo_guanzhu);
            contentText = itemView.findViewById(R.id.tv_item_home_photo_content);
            photoLayout = itemView.findViewById(R.id.bga_item_home_photo_rv_bga_photo);
            browseCountText = itemView.findViewById(R.id.tv_item_home_photo_browse);
            TextView shareText = itemView.findViewById(R.id.tv_item_home_photo_share);
            likeButton = itemView.findViewById(R.id.shineButton);
            likeCountText = itemView.findViewById(R.id.tv_item_home_photo_dianzan);
            tagText = itemView.findViewById(R.id.tv_item_home_photo_pinglun);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, since viewType is not used.
        View itemView = LayoutInflater.from(context)
                .inflate(2131558748, parent, false);
        return new DiscussionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns DiscussionViewHolder.
        DiscussionViewHolder viewHolder = (DiscussionViewHolder) holder;
        QueryTopicAllBean.DataBean.DataxBean discussion = dataList.get(position);

        // 处理关注按钮显示逻辑
        if (discussion.getUserId().equals(currentUserId)) {
            // The viewer's own posts get no follow button; the item's user id must be non-null
            // since equals is called on it.
            viewHolder.attentionButton.setVisibility(View.GONE);
        } else {
            viewHolder.attentionButton.setVisibility(View.VISIBLE);
        }
        // Only the exact status "Y" counts as followed; any other value shows the unfollowed
        // style. Both branches set selection, color and text, so a recycled row never keeps
        // another item's look.
        if (discussion.getAttentionStatus().equals("Y")) {
            viewHolder.attentionButton.setSelected(true);
            viewHolder.attentionButton.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.attentionButton.setText("已关注");
        } else {
            viewHolder.attentionButton.setSelected(false);
            viewHolder.attentionButton.setTextColor(Color.parseColor("#FF9D00"));
            viewHolder.attentionButton.setText("+关注");
        }

        // 展开文本处理
        viewHolder.contentText.setOpen(discussion.getIsOpen());
        // The expand state is stored on the item, so when this row is rebound after scrolling,
        // setOpen above restores it.
        viewHolder.contentText.setOnExpandCallback(new ExpandText.OnExpandCallback() {
            @Override
            public void onExpand(boolean isExpand) {
                discussion.setIsOpen(isExpand);
            }
        });

        // 用户信息绑定
        viewHolder.nickname.setText(discussion.getUserName());
        viewHolder.tagText.setText(discussion.getCommentNum());
        viewHolder.contentText.setContent(discussion.getDiscussionText());
        viewHolder.browseCountText.setText("浏览" + discussion.getBrowseCount() + "次");
        viewHolder.likeCountText.setText("" + discussion.getDiscussionLike());

        // 时间格式化处理
        String currentTime = DateUtil.getNowString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        long timeDiff = DateUtil.getTimeSpan(currentTime, discussion.getCreateTime(), DateUnit.SEC);
        String timeUnit;

        // Units climb one step per check: a 45-second span stays in seconds; a 5400-second span
        // exceeds 60, so minutes are taken, and that 90 exceeds 60 again, so hours are used. A
        // negative span, as for a future time, stays in seconds.
        if (timeDiff > 60) {
            timeDiff = DateUtil.getTimeSpan(currentTime, discussion.getCreateTime(), DateUnit.MIN);
            timeUnit = "分钟前";
        } else {
            timeUnit = "秒前";
        }

        if (timeDiff > 60) {
            timeDiff = DateUtil.getTimeSpan(currentTime, discussion.getCreateTime(), DateUnit.HOUR);
            timeUnit = "小时前";
        }
        // Checking the unit keeps a seconds or minutes value between 25 and 60 from being turned
        // into days.
        if (timeUnit.equals("小时前") && timeDiff > 24) {
            timeDiff = DateUtil.getTimeSpan(currentTime, discussion.getCreateTime(), DateUnit.DAY);
            timeUnit = "天前";
        }
        viewHolder.timeText.setText(timeDiff + timeUnit);

        // 点赞计数点击事件
        viewHolder.likeCountText.setOnClickListener(view ->
                viewHolder.likeButton.performClick());

        // 评论按钮点击事件
        viewHolder.tagText.setOnClickListener(view -> {
            notifyCommentClicked(discussion, view);
        });

        // 照片布局处理
        if (discussion.getImgUrl() != null) {
            String[] photoUrls = discussion.getImgUrl().split(",");
            // Splitting an empty string yields one empty entry, so an empty URL string sets no
            // photo data and hides the layout, as a null URL does.
            if (!photoUrls[0].equals("")) {
                viewHolder.photoLayout.setVisibility(View.VISIBLE);
                // Arrays.asList gives a fixed-size view of the split array, so it is copied into
                // an ArrayList before it goes to the layout.
                viewHolder.photoLayout.setData(new ArrayList<>(Arrays.asList(photoUrls)));
                // Registers this adapter so taps inside the grid reach onPhotoItemClick.
                viewHolder.photoLayout.setDelegate(this);
            } else {
                // Hidden in both empty cases so a recycled row that showed another item's photos
                // does not keep them.
                viewHolder.photoLayout.setVisibility(View.GONE);
            }
        } else {
            viewHolder.photoLayout.setVisibility(View.GONE);
        }

        // 关注按钮点击事件
        viewHolder.attentionButton.setOnClickListener(view -> {
            // Taps that AppContext.isFastClick(1000) flags return early, here and in the like and
            // follow handlers below.
            if (AppContext.isFastClick(1000)) return;

            boolean isAttention = viewHolder.attentionButton.isSelected();
            viewHolder.attentionButton.setSelected(!isAttention);

            if (isAttention) {
                viewHolder.attentionButton.setTextColor(Color.parseColor("#FFB10B"));
                viewHolder.attentionButton.setText("+关注");
            } else {
                viewHolder.attentionButton.setTextColor(Color.parseColor("#ffffff"));
                viewHolder.attentionButton.setText("已关注");
            }
        });

        // 点赞按钮点击事件
        viewHolder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppContext.isFastClick(1000)) return;

                // The count is parsed from the shown text, which bind set from getDiscussionLike,
                // so it must stay a plain integer; with "12" the text becomes "13" when the button
                // reads checked and "11" when not.
                String currentCount = viewHolder.likeCountText.getText().toString();
                if (viewHolder.likeButton.isChecked()) {
                    viewHolder.likeCountText.setText(String.valueOf(Integer.parseInt(currentCount) + 1));
                } else {
                    viewHolder.likeCountText.setText(String.valueOf(Integer.parseInt(currentCount) - 1));
                }
                // Sends the button's checked state read after the count change; likeListener must
                // already be set.
                likeListener.onLikeChanged(discussion.getDiscussionId(), viewHolder.likeButton.isChecked());
            }
        });

        // 关注按钮点击事件
        viewHolder.attentionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppContext.isFastClick(1000)) return;

                // Selected means followed: the flipped state is written back as "Y" or "N" so a
                // later bind shows the same label, then color and text follow the new selection.
                boolean isAttention = viewHolder.attentionButton.isSelected();
                viewHolder.attentionButton.setSelected(!isAttention);
                discussion.setAttentionStatus(isAttention ? "N" : "Y");

                if (viewHolder.attentionButton.isSelected()) {
                    viewHolder.attentionButton.setTextColor(Color.parseColor("#ffffff"));
                    viewHolder.attentionButton.setText("已关注");
                } else {
                    viewHolder.attentionButton.setTextColor(Color.parseColor("#FF9D00"));
                    viewHolder.attentionButton.setText("+关注");
                }
                // Reports the author's user id with the new followed state; attentionListener must
                // already be set.
                attentionListener.onAttentionChanged(discussion.getUserId(),
                        viewHolder.attentionButton.isSelected());
            }
        });

        // 加载用户头像
        RequestManager requestBuilder = Glide.with(context);
        // The avatar is requested on every bind, with the placeholder resource shown while it
        // loads.
        requestBuilder.load(discussion.getHeadPortraits())
                .apply(new RequestOptions().placeholder(2131230880))
                .into(viewHolder.avatar);

        // 评论按钮点击事件（替换上面设置的监听）
        viewHolder.tagText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes only the discussion id; commentListener must be set before a tap.
                commentListener.onCommentClick(discussion.getDiscussionId());
            }
        });
    }

    private void notifyCommentClicked(QueryTopicAllBean.DataBean.DataxBean item, View view) {
        commentListener.onCommentClick(item.getDiscussionId());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    // 照片布局点击回调
    @Override
    public void onPhotoItemClick(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // The tapped position is forwarded so a multi-photo preview opens at that photo.
        showPhotoPreview(ninePhotoLayout, position);
    }

    /**
     * Expand taps on the photo grid do nothing.
     */
    @Override
    public void onPhotoExpandClick(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
    }

    // 照片预览处理
    public final void showPhotoPreview(BGANinePhotoLayout photoLayout, int currentPosition) {
        TestBGAPhotoPreviewActivity.IntentBuilder previewBuilder =
                new TestBGAPhotoPreviewActivity.IntentBuilder(context);

        previewBuilder.saveImgDir(null);

        // One photo previews just the tapped item; more pass the full list with the start
        // position; an empty grid starts the activity with neither set.
        if (photoLayout.getItemCount() == 1) {
            previewBuilder.previewPhoto(photoLayout.getCurrentClickItem());
        } else if (photoLayout.getItemCount() > 1) {
            previewBuilder.previewPhotos(photoLayout.getData());
            previewBuilder.currentPosition(currentPosition);
        }

        context.startActivity(previewBuilder.build());
    }

    // 监听器设置
    public void setCommentListener(OnCommentClickListener listener) {
        // Each setter replaces any listener set before; the handlers read the field at tap time,
        // so a later call takes effect for rows already bound.
        this.commentListener = listener;
    }

    public void setAttentionListener(OnAttentionListener listener) {
        this.attentionListener = listener;
    }

    public void setLikeListener(OnLikeListener listener) {
        this.likeListener = listener;
    }
}
