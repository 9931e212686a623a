// Test-only: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which the SDK 35
// jar lacks; without it WallpaperManager can't load under sdk=35. Nothing here uses it.
package android.app.wallpaper;

/**
 * Has no members; only the class name has to resolve.
 */
public final class WallpaperDescription {
}
