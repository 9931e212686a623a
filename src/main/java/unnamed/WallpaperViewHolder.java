/*
 * Holds one grid cell and looks up its imgNewImage ImageView once, so bindWallpaper can load
 * thumbnails into it without searching the view again.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.qbkwallpaper.hd4kwallpaper.R;

public class WallpaperViewHolder extends RecyclerView.ViewHolder {
    protected ImageView thumbnail;
    public WallpaperViewHolder(View theView) {
        super(theView);
        this.thumbnail = (ImageView) theView.findViewById(R.id.imgNewImage);
    }

}
