/*
 * Host fix for the tests, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this
 * class (new in SDK 36) in its method signatures, so on SDK 35 WallpaperManager fails to load
 * without it. It only has to exist.
 */
package android.app.wallpaper;

/**
 * Empty and final: the test sources never construct it, so it needs no members or constructors.
 */
public final class WallpaperDescription {
}
