package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.R;
import com.norvilio.music.bean.my.message.SystemBean;

import java.util.List;

/**
 * The system messages: each row shows the message's text and when it was sent.
 */
public class SystemMessageAdapter extends RecyclerView.Adapter<SystemMessageAdapter.ViewHolder> {
    private final Context context;
    private final List<SystemBean.DataBean> messages;

    public SystemMessageAdapter(Context context, List<SystemBean.DataBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text_time, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SystemBean.DataBean message = messages.get(position);
        holder.content.setText(message.getInformContent());
        holder.time.setText(message.getCreateTime());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView content;
        public final TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.tv_item_text);
            time = itemView.findViewById(R.id.tv_item_time);
        }
    }
}
