/*
 * Shows a list of service entries as rows with a cover image, name, role icon, sales count, grade,
 * price and a check icon the user can toggle. onCreateViewHolder inflates a row layout and
 * ServiceViewHolder looks up its views once; onBindViewHolder fills them from the list element at
 * that position and attaches the click handlers. Each row's checked state is stored in its data
 * bean, not in the view, and the two listeners get that bean.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvilio.music.bean.home.familyorservice.MusicServiceQueryByIdServiceBean;

import java.util.List;
import com.bumptech.glide.request.RequestOptions;

//Service服务实体适配器
public class MusicServiceAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Held by reference from the constructor; getItemCount reads its size and the check toggle
     * writes into its elements.
     */
    private final List<MusicServiceQueryByIdServiceBean.DataBean> dataList;
    private OnItemClickListener itemClickListener;
    private OnItemSelectListener itemSelectListener;

    public MusicServiceAdapter(Context context, List<MusicServiceQueryByIdServiceBean.DataBean> data){
        this.context=context;
        this.dataList=data;
    }

    /**
     * Told of a tap on a row (the seller's services on the detail screen: buy that one).
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Told after a tap on a row's check icon.
     */
    public void setOnItemSelectListener(OnItemSelectListener listener) {
        itemSelectListener = listener;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,  int position) {
        ServiceViewHolder holder=(ServiceViewHolder) viewHolder;
        MusicServiceQueryByIdServiceBean.DataBean data=dataList.get(position);
        // Restored from the bean on every bind because holders are reused for other positions;
        // without this a reused row would show the previous item's check state.
        holder.checkIcon.setSelected(data.isCheck());

        RequestOptions Options=new RequestOptions()
                .transform(new RoundedCornersTransform(context,10)) //圆角角度
                .placeholder(2131689480);
        // The cover field can hold several comma-separated URLs and only the first is loaded, e.g.
        // "a.jpg,b.jpg" gives "a.jpg"; with no comma the whole string is used.
        String[] limit=data.getCoverUrl().split(",");
        Glide.with(context).load(limit[0]).apply(Options).into(holder.coverImage);

        holder.serviceName.setText(data.getServiceName());

        // Only role ids "3" and "1" set an icon; any other id leaves the role icon untouched.
        if (data.getRoleId().equals("3")){
            Glide.with(context).load(2131231063).into(holder.roleIcon);
        } else if (data.getRoleId().equals("1")) {
            Glide.with(context).load(2131231074).into(holder.roleIcon);
        }

        holder.salesText.setText("销量: "+data.getSalesVolume());

        // A missing grade is shown as 5.0.
        if (data.getServiceGrade()==null){
            holder.gradeText.setText("评分: 5.0");
        }else {
            holder.gradeText.setText("评分: "+data.getServiceGrade());
        }

        holder.priceText.setText("￥ "+data.getServicePrice());

        holder.checkIcon.setOnClickListener(v -> {
            // Flips the icon, stores the new state in the bean, then rebinds every row so all rows
            // match their beans; the listener runs last, so it sees the updated flag.
            holder.checkIcon.setSelected(!holder.checkIcon.isSelected());
            data.setCheck(holder.checkIcon.isSelected());
            notifyDataSetChanged();
            if (itemSelectListener != null) {
                itemSelectListener.onItemSelect(data);
            }
        });
        // A tap anywhere on the row passes the bean on, or does nothing if no listener is set.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(data);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // 加载条目布局，创建ViewHolder
        View itemView = LayoutInflater.from(context).inflate(2131558758, parent, false);
        return new ServiceViewHolder(itemView);
    }

    public interface OnItemClickListener {
        void onItemClick(MusicServiceQueryByIdServiceBean.DataBean dataBean);
    }

    public interface OnItemSelectListener {
        void onItemSelect(MusicServiceQueryByIdServiceBean.DataBean dataBean);
    }

    // ViewHolder 用于缓存View，避免每次滚动时都重新inflate
    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        public final ImageView checkIcon,coverImage,roleIcon;
        public final TextView serviceName,salesText,gradeText,priceText;

        public ServiceViewHolder( View view) {
            super(view);
            checkIcon = view.findViewById(R.id.recyclerItem_service_imageView_check);
            coverImage = view.findViewById(R.id.recyclerItem_service_imageView_cover);
            serviceName = view.findViewById(R.id.recyclerItem_service_textView_name);
            roleIcon = view.findViewById(R.id.recyclerItem_service_imageView_role);
            salesText = view.findViewById(R.id.recyclerItem_service_textView_sales);
            gradeText = view.findViewById(R.id.recyclerItem_service_textView_grade);
            priceText = view.findViewById(R.id.recyclerItem_service_textView_price);
        }
    }
}
