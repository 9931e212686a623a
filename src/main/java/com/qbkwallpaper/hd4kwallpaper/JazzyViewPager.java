/*
 * Wraps every page the pager is given in a LoadingOutlineView and, as pages scroll, turns, rotates
 * or scales them by the current effect. The constructor installs EffectTransformer, which reads
 * the effect again on every scroll frame, and OutlineListener, which shows every page's outline at
 * full alpha while a drag is in progress and calls start() on each outline again once the pager is
 * idle. setViewForPosition and getViewForPosition keep a position-to-view map beside the pager's
 * own children, so callers can look up a page's view.
 */
package com.qbkwallpaper.hd4kwallpaper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import unnamed.LoadingOutlineView;

/**
 * A ViewPager that moves its pages with the chosen transition effect while they scroll. Each page
 * is wrapped in a LoadingOutlineView, whose outline shows while the user drags and fades out when
 * the pager settles.
 */
public class JazzyViewPager extends ViewPager {

    /** The colour every page outline is drawn in. */
    public static int outlineColor = 0xFF33B5E5;

    /** In the order that R.array.jazzy_effects names them. */
    public enum TransitionEffect { Tablet, Cube, Rotate, Zoom }

    /**
     * Read on every transformPage call, so a new effect takes hold on the next scroll frame
     * without a new transformer.
     */
    private TransitionEffect effect = TransitionEffect.Tablet;
    private final Map<Integer, View> pages = new HashMap<>();

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // false keeps the pages in their usual drawing order instead of reversing it.
        setPageTransformer(false, new EffectTransformer());
        addOnPageChangeListener(new OutlineListener());
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    public void setViewForPosition(View view, int position) {
        pages.put(position, view);
    }

    public View getViewForPosition(int position) {
        return pages.get(position);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        LoadingOutlineView outline = new LoadingOutlineView(getContext());
        outline.addView(child);
        outline.start();
        super.addView(outline, index, params);
    }

    /**
     * A page is taken out of the pager with its outline wrapper.
     */
    @Override
    public void removeView(View view) {
        // A child added through addView sits inside its wrapper, so the wrapper is what the pager
        // holds; a view with no such parent is removed as it is.
        super.removeView(view.getParent() instanceof LoadingOutlineView ? (View) view.getParent() : view);
    }

    class EffectTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // position is the page's offset from the current one in page widths: 0 when shown,
            // -1 or 1 once it has left the screen.
            float offset = Math.max(-1f, Math.min(1f, position));
            switch (effect) {
                case Tablet:
                    page.setRotationY(30f * offset);
                    break;
                case Cube:
                    // Cube turns each page about its edge next to the current page. For example,
                    // offset -0.5 (half off to the left) pivots at the right edge and turns the
                    // page by -45 degrees.
                    page.setPivotX(offset < 0 ? page.getWidth() : 0);
                    page.setPivotY(page.getHeight() / 2f);
                    page.setRotationY(90f * offset);
                    break;
                case Rotate:
                    page.setPivotX(page.getWidth() / 2f);
                    page.setPivotY(page.getHeight());
                    page.setRotation(20f * offset);
                    break;
                case Zoom:
                    // At offset ±0.5 both scales are 0.85, and because of the clamp they never go
                    // below 0.7.
                    page.setScaleX(1f - 0.3f * Math.abs(offset));
                    page.setScaleY(1f - 0.3f * Math.abs(offset));
                    break;
            }
        }
    }

    class OutlineListener extends SimpleOnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            for (int i = 0; i < getChildCount(); i++) {
                // The cast holds because addView wraps every child.
                LoadingOutlineView outline = (LoadingOutlineView) getChildAt(i);
                if (state == SCROLL_STATE_DRAGGING) {
                    outline.setOutlineAlpha(1f);
                    outline.invalidate();
                } else if (state == SCROLL_STATE_IDLE) {
                    outline.start();
                }
            }
        }
    }
}
