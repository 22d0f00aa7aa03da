/*
 * Shows equipment items in a RecyclerView using the item_art_device row. Binding fills in the
 * name, grade, sales, address and price text, with defaults when grade or sales are missing. It
 * loads the first image URL through Glide and shows the corner badge only on the first row. A tap
 * on a card hands that row's item to the listener set with setItemClickListener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.dev.QueryMusicDevBean;
import com.norvilio.music.bean.home.dev.QueryMusicDevBean.DataBean.DataxBean;

import java.util.List;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class DeviceAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Kept by reference and never replaced, so the caller's list decides the item count.
     */
    public final List<QueryMusicDevBean.DataBean.DataxBean> devices;
    /**
     * Scratch holder for the URL chosen during the latest bind; every bind overwrites it.
     */
    public String imageUrl;
    /**
     * Called without a null check when a card is tapped, so it must be set before rows can be
     * clicked. The card listener is set again on every bind so it refers to the item now shown in
     * the recycled holder.
     */
    public OnItemClickListener itemClickListener;

    // 点击事件接口
    public interface OnItemClickListener {
        void onItemClick(DataxBean device);
    }

    // 设置点击监听器
    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    // ViewHolder 类用于缓存子视图
    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public final ImageView coverView;
        public final TextView nameView;
        public final TextView gradeView;
        public final TextView salesView;
        public final TextView addressView;
        public final TextView priceView;
        public final TextView badgeView;
        public final CardView cardView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cv_device_card);
            coverView = itemView.findViewById(R.id.iv_device_cover);
            nameView = itemView.findViewById(R.id.tv_device_name);
            TextView topSellerView = itemView.findViewById(R.id.tv_top_seller);
            badgeView = itemView.findViewById(R.id.tv_device);
            gradeView = itemView.findViewById(R.id.tv_device_grade);
            salesView = itemView.findViewById(R.id.tv_device_sales_volume);
            priceView = itemView.findViewById(R.id.tv_device_price);
            addressView = itemView.findViewById(R.id.tv_device_address);
        }
    }

    public DeviceAdapter(Context context, List<DataxBean> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
        DataxBean item = devices.get(position);

        // 设置文本内容
        viewHolder.nameView.setText(item.getEquipmentName());

        // A missing grade shows as "5.0" and missing sales as "销量: 0"; present values are shown as
        // they are.
        viewHolder.gradeView.setText(item.getEquipmentGrade() == null ? "5.0" : item.getEquipmentGrade().toString());
        viewHolder.salesView.setText(item.getSalesVolume() == null ? "销量: 0" : "销量: " + item.getSalesVolume());
        viewHolder.addressView.setText(item.getAddress());
        viewHolder.priceView.setText("￥"+item.getEquipmentPrice());

        // 加载图片
        String imgUrl = item.getImgUrl();
        // Reset on each bind so an item with no image URL does not reuse the previous row's URL.
        // When a URL is present, only the part before the first comma is kept, e.g. "a.jpg,b.jpg"
        // gives "a.jpg".
        imageUrl = null;
        if (imgUrl != null){
            imageUrl = imgUrl.split(",")[0];
        }
        //展示图片
        RequestManager requestManager = Glide.with(context);
        requestManager.load(imageUrl)
                .apply(new RequestOptions()
                .placeholder(R.mipmap.ic_launcher)
                )
                .into(viewHolder.coverView);

        // 仅第一项显示左上角标签
        if (position == 0) {
            // Both branches are needed because holders are recycled: a holder reused away from
            // position 0 must hide a badge it showed earlier.
            viewHolder.badgeView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.badgeView.setVisibility(View.GONE);
        }

        // 设置点击事件
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 触发点击函数
                itemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_art_device, parent, false);
        return new DeviceViewHolder(itemView);
    }


}
