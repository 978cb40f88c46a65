/*
 * Turns a single tap on a RecyclerView child into an onItemClick call carrying that child view and
 * its adapter position. Every intercepted touch event goes to a GestureDetector whose callback
 * answers true only on a single tap up. That up event is the one that makes the code look up the
 * child under the touch point, while scrolls and long presses pass through to RecyclerView.
 */
package com.jalvelio.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a single tap on a RecyclerView item with the item's adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // The detector's onTouchEvent returns true only when this callback does, which happens on
        // the up that ends a tap.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // The detector sees every event so that it can tell a tap from a scroll.
        if (gestureDetector.onTouchEvent(e) && child != null && listener != null) {
            int position = recyclerView.getChildAdapterPosition(child);
            // NO_POSITION, for a child being removed, drops the tap.
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(child, position);
                // Claiming the up event means the child gets a cancel instead.
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
