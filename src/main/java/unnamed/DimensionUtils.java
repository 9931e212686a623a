/*
 * Converts a dp value to pixels at the display's density, truncating any fraction, so 3 dp at
 * density 1.5 gives 4.
 */
package unnamed;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimensionUtils {

    public static int dpToPx(Resources resources, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.getDisplayMetrics());
    }

}
