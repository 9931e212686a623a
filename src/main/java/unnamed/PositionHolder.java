/*
 * Static holders: currentPosition passes a grid index between screens, two helpers read and write
 * strings in the default shared preferences, and getTransition maps a stored index to an effect.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import com.qbkwallpaper.hd4kwallpaper.JazzyViewPager;

/**
 * Hands the tapped grid position to the viewer, and keeps the chosen transition effect in the
 * app's preferences.
 */
public class PositionHolder {
    public static final String PREFERENCE_KEY = "transition_effect";
    public static int currentPosition;

    public static String getStoredValue(String key, String defaultValue, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void storeValue(String key, String value, Context context) {
        // apply writes to disk in the background, and a read right after it still sees the new
        // value in memory.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * The effect at that index of R.array.jazzy_effects, which names them in the same order.
     */
    public static JazzyViewPager.TransitionEffect getTransition(int index) {
        // The index must lie within the enum's values, whose order has to match the array.
        return JazzyViewPager.TransitionEffect.values()[index];
    }
}
