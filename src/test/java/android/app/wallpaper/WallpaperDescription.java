package android.app.wallpaper;

/**
 * Test-only placeholder of an API 36 class: Robolectric 4.18.1's wallpaper shadow declares fields of
 * this type, and the SDK 35 android-all jar that the tests run on lacks it, so WallpaperManager (used
 * by the alarm editor for its background) could not load under the tests without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
