/*
 * Lists the play queue's songs through ItemAdapter and leaves removal to the owner: a tap on a
 * row's mark passes the row's current position to the OnRemoveListener, then animates that row
 * away. The listener must take the song out of the same list the adapter was given before
 * returning, or the row count and the list would disagree.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.R;
import com.norvilio.music.bean.main.hear.QueryEveryRecommentBean;

import java.util.List;

/**
 * The player's play list in its popup: name and singer per song, and a mark that takes the song
 * off. The remove listener changes the list; the rows follow it.
 */
public class SongListAdapter extends ItemAdapter<QueryEveryRecommentBean.DataBean, SongListAdapter.ViewHolder> {
    private OnRemoveListener removeListener;

    public SongListAdapter(Context context, List<QueryEveryRecommentBean.DataBean> songs) {
        super(context, songs, R.layout.item_song_list);
    }

    @Override
    public ViewHolder holder(View row) {
        return new ViewHolder(row);
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.removeListener = listener;
    }

    @Override
    public void bind(ViewHolder holder, QueryEveryRecommentBean.DataBean song) {
        holder.name.setText(song.getMusicName());
        holder.singer.setText(" - " + song.getSingerName());
        holder.remove.setOnClickListener(v -> {
            // The position is read at tap time, not captured at bind, because removals shift rows:
            // with songs A, B, C, removing A moves B to position 0 without rebinding it.
            // NO_POSITION means the row is already leaving, and the tap is ignored.
            int pos = holder.getAdapterPosition();
            if (removeListener != null && pos != RecyclerView.NO_POSITION) {
                removeListener.onRemove(pos);
                notifyItemRemoved(pos);
            }
        });
    }

    public interface OnRemoveListener {
        void onRemove(int pos);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView singer;
        public final ImageView remove;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_song_name);
            singer = itemView.findViewById(R.id.tv_song_singer);
            remove = itemView.findViewById(R.id.iv_song_remove);
        }
    }
}
