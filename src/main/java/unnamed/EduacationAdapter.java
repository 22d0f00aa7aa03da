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
import com.norvilio.music.bean.home.eduacation.QueryEduacationByIdBean.DataBean;

import java.util.ArrayList;

/**
 * The user's own videos on MusicEduacationManageActivity. A tap on a row ticks or unticks it (the
 * item's check flag), which the delete button reads.
 */
public class EduacationAdapter extends RecyclerView.Adapter<ClassAdapter.ViewHolder> {
    public final Context context;
    public final ArrayList<DataBean> items;

    public EduacationAdapter(Context context, ArrayList<DataBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ClassAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_manage_class, parent, false));
    }

    @Override
    public void onBindViewHolder(ClassAdapter.ViewHolder holder, int position) {
        DataBean item = items.get(position);
        Glide.with(context).load(String.valueOf(item.getTeachCover())).apply(new RequestOptions().placeholder(R.mipmap.ic_launcher)).into(holder.coverView);
        holder.nameView.setText(item.getTeachName());
        holder.priceView.setText(item.getTeachTypeName() + "  " + item.getCreateTime());
        holder.checkView.setSelected(item.isCheck());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setCheck(!item.isCheck());
                holder.checkView.setSelected(item.isCheck());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
