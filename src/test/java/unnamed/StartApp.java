/*
 * Runs the app rather than checking it. It launches the app through TestHost, waits until every
 * cell the grid has laid out shows its thumbnail, and prints the item count, the column count and
 * the wallpaper names. It then draws the whole window into a bitmap and saves it as a PNG.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.qbkwallpaper.hd4kwallpaper.MainActivity;
import com.qbkwallpaper.hd4kwallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: `mvn -q test -Dtest=StartApp` starts the app with Robolectric as its host, prints
 * what the grid shows and writes the screen to target/screen.png. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = TestHost.launch();
        RecyclerView grid = activity.findViewById(R.id.imageListRecycler);
        // getChildCount counts only the cells laid out on screen, not every item.
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView cell = (ImageView) grid.getChildAt(i);
            TestHost.waitUntil(() -> cell.getDrawable() != null);
        }
        System.out.println("The grid shows " + grid.getAdapter().getItemCount() + " wallpapers in "
                + ((GridLayoutManager) grid.getLayoutManager()).getSpanCount() + " columns: "
                + WallpaperListFragment.wallpaperNames);
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and PNG ignores the quality of 100.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The screen is in target/screen.png");
    }
}
