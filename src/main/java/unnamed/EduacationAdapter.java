/*
 * Lists the given videos in the item_manage_class row and reuses ClassAdapter's ViewHolder. bind
 * shows the cover, the name, and the type with its creation time. It copies each item's check flag
 * onto the tick view and sets a row click that flips the flag.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.eduacation.QueryEduacationByIdBean.DataBean;

import java.util.ArrayList;

/**
 * The user's own videos on MusicEduacationManageActivity. A tap on a row ticks or unticks it (the
 * item's check flag), which the delete button reads.
 */
public class EduacationAdapter extends ItemAdapter<DataBean, ClassAdapter.ViewHolder> {

    public EduacationAdapter(Context context, ArrayList<DataBean> items) {
        super(context, items, R.layout.item_manage_class);
    }

    @Override
    public ClassAdapter.ViewHolder holder(View row) {
        return new ClassAdapter.ViewHolder(row);
    }

    @Override
    public void bind(ClassAdapter.ViewHolder holder, DataBean item) {
        // String.valueOf turns a null cover into the text "null" rather than passing null to
        // Glide.
        Glide.with(context).load(String.valueOf(item.getTeachCover())).apply(new RequestOptions().placeholder(R.mipmap.ic_launcher)).into(holder.coverView);
        holder.nameView.setText(item.getTeachName());
        holder.priceView.setText(item.getTeachTypeName() + "  " + item.getCreateTime());
        // Holders are recycled, so the tick is reset from the item on every bind and never keeps
        // an earlier row's state.
        holder.checkView.setSelected(item.isCheck());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is flipped first and the view is then copied from it, so the two always
                // agree.
                item.setCheck(!item.isCheck());
                holder.checkView.setSelected(item.isCheck());
            }
        });
    }
}
