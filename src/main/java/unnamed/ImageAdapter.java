/*
 * Fills item_show_image cells through ItemAdapter, one per URL string: holder finds the single
 * ImageView, and bind loads the URL into it with Glide.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvilio.music.R;

import java.util.List;

/**
 * A strip of photos, one cell per URL.
 */
public class ImageAdapter extends ItemAdapter<String, ImageAdapter.ViewHolder> {

    public ImageAdapter(Context context, List<String> images) {
        super(context, images, R.layout.item_show_image);
    }

    @Override
    public ViewHolder holder(View row) {
        return new ViewHolder(row);
    }

    @Override
    public void bind(ViewHolder holder, String item) {
        // load_fail serves as the placeholder while the photo loads, and the
        // RoundedCornersTransform is applied to the loaded image before it is shown.
        Glide.with(context).load(item)
                .apply(new RequestOptions().placeholder(R.drawable.load_fail)
                        .transform(new RoundedCornersTransform(context, 6)))
                .into(holder.image);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_show_image);
        }
    }
}
