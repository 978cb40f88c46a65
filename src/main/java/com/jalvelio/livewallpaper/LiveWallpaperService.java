/*
 * Draws images from the app's pictures folder onto the wallpaper surface, cycling through them in
 * file-name order. Each engine keeps the shown file and the time it was chosen. showNewImage moves
 * to the next file, and drawShown paints it and posts nextImage for when the period from the
 * preferences has passed. Visibility and surface callbacks cancel or resume that timer, so nothing
 * is drawn or scheduled while hidden. Touch events also go to a double-tap gesture detector.
 */
package com.jalvelio.livewallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.jalvelio.amoledwallpapers4k.R;
import com.jalvelio.utils.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;

/**
 * The app's live wallpaper: shows the saved wallpapers one after another. LiveSettingsActivity2 is its
 * settings screen (res/xml/wallpaper.xml) and chooses how often the image changes.
 */
public class LiveWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new GalleryEngine();
    }

    public class GalleryEngine extends Engine {

        /**
         * Main-looper handler; nextImage is the only runnable posted to it, and every reschedule
         * removes it first.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable nextImage = new Runnable() {
            @Override
            public void run() {
                showNewImage();
            }
        };
        private final GestureDetector gestureDetector =
                new GestureDetector(LiveWallpaperService.this, new DoubleTapGestureListener(this));
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        private SurfaceHolder holder;
        private boolean visible;
        /**
         * shown is null when the folder had no images; shownAt uses elapsedRealtime, so time in
         * deep sleep still counts toward the period.
         */
        private File shown;
        private long shownAt;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this, onTouchEvent receives no events and the double-tap detector never
            // fires.
            setTouchEventsEnabled(true);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
            super.onSurfaceCreated(surfaceHolder);
            holder = surfaceHolder;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);
            // Kept for draw; a size change also redraws the current image at the new size.
            holder = surfaceHolder;
            if (visible) {
                drawShown();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            holder = null;
            // With no surface there is nothing to draw on, so the engine is marked hidden and the
            // timer is cancelled until visibility returns.
            visible = false;
            handler.removeCallbacks(nextImage);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // Becoming visible moves to the next image when the shown file is gone or its period
            // ran out while hidden; otherwise the same image is redrawn and only the remaining
            // time is scheduled.
            if (!visible) {
                handler.removeCallbacks(nextImage);
            } else if (shown == null || !shown.exists()
                    || SystemClock.elapsedRealtime() - shownAt >= periodMillis()) {
                showNewImage();
            } else {
                drawShown();
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            // The detector only watches the event; the event is still passed on to the base
            // engine.
            super.onTouchEvent(event);
        }

        @Override
        public void onDestroy() {
            handler.removeCallbacks(nextImage);
            super.onDestroy();
        }

        /** The double-tap preference of res/xml/preferences.xml (default true). */
        boolean canChangeOnClick() {
            return PreferenceManager.getDefaultSharedPreferences(LiveWallpaperService.this)
                    .getBoolean("double_tap_change", true);
        }

        /** Moves to the saved image after the shown one (by name, wrapping round) and draws it. */
        void showNewImage() {
            File[] images = savedImages();
            int next = 0;
            // next stays 0 when shown is null or no longer in the list, so the cycle restarts at
            // the first file; with three files and shown at index 2, next = 3 % 3 = 0.
            for (int i = 0; i < images.length; i++) {
                if (images[i].equals(shown)) {
                    next = (i + 1) % images.length;
                }
            }
            // An empty folder leaves shown null, which draws a plain black surface.
            shown = images.length > 0 ? images[next] : null;
            shownAt = SystemClock.elapsedRealtime();
            drawShown();
        }

        /** Draws the shown image and times the move to the next one while the wallpaper is visible. */
        private void drawShown() {
            // Cancelled first, so at most one nextImage is ever pending, whichever path called
            // this.
            handler.removeCallbacks(nextImage);
            if (!visible) {
                return;
            }
            draw(shown);
            // The remaining time of the current image: a 900 s period shown 300 s ago gives 600000
            // ms. An overdue image gives a negative wait, clamped to 0 so it moves on at once.
            long wait = shownAt + periodMillis() - SystemClock.elapsedRealtime();
            handler.postDelayed(nextImage, Math.max(0, wait));
        }

        private void draw(File image) {
            if (holder == null) {
                return;
            }
            Canvas canvas = holder.lockCanvas();
            // lockCanvas can return null when the surface is not ready; nothing is drawn then and
            // there is nothing to unlock.
            if (canvas == null) {
                return;
            }
            try {
                canvas.drawColor(Color.BLACK);
                Bitmap bitmap = image == null ? null : decode(image, canvas.getWidth(), canvas.getHeight());
                if (bitmap != null) {
                    // Scaled to fill the surface, centred, the overflow cropped.
                    float scale = Math.max((float) canvas.getWidth() / bitmap.getWidth(),
                            (float) canvas.getHeight() / bitmap.getHeight());
                    // Example: a 2160x3840 bitmap on a 1080x2400 canvas gives scale max(0.5,
                    // 0.625) = 0.625, so it is drawn at 1350x2400 with left -135 and top 0.
                    float left = (canvas.getWidth() - bitmap.getWidth() * scale) / 2f;
                    float top = (canvas.getHeight() - bitmap.getHeight() * scale) / 2f;
                    canvas.drawBitmap(bitmap, null, new RectF(left, top,
                            left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale), paint);
                    // A fresh bitmap is decoded on every draw, so it is released right after use.
                    bitmap.recycle();
                }
            } finally {
                // Runs even if decoding throws, so the canvas lock is always released.
                holder.unlockCanvasAndPost(canvas);
            }
        }

        /** Decodes the file at the smallest power-of-two reduction that still covers width x height. */
        private Bitmap decode(File image, int width, int height) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            read(image, options);
            int sample = 1;
            // Example: a 4320x7680 image for a 1080x2400 surface doubles to 2 (2160x3840 still
            // covers it), then stops because 7680 / 4 = 1920 < 2400.
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return read(image, options);
        }

        /**
         * Returns null when the file can't be opened or read. decodeStream also gives null for
         * data it can't decode, and for a bounds-only pass, which only fills the out fields.
         */
        private Bitmap read(File image, BitmapFactory.Options options) {
            try (FileInputStream in = new FileInputStream(image)) {
                return BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                return null;
            }
        }

        /** Seconds between images as LiveSettingsActivity2 stores them, Constant.frequency when unset. */
        private long periodMillis() {
            long seconds = getSharedPreferences("amoledwallpapers", Context.MODE_PRIVATE)
                    .getLong("frequency", Constant.frequency);
            // Clamped to at least one second, so a zero or negative setting cannot reschedule in a
            // tight loop; 900 s gives 900000 ms.
            return Math.max(1, seconds) * 1000L;
        }

        /** The folder and file filter that LiveSettingsActivity2 shows and scans, sorted by name. */
        private File[] savedImages() {
            File folder;
            // Android 11 and later read Pictures/<app name>; earlier versions read the app-name
            // folder at the root of external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        + "/" + getString(R.string.app_name));
            } else {
                folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
            }
            File[] images = folder.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // The check is case-sensitive: only lowercase extensions are picked up.
                    return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                }
            });
            // listFiles returns null when the folder is missing or can't be read; an empty array
            // lets callers loop without a null check.
            if (images == null) {
                return new File[0];
            }
            // Files sort by path name, which fixes the cycling order.
            Arrays.sort(images);
            return images;
        }
    }
}
