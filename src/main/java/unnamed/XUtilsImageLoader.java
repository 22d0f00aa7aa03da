/*
 * Loads images with the xUtils library for BaseImageLoader. displayImage binds a URL into an
 * ImageView with loading and failure drawables and a size, while loadDrawable2 only fetches the
 * drawable. Both pass the URL through resolveUrl and forward success and error to the caller's
 * callback when one is given. Cancellation and completion are ignored, and the activity attach and
 * detach hooks do nothing.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * XUtils的图片加载器
 *
 */

public class XUtilsImageLoader extends BaseImageLoader {

    @Override
    public void displayImage(ImageView imageView, String url, int loadingResId, int failureResId, int minValue, int maxValue, BaseImageLoader.DisplayCallback callback) {
        // xUtils is initialised with the application on every call, so loading needs no separate
        // setup step.
        x.Ext.init(AppHolder.getApplication());
        // minValue and maxValue become the width and height given to setSize.
        ImageOptions options = new ImageOptions.Builder()
                .setLoadingDrawableId(loadingResId)
                .setFailureDrawableId(failureResId)
                .setSize(minValue, maxValue)
                .build();
        String imageUrl = resolveUrl(url);
        x.image().bind(imageView, imageUrl, options, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                // The callback is optional; with null, results are simply dropped.
                if (callback != null) {
                    callback.onSuccess(drawable);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (callback != null) {
                    callback.onError(throwable, isOnCallback);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void loadDrawable2(String url, BaseImageLoader.LoadCallback callback) {
        x.Ext.init(AppHolder.getApplication());
        String imageUrl = resolveUrl(url);
        // Default options are used because no view supplies placeholders or a size.
        x.image().loadDrawable(imageUrl, new ImageOptions.Builder().build(), new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                if (callback != null) {
                    callback.onSuccess(drawable);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (callback != null) {
                    callback.onError(throwable, isOnCallback);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void attachActivity(Activity activity) {

    }

    @Override
    public void detachActivity(Activity activity) {

    }
}
