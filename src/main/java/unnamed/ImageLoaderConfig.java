package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.request.RequestOptions;

/**
 * The image loader's settings. Glide loads the app's images; of these settings it takes the
 * error image.
 */
public class ImageLoaderConfig {
    private static boolean applied;

    public static class Builder {
        private final Context context;
        private int errorImage;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setCropSquare(boolean cropSquare) {
            return this;
        }

        public Builder setCookieEnabled(boolean cookieEnabled) {
            return this;
        }

        public Builder build() {
            return this;
        }

        public void setSaveResolution(int saveResolution) {
        }

        public void setClearMemoryCache(boolean clearMemoryCache) {
        }

        public void setClearOnRender(boolean clearOnRender) {
        }

        public void setRecyclable(boolean recyclable) {
        }

        public void setTransformEnabled(boolean transformEnabled) {
        }

        public void setGifAccelerate(boolean gifAccelerate) {
        }

        public void setStreamSize(int streamSize) {
        }

        public void setErrorImage(int errorImage) {
            this.errorImage = errorImage;
        }

        /**
         * The error image becomes the one Glide shows for every image that fails to load. Glide
         * takes it once per process: setting Glide up again would shut down the loads of screens
         * still open.
         */
        public void apply() {
            if (applied) {
                return;
            }
            applied = true;
            Glide.init(context, new GlideBuilder().setDefaultRequestOptions(new RequestOptions().error(errorImage)));
        }
    }
}
