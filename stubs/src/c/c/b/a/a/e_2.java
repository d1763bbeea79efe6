package c.c.b.a.a;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for Google Mobile Ads' AdSize: a banner size in dp.
 */
public class e_2 {

    public final int width;
    public final int height;

    e_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The anchored adaptive banner size for a width in dp: its height is 15% of the width, at
     * least 50 dp and at most 90 dp or 15% of the screen's height.
     */
    public static e_2 a(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int maxHeight = Math.min(90, (int) (metrics.heightPixels / metrics.density) * 15 / 100);
        return new e_2(width, Math.max(50, Math.min(maxHeight, width * 15 / 100)));
    }
}
