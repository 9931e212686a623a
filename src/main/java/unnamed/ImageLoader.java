/*
 * Keeps one loader per process, built on the application context. ImageRequest.into calls submit
 * on the main thread, which records the action against its view and queues load on the shared
 * AsyncTask pool. load picks a handler, decodes and scales the image, then posts deliver back to
 * the main thread. Only submit and deliver touch targetToAction, both on the main thread, so a
 * view's newest action can replace the earlier one without locks.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's one image loader: a request is loaded off the main thread by the first handler that
 * takes it, decoded, scaled to its resize size if it has one, and handed to its action on the
 * main thread unless the action was cancelled meanwhile.
 */
public class ImageLoader {

    enum LoadSource { DISK }

    enum Priority { NORMAL }

    private static ImageLoader singleton;

    final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();
    private final List<RequestHandler> requestHandlers = new ArrayList<>();
    /**
     * Weak keys, so an entry doesn't keep a discarded view alive.
     */
    private final Map<Object, ImageAction> targetToAction = new WeakHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context) {
        requestHandlers.add(new AssetRequestHandler(context));
    }

    public static synchronized ImageLoader get(Context context) {
        if (singleton == null) {
            // The application context, so the singleton holds on to no activity.
            singleton = new ImageLoader(context.getApplicationContext());
        }
        return singleton;
    }

    public ImageRequest load(Uri uri) {
        return new ImageRequest(this, uri);
    }

    /**
     * Called on the main thread. An unfinished earlier action on the same target is cancelled, so
     * a recycled view ends up with its own image.
     */
    void submit(ImageView target, final ImageAction action) {
        // Actions whose targets were garbage-collected are cancelled.
        Reference<?> collected;
        while ((collected = referenceQueue.poll()) != null) {
            ((ImageAction.ActionReference<?>) collected).action.cancel();
        }
        // put returns the action it replaces, if there is one.
        ImageAction earlier = targetToAction.put(target, action);
        if (earlier != null) {
            earlier.cancel();
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override public void run() {
                load(action);
            }
        });
    }

    private void load(final ImageAction action) {
        ImageRequest request = action.getRequest();
        Bitmap bitmap = null;
        LoadSource from = null;
        // Handlers are tried in order, and only the first that accepts the request loads it. The
        // break ends the search even when that load fails.
        for (RequestHandler handler : requestHandlers) {
            if (handler.canHandleRequest(request)) {
                try {
                    RequestHandler.Result result = handler.load(request, 0);
                    from = result.loadSource;
                    try (InputStream stream = result.stream) {
                        // try-with-resources closes the handler's stream whether decoding succeeds
                        // or not. A stream that can't be decoded gives null, which leads to
                        // error().
                        bitmap = BitmapFactory.decodeStream(stream);
                    }
                    // Only the width is checked. resize(300, 300) turns any decoded image into a
                    // 300 by 300 one, while an unsized request keeps the decoded size.
                    if (bitmap != null && request.targetWidth > 0) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, request.targetWidth,
                                request.targetHeight, true);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        final Bitmap loaded = bitmap;
        final LoadSource source = from;
        // complete and error touch views, so they have to run on the main thread.
        mainHandler.post(new Runnable() {
            @Override public void run() {
                deliver(action, loaded, source);
            }
        });
    }

    private void deliver(ImageAction action, Bitmap bitmap, LoadSource from) {
        if (action.isCancelled()) {
            return;
        }
        Object target = action.getTarget();
        // Drops the entry only if it still names this action, so a newer action submitted for the
        // same view keeps its place.
        if (target != null && targetToAction.get(target) == action) {
            targetToAction.remove(target);
        }
        if (bitmap != null) {
            action.complete(bitmap, from);
        } else {
            action.error();
        }
    }
}
