/*
 * Reuses FansAdapter's rows unchanged. Its setter turns an OnFollowListener into FansAdapter's
 * attention listener through a method reference, so the listener gets the same user id and earlier
 * follow state.
 */
package unnamed;

import android.content.Context;

import com.norvilio.music.bean.my.QueryMyFollowFansBean;

import java.util.List;

/**
 * The users I follow, in FansAdapter's rows.
 */
public class FollowAdapter extends FansAdapter {

    public FollowAdapter(Context context, List<QueryMyFollowFansBean.DataBean.DataxBean> items) {
        super(context, items);
    }

    public void setOnFollowListener(OnFollowListener listener) {
        setOnAttentionClickListener(listener::onFollow);
    }

    public interface OnFollowListener {
        void onFollow(String attentionUserId, boolean following);
    }
}
