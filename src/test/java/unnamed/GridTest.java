/*
 * Checks the wallpaper grid as the launcher shows it. The first test compares the grid with the
 * wallpaper folder in the assets, then checks the size and colour of each of the first cells'
 * thumbnails. The second test presses the three items of the options menu, first with no app on
 * the device that takes their intents and then with one installed for each, and checks the toast
 * or the intent that was started.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.qbkwallpaper.hd4kwallpaper.MainActivity;
import com.qbkwallpaper.hd4kwallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The grid: browsing the wallpapers and its menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridTest {
    /**
     * The colour of each wallpaper asset in grid order, checked at a single pixel; ActionsTest and
     * ImageLoaderTest use it too.
     */
    static final int[] COLOURS = {0xFFD32F2F, 0xFF388E3C, 0xFF1976D2, 0xFFFBC02D};

    @Test
    public void showsEveryWallpaperAsA300pxThumbnailInThreeColumns() throws Exception {
        MainActivity activity = TestHost.launch();
        RecyclerView grid = activity.findViewById(R.id.imageListRecycler);

        assertEquals(activity.getAssets().list("wallpaper").length, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        for (int i = 0; i < COLOURS.length; i++) {
            ImageView cell = (ImageView) grid.getLayoutManager().findViewByPosition(i);
            // Thumbnails arrive from background loads, so the test waits on each cell before
            // reading it.
            TestHost.waitUntil(() -> cell.getDrawable() != null);
            Bitmap thumbnail = ((BitmapDrawable) cell.getDrawable()).getBitmap();
            // Thumbnails are scaled to 300 by 300 whatever the asset's own size.
            assertEquals(300, thumbnail.getWidth());
            assertEquals(300, thumbnail.getHeight());
            assertEquals(COLOURS[i], thumbnail.getPixel(150, 150));
        }
    }

    @Test
    public void menuSharesTheAppRatesItAndListsThePublishersAppsOrSaysNoAppTakesIt() {
        MainActivity activity = TestHost.launch();
        String store = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        String publisher = "market://search?q=pub:exampleappstudio";

        // With nothing on the device to take the intents, each item only adds a toast and starts
        // nothing.
        for (int item = 0; item < 3; item++) {
            TestHost.chooseMenuItem(activity.findViewById(R.id.rippleOption), item);
            assertEquals(item + 1, ShadowToast.shownToastCount());
        }
        assertEquals("There is no app availalbe for this task", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // One app now resolves the text share and both store links, so each item starts its
        // intent.
        TestHost.installTextSharer(activity);
        TestHost.installApp(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(store)),
                new Intent(Intent.ACTION_VIEW, Uri.parse(publisher)));
        TestHost.chooseMenuItem(activity.findViewById(R.id.rippleOption), 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));

        TestHost.chooseMenuItem(activity.findViewById(R.id.rippleOption), 1);
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());

        TestHost.chooseMenuItem(activity.findViewById(R.id.rippleOption), 2);
        assertEquals(publisher, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
