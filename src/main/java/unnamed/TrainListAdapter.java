package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
public class TrainListAdapter extends RecyclerView.Adapter<TrainListAdapter.ViewHolder> {
    public final Context context;
    public final List<DataxBean> items;
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(DataxBean bean);
    }

    public TrainListAdapter(Context context, List<DataxBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_train, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataxBean item = items.get(position);
        String image = item.getTrainingImg() == null ? "" : item.getTrainingImg().split(",")[0];
        Glide.with(context).load(image).apply(new RequestOptions().placeholder(R.mipmap.ic_launcher)).into(holder.coverView);
        holder.nameView.setText(item.getTrainingName());
        holder.gradeView.setText((item.getTrainingGrade() == null ? "5.0" : item.getTrainingGrade()) + "分");
        holder.salesView.setText("销量 " + (item.getSalesVolume() == null ? 0 : item.getSalesVolume()));
        holder.addressView.setText(item.getTrainingAddress());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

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
