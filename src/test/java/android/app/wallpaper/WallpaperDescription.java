// Test-only stand-in for an SDK 36 class: Robolectric 4.18.1's ShadowWallpaperManager names it, and without it
// WallpaperManager cannot even initialise on the SDK 35 android-all these tests run on. Never used on SDK 35.
package android.app.wallpaper;

public final class WallpaperDescription {
}
