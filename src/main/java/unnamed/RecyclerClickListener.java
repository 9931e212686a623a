/*
 * Turns raw touches on a RecyclerView into item click and long-click callbacks, passing the
 * adapter position of the child under the finger. Every intercepted event is fed to a
 * GestureDetector. A completed single tap makes the detector report true, which triggers
 * onItemClick, and a long press calls onItemLongClick from the detector's own callback.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerClickListener implements RecyclerView.OnItemTouchListener {
    GestureDetector gestureDetector;
    private OnItemTouchCallback listener;

    public RecyclerClickListener(Context theContext, final RecyclerView recyclerView, final OnItemTouchCallback theListener) {
        this.listener = theListener;
        this.gestureDetector = new GestureDetector(theContext, new GestureDetector.SimpleOnGestureListener() {

            // Returning true is what makes gestureDetector.onTouchEvent report the tap's up event
            // as handled.
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return true;
            }

            public void onLongPress(MotionEvent motionEvent) {
                final View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if(childView!=null && listener != null) {
                    // getChildAdapterPosition can give RecyclerView.NO_POSITION, which is -1, when
                    // the child's adapter position is not yet known.
                    listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
        final View childView = rv.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        if(childView!=null && listener != null && gestureDetector.onTouchEvent(motionEvent)) {
            listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
        }
        // Always returns false, so the RecyclerView keeps receiving the events and still scrolls;
        // this listener only observes them.
        return false;
    }


    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public static interface OnItemTouchCallback {
        public void onItemClick(View childView, int position);

        public void onItemLongClick(View childView, int position);
    }
}
