// Stand-in for the unserved Glide Slider library: the slider's pager.
package com.glide.slider.library.Tricks;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerEx extends ViewPager {
    /**
     * Unlike the library's, this extends ViewPager's listener, so ViewPager accepts it.
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public ViewPagerEx(Context context) {
        super(context);
    }

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
