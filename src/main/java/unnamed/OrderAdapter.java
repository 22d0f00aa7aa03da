/*
 * Binds the merchant centre's sold order lines into item_merchant_order rows through ItemAdapter:
 * holder wraps a new row in a ViewHolder that looks its views up once, and bind fills those views
 * for each order, turning the status code into words with statusText and choosing which buttons
 * the row shows. The two button listeners are fields read only when a button is tapped, so a
 * listener set after rows were bound still receives their taps. Each tap hands over the button's
 * current text, which is how a listener tells the status-dependent actions apart.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvilio.music.R;
import com.norvilio.music.bean.my.order.MyMerchantCenterOrderBean;

import java.util.List;

/**
 * The merchant centre's rows, one per sold order line. A line waiting to ship offers "填写单号";
 * a refund application offers "同意退款" (the action listener) and "拒绝退款" (the refund
 * listener). The listeners get the button's text, the row and its position.
 */
public class OrderAdapter extends ItemAdapter<MyMerchantCenterOrderBean.DataBean.DataxBean, OrderAdapter.ViewHolder> {
    /**
     * Both stay null until set; while null, taps on the buttons do nothing.
     */
    private OnActionClickListener actionClickListener;
    private OnRefundClickListener refundClickListener;

    public OrderAdapter(Context context, List<MyMerchantCenterOrderBean.DataBean.DataxBean> orders) {
        super(context, orders, R.layout.item_merchant_order);
    }

    @Override
    public ViewHolder holder(View row) {
        return new ViewHolder(row);
    }

    public interface OnItemClickListener extends ItemAdapter.OnItemClickListener<MyMerchantCenterOrderBean.DataBean.DataxBean> {
    }

    public interface OnActionClickListener {
        void onActionClick(String text, MyMerchantCenterOrderBean.DataBean.DataxBean order, int position);
    }

    public interface OnRefundClickListener {
        void onRefundClick(String text, MyMerchantCenterOrderBean.DataBean.DataxBean order, int position);
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        actionClickListener = listener;
    }

    public void setOnRefundClickListener(OnRefundClickListener listener) {
        refundClickListener = listener;
    }

    /**
     * The words a merchant reads for a status.
     */
    public static String statusText(String status) {
        // Any code not listed, e.g. "XYZ", falls to the default and reads "已完成"; a null status
        // makes the String switch throw NullPointerException.
        switch (status) {
            case "DZF":
                return "待付款";
            case "DFH":
                return "待发货";
            case "DSH":
                return "已发货";
            case "DPJ":
                return "已收货";
            case "TK":
                return "退款申请中";
            case "TKY":
                return "已退款";
            case "TKN":
                return "已拒绝退款";
            case "YQX":
                return "已取消";
            default:
                return "已完成";
        }
    }

    /**
     * Silences the lint warning about building display text by concatenation in setText.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void bind(ViewHolder holder, MyMerchantCenterOrderBean.DataBean.DataxBean order) {
        holder.outTradeNoText.setText("订单编号: " + order.getOutTradeNo());
        holder.statusText.setText(statusText(order.getStatus()));
        // The image field may hold several comma-separated addresses; only the first loads, so
        // "a.jpg,b.jpg" shows "a.jpg". A null image skips the split and passes null to Glide.
        Glide.with(context).load(order.getImage() == null ? null : order.getImage().split(",")[0])
                .apply(new RequestOptions().placeholder(R.mipmap.img_default).transform(new RoundedCornersTransform(context, 10)))
                .into(holder.productImage);
        holder.productNameText.setText(order.getProdcutName());
        holder.specificationText.setText(order.getSpecification());
        holder.priceText.setText("￥" + order.getPrice());
        holder.countText.setText("X" + order.getCount());
        holder.totalText.setText("实付：" + order.getSubTotalPrice());
        holder.consigneeText.setText(order.getConsigneeName() + " " + order.getConsigneePhone());
        // Both buttons are hidden first because holders are recycled: a holder last bound to a
        // "TK" row would otherwise keep both buttons visible when it shows a "DSH" order.
        holder.actionButton.setVisibility(View.GONE);
        holder.refundButton.setVisibility(View.GONE);
        // "DFH" shows only the action button, "TK" shows both, and every other status shows
        // neither.
        if (order.getStatus().equals("DFH")) {
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.actionButton.setText("填写单号");
        } else if (order.getStatus().equals("TK")) {
            holder.actionButton.setVisibility(View.VISIBLE);
            holder.actionButton.setText("同意退款");
            holder.refundButton.setVisibility(View.VISIBLE);
            holder.refundButton.setText("拒绝退款");
        }
        // Set on every bind so a recycled holder reports the order it now shows. The position is
        // read at tap time, so it follows moves since binding, and it can be
        // RecyclerView.NO_POSITION (-1) while the row is being removed.
        holder.actionButton.setOnClickListener(v -> {
            if (actionClickListener != null) {
                actionClickListener.onActionClick(holder.actionButton.getText().toString(), order, holder.getAdapterPosition());
            }
        });
        holder.refundButton.setOnClickListener(v -> {
            if (refundClickListener != null) {
                refundClickListener.onRefundClick(holder.refundButton.getText().toString(), order, holder.getAdapterPosition());
            }
        });
    }

    /**
     * Holds the row's views, found once per row, so bind does no lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView outTradeNoText;
        public final TextView statusText;
        public final ImageView productImage;
        public final TextView productNameText;
        public final TextView specificationText;
        public final TextView priceText;
        public final TextView countText;
        public final TextView totalText;
        public final TextView consigneeText;
        public final TextView actionButton;
        public final TextView refundButton;

        public ViewHolder(View itemView) {
            super(itemView);
            outTradeNoText = itemView.findViewById(R.id.tv_merchant_order_no);
            statusText = itemView.findViewById(R.id.tv_merchant_order_status);
            productImage = itemView.findViewById(R.id.iv_merchant_order_image);
            productNameText = itemView.findViewById(R.id.tv_merchant_order_name);
            specificationText = itemView.findViewById(R.id.tv_merchant_order_specification);
            priceText = itemView.findViewById(R.id.tv_merchant_order_price);
            countText = itemView.findViewById(R.id.tv_merchant_order_count);
            totalText = itemView.findViewById(R.id.tv_merchant_order_total);
            consigneeText = itemView.findViewById(R.id.tv_merchant_order_consignee);
            actionButton = itemView.findViewById(R.id.tv_merchant_order_action);
            refundButton = itemView.findViewById(R.id.tv_merchant_order_refund);
        }
    }
}
