/*
 * An item decoration that reads a spacing dimension from resources but gives every item zero
 * offsets on all four sides.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qbkwallpaper.hd4kwallpaper.R;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingDecoration(Context theContext) {
        this.spacing = theContext.getResources().getDimensionPixelSize(R.dimen.two);
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        // Clearing the Rect leaves each item flush against its neighbours.
        rect.set(0, 0, 0, 0);
    }
}
