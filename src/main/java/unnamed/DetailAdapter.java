/*
 * Shows a list of image URLs through ItemAdapter. The constructor passes the list and the
 * item_dev_detail_image row to ItemAdapter, holder wraps each row in a ViewHolder that finds its
 * ImageView once, and bind has Glide load the URL into that view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvilio.music.R;

import java.util.List;

/**
 * The detail pictures of a device, one full-width image per URL.
 */
public class DetailAdapter extends ItemAdapter<String, DetailAdapter.ViewHolder> {

    public DetailAdapter(Context context, List<String> imageUrls) {
        super(context, imageUrls, R.layout.item_dev_detail_image);
    }

    @Override
    public ViewHolder holder(View row) {
        return new ViewHolder(row);
    }

    @Override
    public void bind(ViewHolder holder, String item) {
        // The URL string goes to Glide unchanged, and the station drawable is shown until its
        // image arrives.
        Glide.with(context).load(item).placeholder(R.drawable.station).into(holder.image);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            // The view is looked up once per row, so each rebind only starts a new image load.
            image = itemView.findViewById(R.id.iv_dev_detail_image);
        }
    }
}
