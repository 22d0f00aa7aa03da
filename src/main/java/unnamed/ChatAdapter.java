/*
 * Shows a conversation in item_chat rows, deciding for each message whether it is the current
 * user's by comparing its userId with myId. A match puts the row at the end with the mine bubble;
 * anything else, a null myId included, puts it at the start with the friend bubble. The message
 * list is held by reference, so the caller adds messages and notifies the adapter.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.R;
import com.norvilio.music.bean.my.message.QueryChatMsgBean;

import java.util.List;

/**
 * The conversation with friendId: my messages on the right, the other user's on the left, each
 * with its time.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    private final Context context;
    private final List<QueryChatMsgBean.DataBean> messages;
    private final String myId;

    public ChatAdapter(Context context, List<QueryChatMsgBean.DataBean> messages, String friendId, String myId) {
        this.context = context;
        this.messages = messages;
        this.myId = myId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QueryChatMsgBean.DataBean message = messages.get(position);
        // myId is tested first so equals is never called on null; a message whose userId is null
        // counts as the other user's.
        boolean mine = myId != null && myId.equals(message.getUserId());
        holder.row.setGravity(mine ? Gravity.END : Gravity.START);
        holder.content.setBackgroundResource(mine ? R.drawable.chat_bubble_mine : R.drawable.chat_bubble_friend);
        holder.content.setText(message.getTconText());
        holder.time.setText(message.getCreateTime());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout row;
        public final TextView content;
        public final TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            // The cast requires item_chat's root to be a LinearLayout, because setGravity on it is
            // what moves the row's content to one side.
            row = (LinearLayout) itemView;
            content = itemView.findViewById(R.id.tv_chat_content);
            time = itemView.findViewById(R.id.tv_chat_time);
        }
    }
}
