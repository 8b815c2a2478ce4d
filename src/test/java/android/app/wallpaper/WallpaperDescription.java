package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which the SDK 35
 * android-all jar lacks, so WallpaperManager could not load under test without it.
 */
public final class WallpaperDescription {
}
