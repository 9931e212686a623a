/*
 * Robolectric tests that drive the wallpaper viewer inside a freshly launched MainActivity and
 * check what the user would see. Each test opens the viewer through TestHost, acts on it with real
 * touch events, fake drags, clicks, key events or menu choices, and then asserts on the pager's
 * page and transforms, on sampled pixels, on layout margins, on dialog state, on the snackbar text
 * or on the next started intent. Native graphics mode lets the helpers draw views into bitmaps and
 * read back real pixels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qbkwallpaper.hd4kwallpaper.JazzyViewPager;
import com.qbkwallpaper.hd4kwallpaper.MainActivity;
import com.qbkwallpaper.hd4kwallpaper.R;
import com.qbkwallpaper.hd4kwallpaper.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/** The viewer: open, page, zoom, choose animation, option buttons, back and its menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {
    /**
     * JUnit builds a new instance for every test method, so each test gets its own launched
     * activity, and all the helpers below read from it.
     */
    MainActivity activity = TestHost.launch();

    JazzyViewPager pager() {
        // Looked up on every call rather than cached, so tests that close and reopen the viewer
        // reach whichever pager the activity holds at that moment.
        return activity.findViewById(R.id.jazzy_pager_categoryQuotes);
    }

    int colourOf(int position) {
        // Only the top-left pixel is read, so a page is identified by the single colour
        // GridTest.COLOURS gives it; the casts throw ClassCastException if the page is not a
        // TouchImageView holding a BitmapDrawable.
        return ((BitmapDrawable) ((TouchImageView) pager().getViewForPosition(position)).getDrawable())
                .getBitmap().getPixel(0, 0);
    }

    /** The page's outline colour, as drawn at its left edge. */
    int outlineOf(int position) {
        // The outline belongs to the image's parent, the same view whose scale, rotation and
        // matrix the other tests inspect for transition effects.
        View outline = (View) pager().getViewForPosition(position).getParent();
        // Needs a laid-out view, because a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap drawn = Bitmap.createBitmap(outline.getWidth(), outline.getHeight(), Bitmap.Config.ARGB_8888);
        outline.draw(new Canvas(drawn));
        // Samples 5 dp in from the left edge at half height; 0 is fully transparent, meaning no
        // outline was drawn there.
        return drawn.getPixel(DimensionUtils.dpToPx(activity.getResources(), 5), outline.getHeight() / 2);
    }

    /**
     * Builds one event with a pointer per x value, ids 0 to n-1 and all at y 200; the event time
     * moves 20 ms per step, so step 4 falls at downTime + 80.
     */
    static MotionEvent touch(long downTime, int step, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
        }
        // After the coordinates come metaState 0, buttonState 0, x and y precision 1, then
        // deviceId, edgeFlags, source and flags, all 0.
        return MotionEvent.obtain(downTime, downTime + 20L * step, action, xs.length, properties,
                coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void tappingAThumbnailOpensTheViewerOnThatWallpaper() {
        TestHost.openViewer(activity, 2);
        assertEquals(2, pager().getCurrentItem());
        assertEquals(GridTest.COLOURS[2], colourOf(2));
    }

    @Test
    public void swipingShowsTheNextWallpaperTransformedWithTheOutlineWhileDragging() {
        TestHost.openViewer(activity, 0);
        JazzyViewPager pager = pager();
        // Before any drag, the page shows no outline.
        assertEquals(0, outlineOf(0));
        long down = SystemClock.uptimeMillis();
        float width = pager.getWidth();
        // The finger starts at 90% of the width and moves left 10% per step, ending at 10%, a drag
        // of 80% that is well past half a page.
        pager.dispatchTouchEvent(touch(down, 0, MotionEvent.ACTION_DOWN, width * 0.9f));
        for (int step = 1; step <= 8; step++) {
            pager.dispatchTouchEvent(touch(down, step, MotionEvent.ACTION_MOVE, width * (0.9f - 0.1f * step)));
            // Checked mid-drag at step 4, with the finger at 50%, when the outline and the
            // shrinking scale must both be visible.
            if (step == 4) {
                assertEquals(JazzyViewPager.outlineColor, outlineOf(0));
                assertTrue(((View) pager.getViewForPosition(0).getParent()).getScaleX() < 1f);
            }
        }
        pager.dispatchTouchEvent(touch(down, 9, MotionEvent.ACTION_UP, width * 0.1f));
        // Robolectric draws no frames: drawing the screen lets the pager's settling scroll run.
        View screen = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Thirty drawn frames with 20 ms of idle time after each give the settling scroll 600 ms
        // to finish.
        for (int i = 0; i < 30; i++) {
            screen.draw(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        TestHost.settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(GridTest.COLOURS[1], colourOf(1));
        // Once the pager has settled on page 1, the outline is gone again.
        assertEquals(0, outlineOf(1));
    }

    @Test
    public void pinchingZoomsTheWallpaperWithoutPaging() {
        TestHost.openViewer(activity, 1);
        long down = SystemClock.uptimeMillis();
        // Encodes pointer index 1 in the action's index bits, so the event reads as the second
        // finger going down.
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        pager().dispatchTouchEvent(touch(down, 0, MotionEvent.ACTION_DOWN, 60));
        // The fingers start 200 px apart.
        pager().dispatchTouchEvent(touch(down, 1, second, 60, 260));
        for (int step = 1; step <= 5; step++) {
            // Each step spreads the fingers by 20 px; at step 5 they sit at 10 and 310, a span of
            // 300, which is 1.5 times the start, so the 1.2 bound leaves slack.
            pager().dispatchTouchEvent(touch(down, 1 + step, MotionEvent.ACTION_MOVE, 60 - 10 * step, 260 + 10 * step));
        }
        TestHost.settle();
        assertTrue(pager().getViewForPosition(1).getScaleX() > 1.2f);
        assertEquals(1, pager().getCurrentItem());
    }

    @Test
    public void theChosenAnimationIsStoredAppliedAtOnceAndKeptForNextTime() {
        WallpaperViewFragment viewer = TestHost.openViewer(activity, 0);
        viewer.animate.performClick();
        ListView effects = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // With nothing stored yet, the dialog checks item 3.
        assertEquals(3, effects.getCheckedItemPosition());
        effects.performItemClick(null, 2, 2);
        TestHost.settle();
        pager().beginFakeDrag();
        // Dragging half a page left must rotate page 0 under the effect just chosen, which shows
        // the choice took effect without reopening.
        pager().fakeDragBy(-pager().getWidth() / 2f);
        assertTrue(((View) pager().getViewForPosition(0).getParent()).getRotation() != 0f);
        pager().endFakeDrag();

        viewer.rippleBack.performClick();
        TestHost.settle();
        // Closing and reopening the viewer must bring back item 2, which shows the choice was
        // stored and not only held in memory.
        TestHost.openViewer(activity, 0).animate.performClick();
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
    }

    @Test
    public void theOptionsButtonShowsTheThreeButtonsAndASecondTapHidesThem() {
        WallpaperViewFragment viewer = TestHost.openViewer(activity, 0);
        View[] options = {viewer.fab1, viewer.fab2, viewer.fab3};
        int[] margins = new int[3];
        for (int i = 0; i < 3; i++) {
            // Records each button's resting right margin, so both taps can be measured against it.
            margins[i] = ((FrameLayout.LayoutParams) options[i].getLayoutParams()).rightMargin;
        }
        viewer.fab.performClick();
        for (int i = 0; i < 3; i++) {
            assertTrue(((FrameLayout.LayoutParams) options[i].getLayoutParams()).rightMargin > margins[i]);
            assertTrue(options[i].isClickable());
        }
        viewer.fab.performClick();
        for (int i = 0; i < 3; i++) {
            assertEquals(margins[i], ((FrameLayout.LayoutParams) options[i].getLayoutParams()).rightMargin);
            assertFalse(options[i].isClickable());
        }
    }

    @Test
    public void theBackArrowAndTheBackKeyReturnToTheGrid() {
        TestHost.openViewer(activity, 0).rippleBack.performClick();
        TestHost.settle();
        assertTrue(TestHost.shown(activity) instanceof WallpaperListFragment);

        TestHost.openViewer(activity, 1);
        // Sent through the activity, as a real key press would be, and not to the fragment
        // directly.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestHost.settle();
        assertTrue(TestHost.shown(activity) instanceof WallpaperListFragment);
    }

    @Test
    public void menuSharesTheAppOrSaysNoAppTakesItRatesItAndListsThePublishersApps() {
        WallpaperViewFragment viewer = TestHost.openViewer(activity, 0);
        String store = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        String publisher = "market://search?q=pub:" + WallpaperViewFragment.publisherName;

        // While no app can handle the intents, each of the three menu items only shows the
        // snackbar and starts no activity.
        for (int item = 0; item < 3; item++) {
            TestHost.chooseMenuItem(viewer.rippleOption, item);
            assertEquals("There is no app availalbe for this task",
                    ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }

        TestHost.installTextSharer(activity);
        // Registers handlers for both the store page and the publisher search, so items 1 and 2
        // can open them.
        TestHost.installApp(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(store)),
                new Intent(Intent.ACTION_VIEW, Uri.parse(publisher)));
        TestHost.chooseMenuItem(viewer.rippleOption, 0);
        // The shared text must end with the store link for this package.
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).endsWith(store));

        TestHost.chooseMenuItem(viewer.rippleOption, 1);
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());

        TestHost.chooseMenuItem(viewer.rippleOption, 2);
        assertEquals(publisher, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void eachStoredEffectTransformsAPageItsOwnWayAndDestroyedPagesLeaveThePager() {
        WallpaperViewFragment viewer = TestHost.openViewer(activity, 0);
        String[] names = activity.getResources().getStringArray(R.array.jazzy_effects);
        Set<String> transforms = new HashSet<>();
        for (int i = 0; i < names.length; i++) {
            // The stored index picks an effect by its place in the enum, so the resource names
            // must list the effects in the same order.
            assertEquals(names[i], JazzyViewPager.TransitionEffect.values()[i].name());
            // The index is stored as a decimal string, which loadTransitionEffect then reads back.
            PositionHolder.storeValue(PositionHolder.PREFERENCE_KEY, i + "", activity);
            viewer.loadTransitionEffect();
            TestHost.settle();
            pager().beginFakeDrag();
            pager().fakeDragBy(-pager().getWidth() / 3f);
            View page = (View) pager().getViewForPosition(0).getParent();
            // The effect's name becomes the failure message, so a test that fails shows which
            // effect left the page untransformed.
            assertFalse(names[i], page.getMatrix().isIdentity());
            transforms.add(page.getMatrix().toShortString());
            pager().endFakeDrag();
        }
        // The set drops duplicates, so a smaller size means two effects produced the same matrix.
        assertEquals(names.length, transforms.size());

        pager().setCurrentItem(3, false);
        TestHost.settle();
        // After a jump to page 3 without animation, only two page views are still children, so the
        // pages left behind were removed from the pager.
        assertEquals(2, pager().getChildCount());
    }
}
