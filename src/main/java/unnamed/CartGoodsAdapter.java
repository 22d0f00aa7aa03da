/*
 * Binds each cart item to an item_cart row: the first of its comma-separated pictures, the name,
 * the price after ￥ and the count after x, with the check box hidden. The list is read on every
 * bind and count, so the caller changes it in place and notifies; CartAdapter extends this and
 * shows the box again after calling this bind.
 */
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
 * The goods being checked out: picture, name, unit price and count, in the cart's rows without
 * their check box.
 */
public class CartGoodsAdapter extends RecyclerView.Adapter<CartGoodsAdapter.ViewHolder> {
    public Context context;
    /**
     * Kept by reference and public, so subclasses read items from it by position.
     */
    public List<QueryShopCarBean.DataBean> list;

    public CartGoodsAdapter(Context context, List<QueryShopCarBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cart, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        QueryShopCarBean.DataBean item = list.get(position);
        // Only the text before the first comma is loaded, e.g. "a.jpg,b.jpg" gives "a.jpg"; a null
        // image string is passed to Glide as null instead of calling split on it.
        Glide.with(holder.image).load(item.getProductImg() == null ? null : item.getProductImg().split(",")[0]).into(holder.image);
        holder.name.setText(item.getProductName());
        holder.price.setText("￥" + item.getPrice());
        holder.num.setText("x" + item.getNum());
        // Hidden on every bind so a reused row never keeps a visible box; CartAdapter turns it
        // back on after this call.
        holder.check.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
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
