package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvilio.music.R;
import com.norvilio.music.bean.my.shop.QueryShopCarBean;

import java.util.List;

/**
 * The cart's rows: check box, picture, name, unit price and count. Tapping the check box flips the
 * item's checkStatus, then tells the listener the row.
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {
    public Context context;
    public List<QueryShopCarBean.DataBean> list;
    public OnItemClickListener listener;

    public CartAdapter(Context context, List<QueryShopCarBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cart, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QueryShopCarBean.DataBean item = list.get(position);
        Glide.with(holder.image).load(item.getProductImg() == null ? null : item.getProductImg().split(",")[0]).into(holder.image);
        holder.name.setText(item.getProductName());
        holder.price.setText("￥" + item.getPrice());
        holder.num.setText("x" + item.getNum());
        holder.check.setSelected(Boolean.TRUE.equals(item.getCheckStatus()));
        holder.check.setOnClickListener(v -> {
            item.setCheckStatus(!Boolean.TRUE.equals(item.getCheckStatus()));
            holder.check.setSelected(item.getCheckStatus());
            if (listener != null) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView check, image;
        public TextView name, price, num;

        public ViewHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.iv_cart_check);
            image = itemView.findViewById(R.id.iv_cart_img);
            name = itemView.findViewById(R.id.tv_cart_name);
            price = itemView.findViewById(R.id.tv_cart_price);
            num = itemView.findViewById(R.id.tv_cart_num);
        }
    }
}
