package app.tutorial;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks and fades pages as they slide. Pages more than one page away are hidden.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);
        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // Scale stays between 0.85 and 1. At position 0.1 it is 0.9; from position 0.15
            // outward it is 0.85.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                // For a 1080x1920 page at scale 0.85, horzMargin is 81 and vertMargin is 144, so
                // the shift is 81 - 72 = 9 px.
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            // Scale the page down (between MIN_SCALE and 1)
            view.setScaleX(scaleFactor);
            // Alpha maps scale 0.85..1 to 0.5..1, so a visible neighbour is never drawn fainter
            // than half.
            view.setScaleY(scaleFactor);

            // Fade the page relative to its size.
            view.setAlpha((scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * 0.5f + 0.5f);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
