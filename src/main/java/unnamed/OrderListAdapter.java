/*
 * Narrows MyOrderAdapter's text-carrying button listeners to two order callbacks by matching the
 * button's text, and maps plain row clicks to a position in the shared list.
 */
package unnamed;

import android.content.Context;

import com.norvilio.music.bean.my.order.MyOrderListBean;

import java.util.List;

/**
 * The refund list's rows (MyRefundActivity): MyOrderAdapter's order rows, whose "删除订单" goes to
 * the delete listener and whose row or "查看订单" goes to the item listener.
 */
public class OrderListAdapter extends MyOrderAdapter {
    /**
     * The same list passed to the superclass, kept so a row click, which carries only the order,
     * can be turned back into a position.
     */
    private final List<MyOrderListBean.DataBean.DataxBean> orders;

    public OrderListAdapter(Context context, List<MyOrderListBean.DataBean.DataxBean> orders) {
        super(context, orders);
        this.orders = orders;
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(MyOrderListBean.DataBean.DataxBean order, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(MyOrderListBean.DataBean.DataxBean order, int position);
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        // Taps on the right button with any other text are ignored.
        setRightButtonListener((text, order, position) -> {
            if (text.equals("删除订单")) {
                listener.onDeleteClick(order, position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // indexOf gives the first entry equal to the order, or -1 if it is no longer in the list.
        setItemClickListener(order -> listener.onItemClick(order, orders.indexOf(order)));
        setLeftButtonListener((text, order, position) -> {
            if (text.equals("查看订单")) {
                listener.onItemClick(order, position);
            }
        });
    }
}
