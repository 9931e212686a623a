/*
 * A FrameLayout that draws a stroked rectangle over its children and, as an Animatable, can fade
 * that outline out. start records the start time and posts AlphaTickRunnable, which recomputes
 * outlineAlpha, invalidates and reposts itself until 500 ms have passed. dispatchDraw paints the
 * rectangle with that alpha, and stop removes any pending tick.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.support.v4.content.ContextCompat;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.qbkwallpaper.hd4kwallpaper.JazzyViewPager;
import com.qbkwallpaper.hd4kwallpaper.R;

public class LoadingOutlineView extends FrameLayout implements Animatable {

    private Paint paint;

    private float outlineAlpha = 1f;
    private long startTime;
    private final Interpolator interpolator = new EaseOutInterpolator();
    private boolean running = false;

    private final Runnable invalidateRunnable = new AlphaTickRunnable();

    public LoadingOutlineView(Context context) {
        super(context);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DimensionUtils.dpToPx(getResources(), 2));
        paint.setColor(ContextCompat.getColor(getContext(), R.color.holo_blue));
        paint.setStyle(Paint.Style.STROKE);
        // The 10 dp padding keeps the children inside the outline, which dispatchDraw insets by 5
        // dp from each edge.
        int padding = DimensionUtils.dpToPx(getResources(), 10);
        setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the outline is painted on top of them.
        super.dispatchDraw(canvas);

        int rectMin = DimensionUtils.dpToPx(getResources(), 5);

        // The colour set in initPaint is replaced on every draw by JazzyViewPager.outlineColor.
        if (paint.getColor() != JazzyViewPager.outlineColor) {
            paint.setColor(JazzyViewPager.outlineColor);
        }

        // Maps alpha 0 to 1 onto 0 to 255, truncating, so 0.875 gives 223.
        paint.setAlpha((int) (outlineAlpha * 255));
        canvas.drawRect(new Rect(rectMin, rectMin,
                getMeasuredWidth() - rectMin, getMeasuredHeight() - rectMin), paint);
    }

    /**
     * Only stores the value; it appears at the next redraw.
     */
    public void setOutlineAlpha(float newAlpha) {
        this.outlineAlpha = newAlpha;
    }

    /**
     * Fades the outline out over 500 ms, redrawing about every 16 ms.
     */
    class AlphaTickRunnable implements Runnable {
        @Override public void run() {
            long elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime;
            if (elapsed >= 500L) {
                outlineAlpha = 0f;
                invalidate();
                stop();
            } else {
                // The input runs from 1 down to 0 as time passes. At 250 ms the input is 0.5 and
                // the curve gives (0.5-1)^3+1 = 0.875, so the outline fades slowly at first and
                // quickly near the end.
                outlineAlpha = interpolator.getInterpolation(
                        1f - (elapsed / 500.0F));
                invalidate();
                postDelayed(invalidateRunnable, 16);
            }
        }
    }

    class EaseOutInterpolator implements Interpolator {
        @Override public float getInterpolation(float input) {
            // Cubic ease-out: 0 maps to 0 and 1 maps to 1, with zero slope at 1.
            return (input-1.0f) * (input-1.0f) * (input-1.0f) + 1.0f;
        }
    }

    @Override public boolean isRunning() {
        return running;
    }

    @Override public void start() {
        // The guard means a second start while running neither resets the timer nor posts a
        // duplicate tick.
        if (!running) {
            running = true;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            post(invalidateRunnable);
        }
    }

    @Override public void stop() {
        if (running) {
            running = false;
            removeCallbacks(invalidateRunnable);
        }
    }

}
