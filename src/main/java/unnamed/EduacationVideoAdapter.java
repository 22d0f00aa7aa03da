/*
 * Shows video beans as cards through ItemAdapter with the item_eduacation_video row. holder finds
 * a card's four views once per row. bind fills them from the bean and loads the cover through
 * Glide. The nested OnItemClickListener fixes ItemAdapter's listener type to the video bean, so
 * callers can write it as a plain anonymous class.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.eduacation.QueryEduacationVideoBean.DataBean.DataxBean;

import java.util.List;

/**
 * Video cards (cover, title, author, play count) of an education type's tab and of the related
 * videos on the detail screen. A tap on a card reports its video.
 */
public class EduacationVideoAdapter extends ItemAdapter<DataxBean, EduacationVideoAdapter.ViewHolder> {

    public interface OnItemClickListener extends ItemAdapter.OnItemClickListener<DataxBean> {
    }

    public EduacationVideoAdapter(Context context, List<DataxBean> items) {
        super(context, items, R.layout.item_eduacation_video);
    }

    @Override
    public ViewHolder holder(View row) {
        return new ViewHolder(row);
    }

    @Override
    public void bind(ViewHolder holder, DataxBean item) {
        // The launcher icon stays in place until the cover has loaded.
        Glide.with(context).load(item.getTeachCover()).apply(new RequestOptions().placeholder(R.mipmap.ic_launcher)).into(holder.coverView);
        holder.nameView.setText(item.getTeachName());
        holder.userView.setText(item.getUserName());
        // A null play count is shown as 0, so the card never shows the word null. For example,
        // null gives "0次播放" and 12 gives "12次播放".
        holder.countView.setText((item.getPlayerCount() == null ? 0 : item.getPlayerCount()) + "次播放");
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView coverView;
        public final TextView nameView;
        public final TextView userView;
        public final TextView countView;

        public ViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_video_cover);
            nameView = itemView.findViewById(R.id.tv_video_name);
            userView = itemView.findViewById(R.id.tv_video_user);
            countView = itemView.findViewById(R.id.tv_video_count);
        }
    }
}
