/*
 * Fills each institution row from its bean and falls back when a field is missing: it uses the
 * first of the comma-separated picture URLs, a grade of 5.0 and a sales count of 0.
 * OnItemClickListener narrows ItemAdapter's listener to DataxBean, so callers need not name the
 * type parameter.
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
import com.norvilio.music.bean.home.train.QueryTrainBean.DataBean.DataxBean;

import java.util.List;

/**
 * The training institutions of HomeMusicTrainActivity: first picture, name, grade, sales and
 * address. A tap on a row reports its institution.
 */
public class TrainListAdapter extends ItemAdapter<DataxBean, TrainListAdapter.ViewHolder> {

    public interface OnItemClickListener extends ItemAdapter.OnItemClickListener<DataxBean> {
    }

    public TrainListAdapter(Context context, List<DataxBean> items) {
        super(context, items, R.layout.item_train);
    }

    @Override
    public ViewHolder holder(View row) {
        return new ViewHolder(row);
    }

    @Override
    public void bind(ViewHolder holder, DataxBean item) {
        // trainingImg holds URLs joined by commas, so "a.png,b.png" loads a.png. A null value
        // loads the empty string in its place.
        String image = item.getTrainingImg() == null ? "" : item.getTrainingImg().split(",")[0];
        Glide.with(context).load(image).apply(new RequestOptions().placeholder(R.mipmap.ic_launcher)).into(holder.coverView);
        holder.nameView.setText(item.getTrainingName());
        // A null grade reads "5.0分", and a grade of "4.5" reads "4.5分".
        holder.gradeView.setText((item.getTrainingGrade() == null ? "5.0" : item.getTrainingGrade()) + "分");
        // A null sales volume reads "销量 0".
        holder.salesView.setText("销量 " + (item.getSalesVolume() == null ? 0 : item.getSalesVolume()));
        holder.addressView.setText(item.getTrainingAddress());
    }

    /**
     * Looks up the five views once per row, so bind only has to set them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView coverView;
        public final TextView nameView;
        public final TextView gradeView;
        public final TextView salesView;
        public final TextView addressView;

        public ViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_train_cover);
            nameView = itemView.findViewById(R.id.tv_train_name);
            gradeView = itemView.findViewById(R.id.tv_train_grade);
            salesView = itemView.findViewById(R.id.tv_train_sales);
            addressView = itemView.findViewById(R.id.tv_train_address);
        }
    }
}
