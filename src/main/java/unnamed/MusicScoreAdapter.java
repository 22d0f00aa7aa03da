/*
 * Binds each score's author, title, images and counts, and sends the like, comment and follow taps
 * to listeners the owner sets. Like and follow first change the item in the list, updating its
 * counts and labels, then call the listener, so the row shows the tap at once. Self mode hides the
 * actions and instead reports row taps with the score's id and position. Each listener the chosen
 * mode uses must be set before a row can be tapped.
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvilio.music.R;
import com.norvilio.music.bean.see.QueryMusicscoreBean;
import com.norvilio.music.view.nine.BGANinePhotoLayout;
import com.tamsiree.rxui.view.likeview.RxShineButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows of music scores: the author, the score's name and pages, likes, comments and follow. In
 * self mode (the user's own scores) the row shows no like, comment or follow, and a tap on it
 * is reported instead.
 */
public class MusicScoreAdapter extends RecyclerView.Adapter<MusicScoreAdapter.ScoreViewHolder> {
    public final Context context;
    public final List<QueryMusicscoreBean.DataBean.DataxBean> dataList;
    public String userId;
    /**
     * Read at each bind, so rows already shown change only after a notify.
     */
    public boolean selfMode;
    public LikeListener likeListener;
    public CommentListener commentListener;
    public AttentionListener attentionListener;
    /**
     * Used only in self mode, where rows take taps.
     */
    public ItemClickListener itemClickListener;

    public MusicScoreAdapter(Context context, List<QueryMusicscoreBean.DataBean.DataxBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * A tap on the like button: status "Y" or "N", the score's id and its type.
     */
    public interface LikeListener {
        void onLike(String status, String serviceId, String type);
    }

    public interface CommentListener {
        void onComment(String serviceId);
    }

    /**
     * A tap on follow: the author's id and the new status "Y" or "N".
     */
    public interface AttentionListener {
        void onAttention(String userId, String status);
    }

    /**
     * The tapped score's spectrumId and the row's adapter position at the time of the tap.
     */
    public interface ItemClickListener {
        void onItemClick(String spectrumId, int position);
    }

    /**
     * The signed-in user: the follow button is hidden on that user's own scores.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSelfMode(boolean selfMode) {
        this.selfMode = selfMode;
    }

    public void setLikeListener(LikeListener likeListener) {
        this.likeListener = likeListener;
    }

    public void setCommentListener(CommentListener commentListener) {
        this.commentListener = commentListener;
    }

    public void setAttentionListener(AttentionListener attentionListener) {
        this.attentionListener = attentionListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ScoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ScoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music_score, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ScoreViewHolder holder, int position) {
        QueryMusicscoreBean.DataBean.DataxBean score = dataList.get(position);
        Glide.with(context).load(score.getHeadPortraits())
                .apply(new RequestOptions().placeholder(R.mipmap.ic_head_picture)).into(holder.avatar);
        holder.nameText.setText(score.getUserName());
        holder.titleText.setText(score.getSpectrumName());
        String imgUrl = score.getImgUrl();
        // imgUrl holds comma-separated image addresses: "a.jpg,b.jpg" gives two images, and a null
        // or empty value passes null to the layout.
        holder.photoLayout.setData(imgUrl == null || imgUrl.isEmpty() ? null : new ArrayList<>(Arrays.asList(imgUrl.split(","))));
        // count turns the string into an int for display, so "12.0" shows as 12.
        holder.likeCountText.setText(count(score.getLikeNum()) + "");
        holder.commentText.setText(count(score.getCommentNum()) + "");
        holder.likeButton.setChecked(score.isCheck());
        // Only an exact "Y" counts as followed; null or any other value shows the follow label.
        boolean follows = "Y".equals(score.getAttentionStatus());
        holder.followButton.setSelected(follows);
        holder.followButton.setText(follows ? "已关注" : "+关注");
        // Followed shows white text on the selected button.
        holder.followButton.setTextColor(Color.parseColor(follows ? "#ffffff" : "#FFB10B"));

        // Rows are recycled, so visibility and the row tap are set on every bind, in both
        // directions.
        holder.actionBar.setVisibility(selfMode ? View.GONE : View.VISIBLE);
        // Hidden in self mode, when the author's id is null, or on the signed-in user's own
        // scores.
        holder.followButton.setVisibility(selfMode || score.getUserId() == null || score.getUserId().equals(userId) ? View.GONE : View.VISIBLE);
        // Outside self mode the tap is cleared, so a recycled row keeps no earlier tap. The
        // position is read when the tap happens, so it follows later inserts and removals.
        holder.itemView.setOnClickListener(selfMode ? v -> itemClickListener.onItemClick(score.getSpectrumId(), holder.getAdapterPosition()) : null);

        holder.likeButton.setOnClickListener(v -> {
            // The button has already turned itself on or off.
            boolean liked = holder.likeButton.isChecked();
            score.setCheck(liked);
            // Changes the count by one on the spot: "12" becomes "13" on a like or "11" on an
            // unlike. The stored string then holds the plain integer.
            score.setLikeNum(String.valueOf(count(score.getLikeNum()) + (liked ? 1 : -1)));
            holder.likeCountText.setText(score.getLikeNum());
            likeListener.onLike(liked ? "Y" : "N", score.getSpectrumId(), score.getSpectrumType());
        });
        holder.commentText.setOnClickListener(v -> commentListener.onComment(score.getSpectrumId()));
        holder.followButton.setOnClickListener(v -> {
            // Toggles the status: "Y" becomes "N", and anything else, null included, becomes "Y".
            String status = "Y".equals(score.getAttentionStatus()) ? "N" : "Y";
            score.setAttentionStatus(status);
            // Rebinds the row, so the button's label, colour and selection follow the new status.
            notifyItemChanged(holder.getAdapterPosition());
            attentionListener.onAttention(score.getUserId(), status);
        });
    }

    /**
     * Parses through double, so "3.0" works, and the fraction is cut: "2.7" gives 2. Null or empty
     * counts as 0, and other non-numeric text throws NumberFormatException.
     */
    private static int count(String number) {
        return number == null || number.isEmpty() ? 0 : (int) Double.parseDouble(number);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Finds the row's views once, and each bind reuses them for whichever score the row shows.
     */
    public static class ScoreViewHolder extends RecyclerView.ViewHolder {
        public final CircleImageView avatar;
        public final TextView nameText;
        public final Button followButton;
        public final TextView titleText;
        public final BGANinePhotoLayout photoLayout;
        public final View actionBar;
        public final RxShineButton likeButton;
        public final TextView likeCountText;
        public final TextView commentText;

        public ScoreViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_score_avatar);
            nameText = itemView.findViewById(R.id.tv_score_user);
            followButton = itemView.findViewById(R.id.btn_score_follow);
            titleText = itemView.findViewById(R.id.tv_score_name);
            photoLayout = itemView.findViewById(R.id.npl_score_images);
            actionBar = itemView.findViewById(R.id.ll_score_actions);
            likeButton = itemView.findViewById(R.id.sb_score_like);
            likeCountText = itemView.findViewById(R.id.tv_score_like_count);
            commentText = itemView.findViewById(R.id.tv_score_comment);
        }
    }
}
