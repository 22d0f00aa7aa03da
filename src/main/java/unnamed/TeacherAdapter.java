/*
 * Binds teachers from either of two bean lists, through their shared TeacherItem accessors, into
 * rows showing photo, name, teaching age, age, sex, service type and price. Which constructor is
 * used sets the mode. With a type, the check icon is hidden and a row tap hands the bean to the
 * listener. Without one, the check icon toggles the bean's check flag, so selection state lives in
 * the beans rather than in the views.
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
import com.norvilio.music.bean.home.familyorservice.MusicFamilyQueryTeacherBean;
import com.norvilio.music.bean.home.familyorservice.MusicFamilyQueryTeacherByIdBean;
import com.norvilio.music.bean.home.familyorservice.TeacherItem;

import java.util.List;
import com.bumptech.glide.request.RequestOptions;

/**
 * Lists teachers for selection. Each row's check icon mirrors and edits that teacher's check flag.
 * The tutor list's form (made with a type) shows no check icon and tells its listener of a tap.
 */
public class TeacherAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final List<? extends TeacherItem> teachers;
    /**
     * The tutor list's type ("FAMILY"); null on the manage screen, whose rows carry the check icon.
     */
    private String type;
    private OnItemClickListener listener;

    public TeacherAdapter(Context context, List<MusicFamilyQueryTeacherByIdBean.DataBean> data) {
        this.context = context;
        this.teachers = data;
    }

    /**
     * The tutor list's form: no check icon; a tap on a row tells the listener.
     */
    public TeacherAdapter(Context context, List<MusicFamilyQueryTeacherBean.DataBean.DataxBean> data, String type) {
        this.context = context;
        this.teachers = data;
        this.type = type;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_swipe_ly_item, parent, false);
        return new TeacherViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TeacherViewHolder holder = (TeacherViewHolder) viewHolder;
        TeacherItem bean = teachers.get(position);
        // Set from the bean on every bind, so a recycled row always shows its own teacher's
        // selection rather than the previous one's.
        holder.checkIcon.setSelected(bean.isCheck());
        RequestOptions requestOptions = new RequestOptions()
                .transform(new RoundedCornersTransform(this.context, 10))
                .placeholder(R.drawable.icon_default);
        // The image field may hold comma-separated addresses, and only the first is shown:
        // "a.png,b.png" shows "a.png". The field must not be null, because split is called on it
        // directly.
        String[] banners = bean.getTeacherImg().split(",");//图片地址
        Glide.with(context).load(banners[0]).apply(requestOptions).into(holder.avatar);
        holder.nameText.setText(bean.getTeacherName());//老师名称
        holder.teachingAgeText.setText("教龄: " + bean.getTeacherAge());//教龄
        holder.ageText.setText("年龄: " + bean.getAge());
        holder.sexText.setText("性别: " + bean.getTeacherSex());//性别
        holder.serviceTypeText.setText("服务类型: " + bean.getTeachTypeName());//服务类型
        holder.priceText.setText("￥ " + bean.getTeacherPrice());//价钱
        // The cast below holds because a non-null type comes only from the constructor taking
        // DataxBean items. The listener must be set before a row is tapped. The return skips the
        // check-icon handler.
        if (type != null) {
            holder.checkIcon.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> listener.onItemClick((MusicFamilyQueryTeacherBean.DataBean.DataxBean) bean));
            return;
        }
        holder.checkIcon.setOnClickListener(new View.OnClickListener() {
            // The new state is written back to the bean, then notifyDataSetChanged rebinds every
            // row. Each rebind reads isCheck again, which keeps the icons and the beans in
            // agreement.
            @Override
            public void onClick(View v) {
                // 切换选中状态
                holder.checkIcon.setSelected(!holder.checkIcon.isSelected());
                // 同步更新数据模型
                bean.setCheck(holder.checkIcon.isSelected());
                // 刷新列表
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return teachers.size();
    }

    public interface OnItemClickListener {
        void onItemClick(MusicFamilyQueryTeacherBean.DataBean.DataxBean item);
    }

    public class TeacherViewHolder extends RecyclerView.ViewHolder {
        private final ImageView checkIcon;
        private final ImageView avatar;
        private final TextView nameText;
        private final TextView teachingAgeText;
        private final TextView sexText;
        private final TextView serviceTypeText;
        private final TextView ageText;
        private final TextView priceText;

        public TeacherViewHolder(View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.check);
            avatar = itemView.findViewById(R.id.avatar);
            nameText = itemView.findViewById(R.id.nameText);
            teachingAgeText = itemView.findViewById(R.id.teachingAge);
            sexText = itemView.findViewById(R.id.sex);
            serviceTypeText = itemView.findViewById(R.id.serviceType);
            ageText = itemView.findViewById(R.id.age);
            priceText = itemView.findViewById(R.id.price);
        }
    }
}
