package android.app.wallpaper;

/**
 * Stand-in, on the test class path only: Robolectric's wallpaper shadow names this class, which
 * SDK 35's android-all lacks. It does nothing.
 */
public final class WallpaperDescription {
}
