/*
 * Holds a uri and an optional size; into hands the request, inside a new ImageViewAction, to the
 * loader.
 */
package unnamed;

import android.net.Uri;
import android.widget.ImageView;

/**
 * One image to load: its uri, its priority and, after resize, the size it is scaled to.
 */
class ImageRequest {
    final ImageLoader loader;
    final Uri uri;
    final ImageLoader.Priority priority = ImageLoader.Priority.NORMAL;
    int targetWidth;
    int targetHeight;

    ImageRequest(ImageLoader loader, Uri uri) {
        this.loader = loader;
        this.uri = uri;
    }

    /**
     * Returns this for chaining. Call it before into, which reads the size when it builds the
     * action.
     */
    ImageRequest resize(int targetWidth, int targetHeight) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        return this;
    }

    void into(ImageView target) {
        loader.submit(target, new ImageViewAction(loader, target, this));
    }
}
