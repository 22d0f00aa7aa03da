package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The message list's rows.
 */
public class MessageAdapter extends StringListAdapter {

    public MessageAdapter(Context context, List<String> items) {
        super(context, items);
    }

    /**
     * The rows offer no action yet, so the listener has nothing to be told.
     */
    public void setListener(Listener listener) {
    }

    public interface Listener {
    }
}
