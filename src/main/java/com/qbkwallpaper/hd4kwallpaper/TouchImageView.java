/*
 * Zooms about the view's centre by setting its scale and pans by setting its translation, with
 * panBy keeping the scaled image over the view. Every touch goes to the pinch detector and to the
 * one-finger drag tracking. The parent is kept out of the gesture while the image is zoomed or
 * while more than one finger is down.
 */
package com.qbkwallpaper.hd4kwallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that a pinch zooms between 1x and MAX_ZOOM and a drag pans while zoomed. At 1x a
 * one-finger drag is left to the pager around it.
 */
public class TouchImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;

    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    private boolean lastSinglePointer;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // For example, 3x times a factor of 2 gives 6, which is clamped to 4.
                float zoom = Math.max(1f, Math.min(MAX_ZOOM, getScaleX() * detector.getScaleFactor()));
                setScaleX(zoom);
                setScaleY(zoom);
                // Zooming out pulls the image back over the view.
                panBy(0, 0);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In the parent's coordinates, which this view's own zoom and pan don't move.
        MotionEvent parentEvent = MotionEvent.obtain(event);
        // Measured here, a drag follows the finger at any zoom. At 2x a 100 px finger move is 100
        // here but only 50 in the view's own coordinates.
        parentEvent.transform(getMatrix());
        scaleDetector.onTouchEvent(parentEvent);
        boolean singlePointer = event.getPointerCount() == 1;
        // Needs one finger both now and on the previous event, so lifting one finger out of a
        // pinch doesn't make the image jump.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && singlePointer && lastSinglePointer) {
            panBy(parentEvent.getX() - lastX, parentEvent.getY() - lastY);
        }
        lastX = parentEvent.getX();
        lastY = parentEvent.getY();
        lastSinglePointer = singlePointer;
        parentEvent.recycle();
        if (getScaleX() > 1f || !singlePointer) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void panBy(float dx, float dy) {
        // For example, 1000 px wide at 2x allows ±500; at 1x the limit is 0.
        float maxX = getWidth() * (getScaleX() - 1f) / 2f;
        float maxY = getHeight() * (getScaleY() - 1f) / 2f;
        setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() + dx)));
        setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() + dy)));
    }
}
