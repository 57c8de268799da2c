/*
 * Scales, shifts and layers each ViewPager page by how far its center sits from the pager's
 * center, worked out from layout and scroll positions rather than the position argument.
 */
package com.garlavel.ut.utility;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import androidx.core.view.ViewCompat;

public class ZoomPageTransformer implements ViewPager.PageTransformer {
    private ViewPager parentPager;
    private int translationFactor;
    public ZoomPageTransformer(Context context) {
        translationFactor = dpToPx(context, 180);
    }

    @Override
    public void transformPage(View page, float position) {
        // The parent is cached on the first call and cast, so pages must sit directly in a
        // ViewPager.
        if (parentPager == null)
            parentPager = (ViewPager) page.getParent();

        // Example: pager and page both 1000 px wide, page left 1000 and scrollX 0 give 0.38, so
        // the scale is 0.62. At density 3 the translation is -540*0.38 = -205.2 px, pulling the
        // page toward the center.
        float zoomFactor = 0.38f;
        float relativePosition =
                (page.getLeft() - parentPager.getScrollX() +
                        page.getMeasuredWidth() / 2 - parentPager.getMeasuredWidth() / 2) *
                        zoomFactor / parentPager.getMeasuredWidth();
        float scaleFactor = 1 - Math.abs(relativePosition);
        if (scaleFactor > 0) {
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            page.setTranslationX(-translationFactor * relativePosition);
        }
        // Elevation equals the scale, so the centered page (1.0) draws above its neighbours.
        ViewCompat.setElevation(page, scaleFactor);
    }

    private int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (dp * (displayMetrics.density) + 0.5f);
    }
}
