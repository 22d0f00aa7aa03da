/*
 * Shows a list of songs, one row each, through ItemAdapter, which gets a ViewHolder for each row
 * from holder and fills it with bind. The caller can set the three listeners and the long-press
 * flag at any time. The row lambdas read those fields when the tap or press happens, not when the
 * row is bound. Whether a song is liked lives in its isLike string, where "Y" means liked. A tap
 * on the like button rewrites that string in place, so the row shows the new state when it is
 * bound again.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvilio.music.R;
import com.norvilio.music.bean.main.hear.QueryAllMusicBean;

import java.util.List;

/**
 * Rows of songs: cover, name, singer and a like button. A tap on the row plays the song; a tap
 * on the like button flips the song's like and tells the like listener; a long press (when
 * enabled) tells the long-click listener the song and its row.
 */
public class HearMusicAdapter extends ItemAdapter<QueryAllMusicBean.DataBean.DataxBean, HearMusicAdapter.ViewHolder> {
    /**
     * False by default. Until setLongClickEnabled(true) is called, long presses return false and
     * are not consumed.
     */
    private boolean longClickEnabled;
    private OnLikeClickListener likeListener;
    private OnMusicClickListener musicListener;
    private OnMusicLongClickListener longClickListener;

    public HearMusicAdapter(Context context, List<QueryAllMusicBean.DataBean.DataxBean> songs) {
        super(context, songs, R.layout.item_hear_music);
    }

    @Override
    public ViewHolder holder(View row) {
        return new ViewHolder(row);
    }

    public void setLongClickEnabled(boolean enabled) {
        this.longClickEnabled = enabled;
    }

    public void setOnLikeClickListener(OnLikeClickListener listener) {
        this.likeListener = listener;
    }

    public void setOnMusicClickListener(OnMusicClickListener listener) {
        this.musicListener = listener;
    }

    public void setOnMusicLongClickListener(OnMusicLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public void bind(ViewHolder holder, QueryAllMusicBean.DataBean.DataxBean song) {
        Glide.with(context).load(song.getMusicCover()).placeholder(R.drawable.hear_cover_default).into(holder.cover);
        holder.name.setText(song.getMusicName());
        holder.singer.setText(song.getSingerName());
        // Any value other than "Y", null included, shows as not liked; calling equals on the
        // literal means a null isLike never throws.
        holder.like.setSelected("Y".equals(song.getIsLike()));
        // Listeners are set again on every bind because a recycled holder still carries the
        // previous song's lambdas; each new lambda captures the song it was bound with.
        holder.itemView.setOnClickListener(v -> {
            if (musicListener != null) {
                musicListener.onMusicClick(song);
            }
        });
        holder.like.setOnClickListener(v -> {
            // Flips the stored value, not the view's: "Y" becomes "N", and anything else becomes
            // "Y". The model changes before the listener hears of it, and nothing here undoes it.
            boolean liked = !"Y".equals(song.getIsLike());
            song.setIsLike(liked ? "Y" : "N");
            holder.like.setSelected(liked);
            if (likeListener != null) {
                likeListener.onLikeClick(song.getMusicId(), liked);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Returning false leaves the press unconsumed, so the view's other long-press handling
            // still runs.
            if (!longClickEnabled || longClickListener == null) {
                return false;
            }
            // getAdapterPosition gives the row's place at press time, which can differ from where
            // it was bound; during a layout change it can be RecyclerView.NO_POSITION (-1).
            longClickListener.onMusicLongClick(song.getMusicId(), holder.getAdapterPosition());
            return true;
        });
    }

    public interface OnLikeClickListener {
        void onLikeClick(String musicId, boolean liked);
    }

    public interface OnMusicClickListener {
        void onMusicClick(QueryAllMusicBean.DataBean.DataxBean song);
    }

    public interface OnMusicLongClickListener {
        void onMusicLongClick(String musicId, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        public final TextView name;
        public final TextView singer;
        public final ImageView like;

        /**
         * The four views are looked up once per inflated row, so bind never has to search the row
         * again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_music_cover);
            name = itemView.findViewById(R.id.tv_music_name);
            singer = itemView.findViewById(R.id.tv_music_singer);
            like = itemView.findViewById(R.id.iv_music_like);
        }
    }
}
