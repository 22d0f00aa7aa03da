/*
 * Shows a list of orders as RecyclerView rows, each filled from the order's first detail item and
 * styled by its status code. onBindViewHolder first resets the left button's selected state and
 * the text colors captured when the OrderViewHolder was made, then switches on the status to set
 * the button labels, visibility and status text. A tap on the left or right button reports the
 * button's current label with the order and its position, so one listener can tell the actions
 * apart by label. A tap on the row container reports the order. All three listeners must be set
 * before a row is tapped, because the click handlers call them directly.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvilio.music.bean.my.order.MyOrderListBean;

import java.util.List;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class MyOrderAdapter extends RecyclerView.Adapter {
    private final Context context;
    /**
     * Held by reference; row count and contents follow this list. Each order needs at least one
     * detail item, because binding reads index 0.
     */
    private final List<MyOrderListBean.DataBean.DataxBean> orders;
    private MyOrderAdapter.LeftButtonClickListener leftButtonListener;
    private RightButtonClickListener rightButtonListener;
    private ItemClickListener itemClickListener;

    public MyOrderAdapter(Context context, List<MyOrderListBean.DataBean.DataxBean> orders) {
        this.context = context;
        this.orders = orders;
    }

    // 点击事件接口
    public interface ItemClickListener {
        void onItemClick(MyOrderListBean.DataBean.DataxBean order);
    }

    // 设置点击监听器
    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setLeftButtonListener(LeftButtonClickListener listener) {
        this.leftButtonListener = listener;
    }

    public void setRightButtonListener(RightButtonClickListener listener) {
        this.rightButtonListener = listener;
    }

    /**
     * 左边按钮的点击事件
     */
    public interface LeftButtonClickListener {
        /**
         * leftButton carries the label shown at tap time, so a single callback can choose its
         * action from the status-specific text.
         */
        void onLeftButtonClick(String leftButton, MyOrderListBean.DataBean.DataxBean order,int position);
    }

    /**
     * 右边边按钮的点击事件
     */
    public interface RightButtonClickListener {
        void onRightButtonClick(String rightButton, MyOrderListBean.DataBean.DataxBean order, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_order, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderViewHolder viewHolder = (OrderViewHolder) holder;
        MyOrderListBean.DataBean.DataxBean order = orders.get(position);
        // Index 0 must exist: an order with an empty detail list throws here. Only this first item
        // feeds the row's image, name, specification, price, count, subtotal and merchant.
        MyOrderListBean.DataBean.DataxBean.OrderDetailBean orderDetai = order.getOrderDetail().get(0);
        List<MyOrderListBean.DataBean.DataxBean.OrderDetailBean> items = order.getOrderDetail();
        // The specification line shows only when the first item's page type is "YYSB"; every other
        // page type hides it.
        if (!orderDetai.getPageType().equals("YYSB")) {
            viewHolder.getSpecification2().setVisibility(View.GONE);
        } else {
            viewHolder.getSpecification2().setVisibility(View.VISIBLE);
        }
        // This reset is needed because rows are recycled. The "DPJ" and "DSH" cases make the left
        // button selected with white text, and without the reset a reused row with another status
        // would keep that look. The colors come from leftButtonTextColors, which was read from the
        // layout when the holder was created.
        viewHolder.getLeftButton().setSelected(false);
        viewHolder.getLeftButton().setTextColor(viewHolder.leftButtonTextColors);
        // 根据订单状态设置UI、点击事件
        switch (order.getStatus()) {
            case "DPJ": // 待评价
                viewHolder.getRightButton().setVisibility(View.VISIBLE);
                viewHolder.getExtraButton().setVisibility(View.GONE);
                viewHolder.getLeftButton().setVisibility(View.VISIBLE);
                viewHolder.getLeftButton().setText("立即评价");
                viewHolder.getLeftButton().setTextColor(Color.parseColor("#FFFFFF"));
                viewHolder.getLeftButton().setSelected(true);
                viewHolder.getStatusText().setText("待评价");
                viewHolder.getRightButton().setText("删除订单");
                break;

            case "TK":
                viewHolder.getExtraButton().setVisibility(View.GONE);
                viewHolder.getLeftButton().setVisibility(View.VISIBLE);
                viewHolder.getRightButton().setVisibility(View.VISIBLE);
                viewHolder.getLeftButton().setText("查看订单");
                viewHolder.getRightButton().setText("删除订单");
                viewHolder.getStatusText().setText("退款中");
                break;

            case "DFH": // 待发货
                viewHolder.getExtraButton().setVisibility(View.GONE);
                viewHolder.getLeftButton().setVisibility(View.VISIBLE);
                viewHolder.getRightButton().setVisibility(View.VISIBLE);
                viewHolder.getLeftButton().setText("催发货");
                viewHolder.getRightButton().setText("申请退款");
                viewHolder.getStatusText().setText("待发货");
                break;
            case "TKN": // 退款失败
                viewHolder.getExtraButton().setVisibility(View.GONE);
                viewHolder.getLeftButton().setVisibility(View.VISIBLE);
                viewHolder.getRightButton().setVisibility(View.VISIBLE);
                viewHolder.getLeftButton().setText("查看订单");
                viewHolder.getRightButton().setText("联系商家");
                viewHolder.getStatusText().setText("退款失败");
                break;
            case "DSH": // 待收货
                viewHolder.getExtraButton().setVisibility(View.GONE);
                viewHolder.getLeftButton().setVisibility(View.VISIBLE);
                viewHolder.getRightButton().setVisibility(View.VISIBLE);
                viewHolder.getLeftButton().setText("确认收货");
                viewHolder.getLeftButton().setSelected(true);
                viewHolder.getStatusText().setText("待收货");
                viewHolder.getLeftButton().setTextColor(Color.parseColor("#FFFFFF"));
                viewHolder.getRightButton().setText("申请退款");
                break;
            case "TKY": // 退款成功
                viewHolder.getExtraButton().setVisibility(View.GONE);
                viewHolder.getLeftButton().setVisibility(View.VISIBLE);
                viewHolder.getRightButton().setVisibility(View.VISIBLE);
                viewHolder.getLeftButton().setText("查看订单");
                viewHolder.getRightButton().setText("删除订单");
                viewHolder.getStatusText().setText("退款成功");
                break;
            case "DZF":
                viewHolder.getExtraButton().setVisibility(View.GONE);
                viewHolder.getLeftButton().setVisibility(View.VISIBLE);
                viewHolder.getRightButton().setVisibility(View.VISIBLE);
                viewHolder.getLeftButton().setText("去付款");
                viewHolder.getRightButton().setText("取消订单");
                viewHolder.getStatusText().setText("待支付");
                break;

            case "YQX":
                viewHolder.getRightButton().setVisibility(View.GONE);
                viewHolder.getExtraButton().setVisibility(View.GONE);
                viewHolder.getLeftButton().setVisibility(View.VISIBLE);
                viewHolder.getLeftButton().setText("删除订单");
                viewHolder.getStatusText().setText("交易已取消");
                break;

            case "CLOSED":
                viewHolder.getExtraButton().setVisibility(View.GONE);
                viewHolder.getLeftButton().setVisibility(View.GONE);
                viewHolder.getRightButton().setVisibility(View.GONE);
                viewHolder.getStatusText().setText("订单已关闭");
                break;
        }
        // 赋值
        String image = items.get(0).getImage();
        // The image field may list several addresses separated by commas, and only the first is
        // loaded: "a.jpg,b.jpg" loads "a.jpg". It is rounded by RoundedCornersTransform with 10
        // and shows a placeholder while loading.
        if (image != null) {
            RequestManager requestBuilder = Glide.with(context);
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(2131689480)
                    .transform(new RoundedCornersTransform(context, 10));

            String[] split = image.split(",");
            requestBuilder.load(split[0]).apply(requestOptions).into(viewHolder.getProductImage());
        } else {
            // For a null image, the pending Glide load is cleared and the drawable removed, so a
            // recycled row does not keep another order's picture.
            Glide.with(context).clear(viewHolder.getProductImage());
            viewHolder.getProductImage().setImageDrawable(null);
        }
        //商品名称
        viewHolder.getProductName2().setText(items.get(0).getProductName());
        //规格
        viewHolder.getSpecification2().setText(items.get(0).getSpecification() == null ? "null" : items.get(0).getSpecification());//规格
        //单价
        viewHolder.getPrice2().setText("￥" + items.get(0).getPrice());
        //数量
        viewHolder.getCount2().setText("X" + items.get(0).getCount());
        //实付
        viewHolder.getSubTotalPrice2().setText("实付：" + items.get(0).getSubTotalPrice());
        //商家
        viewHolder.getMerchantName2().setText(items.get(0).getMerchantName());
        // 左按钮点击事件
        viewHolder.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is read from the button at tap time, so it matches the text the switch
                // set for this status. Order and position are the ones captured when this row was
                // bound.
                leftButtonListener.onLeftButtonClick(viewHolder.getLeftButton().getText().toString(), order, position);
            }
        });
        // 右按钮点击事件
        viewHolder.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the left button: the listener gets the right button's current label,
                // such as the text for a refund or a deletion, with the bound order and position.
                rightButtonListener.onRightButtonClick(viewHolder.getRightButton().getText().toString(), order, position);
            }
        });
        // 将全局监听设置给每一个条目
        viewHolder.getContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps hand over the whole order rather than its position.
                itemClickListener.onItemClick(order);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids equal the position, so they identify a slot in the list rather than a particular
        // order.
        return position;
    }


    /**
     * Looks up the row's views by id once, when the item layout is inflated, so binding needs no
     * further lookups.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        private final TextView merchantName;
        private final ImageView productImage;
        private final TextView productName;
        private final TextView specification;
        private final TextView price;
        private final TextView count;
        private final TextView statusText;
        private final TextView subTotalPrice;
        private final TextView leftButton;
        private final ColorStateList leftButtonTextColors;
        private final ConstraintLayout container;
        private final TextView rightButton;
        private final TextView extraButton;
        private final View bottomBar;

        public OrderViewHolder(View itemView) {
            super(itemView);
            merchantName = itemView.findViewById(R.id.merchantName);
            container = itemView.findViewById(R.id.container);
            productImage = itemView.findViewById(R.id.productImage2);
            productName = itemView.findViewById(R.id.productName);
            specification = itemView.findViewById(R.id.specification2);
            price = itemView.findViewById(R.id.price2);
            count = itemView.findViewById(R.id.count2);
            statusText = itemView.findViewById(R.id.statusText);
            subTotalPrice = itemView.findViewById(R.id.subTotalPrice2);
            leftButton = itemView.findViewById(R.id.leftButton);
            // Read from the freshly inflated layout before any bind changes it, and reused by
            // onBindViewHolder to restore the left button's default colors.
            leftButtonTextColors = leftButton.getTextColors();
            rightButton = itemView.findViewById(R.id.rightButton);
            extraButton = itemView.findViewById(R.id.extraButton);
            bottomBar = itemView.findViewById(R.id.bottomBar);
        }

        public TextView getMerchantName2() {
            return merchantName;
        }

        public ConstraintLayout getContainer() {
            return container;
        }

        public TextView getLeftButton() {
            return leftButton;
        }

        public TextView getRightButton() {
            return rightButton;
        }

        public TextView getStatusText() {
            return statusText;
        }

        public ImageView getProductImage() {
            return productImage;
        }

        public TextView getProductName2() {
            return productName;
        }

        public TextView getSpecification2() {
            return specification;
        }

        public TextView getPrice2() {
            return price;
        }

        public TextView getCount2() {
            return count;
        }

        public TextView getSubTotalPrice2() {
            return subTotalPrice;
        }

        public TextView getExtraButton() {
            return extraButton;
        }
    }
}
