package android.app.wallpaper;

/**
 * Test-only placeholder for an Android 16 class. Robolectric 4.18.1's ShadowWallpaperManager
 * names it in a method, and SDK 35's android-all lacks it, so WallpaperManager cannot load in
 * the tests without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
