/*
 * Forwards a double tap to the wallpaper engine, which shows a new image only when its
 * canChangeOnClick check allows it.
 */
package com.jalvelio.livewallpaper;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final LiveWallpaperService.GalleryEngine galleryEngine;

    DoubleTapGestureListener(LiveWallpaperService.GalleryEngine galleryEngine) {
        this.galleryEngine = galleryEngine;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (galleryEngine.canChangeOnClick()) {
            galleryEngine.showNewImage();
        }
        // Returns true even when no image change happens, so the tap counts as consumed.
        return true;
    }

}
