package unnamed;

import android.content.Context;

import com.norvilio.music.bean.my.message.SystemBean;

import java.util.List;

/**
 * The system messages: each row shows the message's text and when it was sent.
 */
public class SystemMessageAdapter extends TextTimeAdapter<SystemBean.DataBean> {

    public SystemMessageAdapter(Context context, List<SystemBean.DataBean> messages) {
        super(context, messages);
    }

    @Override
    public void bind(ViewHolder holder, SystemBean.DataBean message) {
        holder.text.setText(message.getInformContent());
        holder.time.setText(message.getCreateTime());
    }
}
