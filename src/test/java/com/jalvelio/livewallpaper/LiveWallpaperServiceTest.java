/*
 * Checks the live wallpaper engine end to end. Two solid-colour PNGs are written into the folder
 * the settings screen shows, and the change frequency is stored. The engine is then driven through
 * a SurfaceHolder proxy whose lockCanvas hands back a canvas over a 30 by 50 bitmap. Each step
 * reads the centre pixel to see which image was drawn last: red at start, still red a second
 * before the period ends, blue when it ends, red after a double tap, and red kept once the
 * double-tap preference is off.
 */
package com.jalvelio.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.jalvelio.amoledwallpapers4k.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;

/** Job 22: the engine draws the saved images, moving on after the stored frequency and on a double tap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperServiceTest {

    /** The folder LiveSettingsActivity2 shows (SDK 35: Pictures/app_name). */
    public static File folder() {
        // Builds the path only; save creates the folder before writing into it.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    private static void save(String name, int color) throws Exception {
        folder().mkdirs();
        // One flat colour means the screen centre, pixel (15, 25), shows that colour however the
        // engine scales or crops the image, as long as the image covers the centre.
        Bitmap image = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(folder(), name))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void doubleTap(LiveWallpaperService.GalleryEngine engine) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // Event times trace to t and t+50 for the first tap, and t+150 and t+200 for the
            // second, whose down time is t+150: two 50 ms taps 150 ms apart, both at (10, 10).
            engine.onTouchEvent(MotionEvent.obtain(t + 150 * (i / 2), t + 50 * i + 50 * (i / 2), actions[i], 10, 10, 0));
        }
    }

    @Test
    public void drawsSavedImagesInTurnAfterTheFrequencyAndOnDoubleTap() throws Exception {
        save("a.png", Color.RED);
        save("b.png", Color.BLUE);
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the engine reads 1800 when it starts; the looper steps
        // below show the value counts in seconds.
        app.getSharedPreferences("amoledwallpapers", 0).edit().putLong("frequency", 1800L).commit();
        Bitmap screen = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // Every other holder method returns null, so a call to one with a primitive result would
        // throw on unboxing.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (p, m, a) -> m.getName().equals("lockCanvas") ? canvas : null);

        LiveWallpaperService.GalleryEngine engine =
                (LiveWallpaperService.GalleryEngine) Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        // No looper idling comes before the first check, so the first image must be drawn within
        // these calls.
        engine.onVisibilityChanged(true);
        assertEquals(Color.RED, screen.getPixel(15, 25));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1799));
        assertEquals(Color.RED, screen.getPixel(15, 25));
        // 1799 s plus 1 s lands exactly on the 1800 s period, pinning the boundary from both
        // sides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Color.BLUE, screen.getPixel(15, 25));

        doubleTap(engine);
        // With two images, the one after blue wraps back to red.
        assertEquals(Color.RED, screen.getPixel(15, 25));
        // The preference (res/xml/preferences.xml) turned off: a double tap keeps the image.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("double_tap_change", false).commit();
        doubleTap(engine);
        assertEquals(Color.RED, screen.getPixel(15, 25));
    }
}
