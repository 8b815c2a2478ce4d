package android.app.wallpaper;

/**
 * Host stand-in for the tests: Robolectric 4.18.1's ShadowWallpaperManager names this class, which
 * the SDK 35 android-all jar does not hold, so any use of WallpaperManager failed with
 * NoClassDefFoundError. Nothing calls it.
 */
public final class WallpaperDescription {
}
