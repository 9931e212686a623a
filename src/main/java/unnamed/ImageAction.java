/*
 * Holds the state of one pending image load: the request, its cache key, target size, error
 * fallback, tag, and the cancelled and complete flags. Subclasses supply complete and error. The
 * target is held only weakly, through ActionReference, so the action does not keep it alive, and
 * getTarget returns null once it has been collected.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

abstract class ImageAction<T> {


    final ImageLoader loader;
    final ImageRequest request;
    final WeakReference<T> target;

    final boolean skipMemoryCache;
    final String key;
    final int targetWidth;
    final int targetHeight;
    final int errorResId;
    final Drawable errorDrawable;
    final Object tag;

    boolean complete;
    boolean cancelled;

    ImageAction(ImageLoader loader, T target, ImageRequest data, int targetWidth, int targetHeight,
                int errorResId, Drawable errorDrawable, String key, Object tag, boolean skipCache) {
        this.loader = loader;
        this.request = data;
        // A null target stays null. Otherwise the reference is registered on the loader's
        // referenceQueue and carries this action, so an entry taken from that queue leads back to
        // the action whose target was collected.
        this.target = target == null ? null
                : new ActionReference<T>(this, target, loader.referenceQueue);
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.skipMemoryCache = skipCache;

        this.errorResId = errorResId;
        this.errorDrawable = errorDrawable;
        this.key =  key ;
        // With no tag given, the action tags itself, so getTag never returns null.
        this.tag = (tag != null ? tag : this);
    }

    abstract void complete(Bitmap result, ImageLoader.LoadSource from);

    abstract void error();

    void cancel() {
        cancelled = true;
    }

    ImageRequest getRequest() {
        return request;
    }

    T getTarget() {
        return target == null ? null : target.get();
    }

    String getKey() {
        return key;
    }

    boolean isCancelled() {
        return cancelled;
    }

    boolean isComplete() {
        return complete;
    }


    int getTargetWidth() {
        return targetWidth;
    }

    int getTargetHeight() {
        return targetHeight;
    }

    ImageLoader getLoader() {
        return loader;
    }

    ImageLoader.Priority getPriority() {
        return request.priority;
    }

    Object getTag() {
        return tag;
    }


    static class ActionReference<M> extends WeakReference<M> {
        final ImageAction action;

        public ActionReference(ImageAction action, M target, ReferenceQueue<? super M> queue) {
            super(target, queue);
            this.action = action;
        }
    }
}
