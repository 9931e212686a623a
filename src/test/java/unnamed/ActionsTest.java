/*
 * Drives the wallpaper viewer end to end. Each test launches the app, taps a grid cell to open the
 * viewer on that wallpaper, presses fab and then one of its action buttons. It then checks what
 * reached the system through Robolectric's shadows: the wallpaper manager's bitmap, files on
 * external storage, media store inserts and started intents. Waiting for a dialog, the permission
 * round trip and the share chooser are shared helpers, and the interstitial ad is read by
 * reflection.
 */
package unnamed;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.qbkwallpaper.hd4kwallpaper.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;

/** Set wallpaper, share image, save image, the interstitial ad, and the permission branches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActionsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets a freshly launched activity.
     */
    MainActivity activity = TestHost.launch();
    File storage = Environment.getExternalStorageDirectory();

    void waitForDialog(String message) {
        // Taken first so that a dialog left over from an earlier step can't end the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        TestHost.waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        TextView shown = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(message, shown.getText().toString());
    }

    /** Answers the app's request for the storage permission the way the system does. */
    void answerPermission(int result) {
        // Robolectric models the permission request as a started activity, which this takes and
        // answers with the chosen result. A grant is recorded before the answer, so the permission
        // is already held when the result arrives.
        TestHost.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent asked = shadowOf(activity).getNextStartedActivity();
        String[] permissions = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(WRITE_EXTERNAL_STORAGE, permissions[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        }
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result}));
        TestHost.settle();
    }

    /** The file that the share chooser carries. */
    File waitForShareChooser() {
        TestHost.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // Takes the path of the stream uri as the shared file on disk.
        return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    static InterstitialAd adOf(WallpaperViewFragment viewer) throws Exception {
        // The ad is a private field of the viewer, so it is read by reflection.
        Field ad = WallpaperViewFragment.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        return (InterstitialAd) ad.get(viewer);
    }

    @Test
    public void setsTheShownWallpaperAsTheDeviceWallpaper() {
        WallpaperViewFragment viewer = TestHost.openViewer(activity, 1);
        // Each action is reached by pressing fab and then fab1 to set the wallpaper, fab2 to share
        // or fab3 to save, as the tests here use them.
        viewer.fab.performClick();
        viewer.fab1.performClick();
        waitForDialog("Wallpaper Set Successfully");
        // COLOURS[1] is the colour of the wallpaper at grid position 1, so the system wallpaper's
        // corner pixel shows which image was set.
        assertEquals(GridTest.COLOURS[1], shadowOf(WallpaperManager.getInstance(activity))
                .getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
    }

    @Test
    public void sharesTheShownWallpaperWhenThePermissionIsHeld() {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        WallpaperViewFragment viewer = TestHost.openViewer(activity, 2);
        viewer.fab.performClick();
        viewer.fab2.performClick();
        File shared = waitForShareChooser();
        // Sharing writes the image to a fixed temporary file under saved_images, not under the
        // wallpaper's name.
        assertEquals(new File(storage, "saved_images/Image_temp.png"), shared);
        assertTrue(shared.length() > 0);
    }

    @Test
    public void savesTheShownWallpaperToTheWallpaperFolderAndTheMediaStoreOrSaysItCannot() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        WallpaperViewFragment viewer = TestHost.openViewer(activity, 3);
        viewer.fab.performClick();
        viewer.fab3.performClick();
        waitForDialog("Image save Successfully");
        // Saves land under wallpaper/ with the wallpaper's own file name.
        File saved = new File(storage, "wallpaper/" + WallpaperListFragment.wallpaperNames.get(3));
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(GridTest.COLOURS[3], BitmapFactory.decodeStream(in).getPixel(0, 0));
        }
        // The save is also inserted into the external images table.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());

        // A file where the folder should be: the image can't be written, and the user is told so.
        saved.delete();
        saved.getParentFile().delete();
        saved.getParentFile().createNewFile();
        viewer.fab.performClick();
        viewer.fab3.performClick();
        waitForDialog("There is some problem occur with save image please try again");
    }

    @Test
    public void withoutThePermissionItIsAskedForAndOnlyAGrantWrites() {
        WallpaperViewFragment viewer = TestHost.openViewer(activity, 0);
        viewer.fab.performClick();
        viewer.fab3.performClick();
        // After a denial nothing is written and no dialog appears.
        answerPermission(PackageManager.PERMISSION_DENIED);
        assertFalse(new File(storage, "wallpaper/" + WallpaperListFragment.wallpaperNames.get(0)).exists());
        assertNull(ShadowDialog.getLatestDialog());

        // The same viewer, now sharing: this time the request is granted, so the action carries on
        // and the chooser's file exists.
        viewer.fab.performClick();
        viewer.fab2.performClick();
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertTrue(waitForShareChooser().exists());
    }

    @Test
    public void theAdLoadsWithTheViewerIsUsedUpByTheFirstSaveAndDestroyedWithTheViewer() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        WallpaperViewFragment viewer = TestHost.openViewer(activity, 0);
        InterstitialAd ad = adOf(viewer);
        // Loaded as soon as the viewer opens.
        assertTrue(ad.isAdLoaded());
        viewer.fab.performClick();
        viewer.fab3.performClick();
        // Checked right after the click and before the save's dialog, so pressing save is what
        // uses up the ad.
        assertFalse(ad.isAdLoaded());
        waitForDialog("Image save Successfully");

        // rippleBack leaves the viewer. A new viewer loads a new ad, and leaving it again ends
        // that ad, so isAdLoaded becomes false.
        viewer.rippleBack.performClick();
        TestHost.settle();
        viewer = TestHost.openViewer(activity, 1);
        ad = adOf(viewer);
        assertTrue(ad.isAdLoaded());
        viewer.rippleBack.performClick();
        TestHost.settle();
        assertFalse(ad.isAdLoaded());
    }
}
