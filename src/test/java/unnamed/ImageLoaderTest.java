/*
 * Tests ImageLoader on its own, without the grid. It checks which uris the asset handler accepts,
 * that loading a missing asset ends in error() and leaves the view as it was, and that a second
 * load into the same view cancels the first and shows the second image.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The loader's rules: which uris the asset handler takes, the error path, and a reused view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    final ImageLoader loader = ImageLoader.get(RuntimeEnvironment.getApplication());
    final AssetRequestHandler assets = new AssetRequestHandler(RuntimeEnvironment.getApplication());

    @Test
    public void assetHandlerTakesOnlyAndroidAssetFileUris() {
        assertTrue(assets.canHandleRequest(loader.load(Uri.parse("file:///android_asset/wallpaper/a.png"))));
        assertFalse(assets.canHandleRequest(loader.load(Uri.parse("http://example.org/android_asset/a.png"))));
        assertFalse(assets.canHandleRequest(loader.load(Uri.parse("file:///"))));
    }

    @Test
    public void aMissingAssetEndsInTheErrorPath() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ColorDrawable before = new ColorDrawable(0xFF000000);
        view.setImageDrawable(before);
        // An array so the anonymous subclass can set it. error() is overridden to record the call
        // and still do the usual error handling.
        final boolean[] failed = {false};
        ImageRequest request = loader.load(Uri.parse("file:///android_asset/wallpaper/missing.png"));
        loader.submit(view, new ImageViewAction(loader, view, request) {
            @Override void error() {
                failed[0] = true;
                super.error();
            }
        });
        TestHost.waitUntil(() -> failed[0]);
        // This action has no error image, so the view keeps the drawable it had.
        assertEquals(before, view.getDrawable());
    }

    @Test
    public void aSecondLoadIntoOneViewCancelsTheFirst() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageViewAction first = new ImageViewAction(loader, view,
                loader.load(Uri.parse("file:///android_asset/wallpaper/wallpaper_1_red.png")));
        loader.submit(view, first);
        loader.load(Uri.parse("file:///android_asset/wallpaper/wallpaper_3_blue.png")).into(view);
        // Cancelled inside submit, before either load has run.
        assertTrue(first.isCancelled());
        TestHost.waitUntil(() -> view.getDrawable() != null);
        // COLOURS[2] matches the second request's asset, so the view shows the second image.
        assertEquals(GridTest.COLOURS[2], ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0));
    }
}
