/*
 * Puts a finished bitmap into the target view, or the error image on failure, and does nothing
 * once getTarget returns null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Loads into an ImageView, as long as the view is still there.
 */
class ImageViewAction extends ImageAction<ImageView> {

    ImageViewAction(ImageLoader loader, ImageView target, ImageRequest request) {
        super(loader, target, request, request.targetWidth, request.targetHeight, 0, null,
                request.uri.toString(), null, false);
    }

    @Override void complete(Bitmap result, ImageLoader.LoadSource from) {
        ImageView target = getTarget();
        if (target != null) {
            target.setImageBitmap(result);
        }
    }

    @Override void error() {
        ImageView target = getTarget();
        if (target == null) {
            return;
        }
        // With neither an error resource nor an error drawable, the view keeps the image it
        // already shows.
        if (errorResId != 0) {
            target.setImageResource(errorResId);
        } else if (errorDrawable != null) {
            target.setImageDrawable(errorDrawable);
        }
    }
}
