/*
 * Shows a list of art classes in a RecyclerView, one item_art_class row per element. Each row
 * loads the first cover URL through Glide and fills in the title, age stage, class time and price
 * text. Taps on the cover and on the enroll button are passed, with that row's item, to two
 * listeners set from outside. setData swaps in a new list and redraws every row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.train.QueryClassBean.DataBean.ArtClassVoListBean;

import java.util.List;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class ArtClassAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Not final because setData replaces it; getItemCount and onBindViewHolder read it directly,
     * so it must not be null.
     */
    public List<ArtClassVoListBean> items;
    /**
     * Both listeners are called without a null check when a row is tapped, so they must be set
     * before rows can be clicked.
     */
    public OnClassItemClickListener itemClickListener;
    public OnEnrollClickListener enrollClickListener;

    public interface OnClassItemClickListener {
        void onItemClick(ArtClassVoListBean item);
    }
    public interface OnEnrollClickListener {
        void onEnrollClick(ArtClassVoListBean item);
    }
    public void setEnrollClickListener(OnEnrollClickListener listener) {
        this.enrollClickListener = listener;
    }
    public void setItemClickListener(OnClassItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Caches the row's views, looked up once when the row is inflated, so each rebind only sets
     * values.
     */
    public class ArtClassViewHolder extends RecyclerView.ViewHolder {
        public final ImageView coverView;
        public final TextView titleView;
        public final TextView ageStageView;
        public final TextView classTimeView;
        public final TextView priceView;
        public final Button enrollButton;

        public ArtClassViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_train_class_cover);
            titleView = itemView.findViewById(R.id.tv_train_class_title);
            ageStageView = itemView.findViewById(R.id.tv_train_age_stage);
            classTimeView = itemView.findViewById(R.id.tv_train_class_time);
            TextView classPriceTextView = itemView.findViewById(R.id.tv_train_class_jiage);
            priceView = itemView.findViewById(R.id.tv_train_class_price);
            TextView classZhekouTextView = itemView.findViewById(R.id.tv_train_class_zhekou);
            enrollButton = itemView.findViewById(R.id.btn_enroll);


        }
    }

    public ArtClassAdapter(Context context, List<ArtClassVoListBean> items) {
        this.context = context;
        this.items = items;
    }
//设置更新数据的方法
    public void setData(List<ArtClassVoListBean> newData) {
        // The list reference is stored rather than copied, and notifyDataSetChanged then redraws
        // all rows.
        this.items = newData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArtClassViewHolder viewHolder = (ArtClassViewHolder) holder;
        ArtClassVoListBean item = items.get(position);

        // The cover field may hold several comma-separated URLs and only the first is shown, e.g.
        // "a.jpg,b.jpg" loads "a.jpg", with the launcher icon as placeholder.
        RequestManager requestManager = Glide.with(context);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_launcher);
        requestManager.load(item.getClassCover().split(",")[0])
                .apply(options)
                .into(viewHolder.coverView);
        //封面的监听
        viewHolder.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listeners are set again on every bind because holders are recycled; each new
                // listener captures the item at the current position.
                itemClickListener.onItemClick(item);
            }
        });
        //报名的监听
        viewHolder.enrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enrollClickListener.onEnrollClick(item);
            }
        });
        viewHolder.titleView.setText(item.getClassName());
        viewHolder.ageStageView.setText(item.getAgeStage());
        viewHolder.classTimeView.setText(item.getClassTime());
        // getClassPrice returns an object, so toString turns it into the displayed text.
        viewHolder.priceView.setText(item.getClassPrice().toString());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_art_class, parent, false);
        return new ArtClassViewHolder(itemView);
    }


}
