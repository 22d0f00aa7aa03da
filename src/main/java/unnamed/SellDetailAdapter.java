package unnamed;

import android.content.Context;

import com.norvilio.music.bean.home.sell.QueryMusicSellBean;

import java.util.List;

/**
 * The similar songs under a song for sale: the same cards as the sale list, with its item
 * listener.
 */
public class SellDetailAdapter extends SellAdapter {

    public SellDetailAdapter(Context context, List<QueryMusicSellBean.DataBean.DataxBean> songs) {
        super(context, songs);
    }
}
