/*
 * Implements PictureSelector's ImageEngine with Glide, so the picker draws thumbnails, folder
 * covers, grid cells, GIFs and previews through one loader. create() builds the instance on its
 * first call and returns that same one afterwards. Both preview overloads end in one method. It
 * hides the long-image view, shows the plain one, and follows each onShowLoading with one
 * onHideLoading, whether the load fails or succeeds.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The image engine the photo picker (PictureSelector) loads its thumbnails and previews with:
 * Glide. One shared instance, from create().
 */
public class ImageEngineFactory implements ImageEngine {
    /**
     * Null until the first create().
     */
    private static ImageEngineFactory instance;

    private ImageEngineFactory() {
    }

    public static ImageEngineFactory create() {
        if (instance == null) {
            instance = new ImageEngineFactory();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Preview of a picked image: shown in imageView (the long-image view stays hidden), with the
     * loading callback told when it starts and ends.
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                          OnImageCompleteCallback callback) {
        // The picker may pass no long-image view, so it is hidden only when present.
        if (longImageView != null) {
            longImageView.setVisibility(View.GONE);
        }
        imageView.setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.onShowLoading();
        }
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onHideLoading();
                }
                // Returning false in both callbacks lets Glide finish normally: on success it
                // still sets the drawable into imageView, where true would stop that.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onHideLoading();
                }
                return false;
            }
        }).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView) {
        // With no callback, no loading indicator is shown or hidden.
        loadImage(context, url, imageView, longImageView, null);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Folder covers are decoded at 180 by 180 and cropped to fill, so the picker doesn't hold
        // full-size bitmaps for small cells.
        Glide.with(context).load(url)
                .apply(new RequestOptions().override(180, 180).centerCrop()
                        .placeholder(com.luck.picture.lib.R.drawable.picture_image_placeholder))
                .into(imageView);
    }

    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        // asGif decodes the file as an animated GIF rather than a still first frame.
        Glide.with(context).asGif().load(url).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Grid cells work as folder covers do but at 200 by 200.
        Glide.with(context).load(url)
                .apply(new RequestOptions().override(200, 200).centerCrop()
                        .placeholder(com.luck.picture.lib.R.drawable.picture_image_placeholder))
                .into(imageView);
    }
}
