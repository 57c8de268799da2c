/*
 * Checks where c_2 places its foreground, by laying out and drawing the view on a real bitmap
 * canvas and then reading the drawable's bounds. Each view gets a red foreground and 10px padding,
 * and foregroundInsidePadding is set only when a test passes a value. The expected results are as
 * follows. Without that attribute, the foreground covers the whole view and follows a resize. Set
 * to false, it covers only the area inside the padding. A 20×10 drawable is placed there by the
 * foreground gravity.
 */
package com.google.android.material.internal;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import com.garlavel.ut.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class c_2Test {

    private c_2 layout(String insidePadding) {
        Robolectric.AttributeSetBuilder b = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.foreground, "#ff0000")
                .addAttribute(android.R.attr.padding, "10px");
        if (insidePadding != null) b.addAttribute(R.attr.foregroundInsidePadding, insidePadding);
        return new c_2(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme), b.build());
    }

    private static Rect drawnBounds(c_2 v, int w, int h) {
        v.layout(0, 0, w, h);
        // Bounds are read after draw because the tests expect them to be updated while drawing,
        // not at layout.
        v.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
        return v.getForeground().getBounds();
    }

    private static GradientDrawable sized() {
        GradientDrawable d = new GradientDrawable();
        d.setSize(20, 10);
        return d;
    }

    @Test
    public void foregroundFillsWholeViewAndFollowsResize() {
        c_2 v = layout(null);
        assertEquals(new Rect(0, 0, 100, 50), drawnBounds(v, 100, 50));
        assertEquals(new Rect(0, 0, 60, 30), drawnBounds(v, 60, 30));
    }

    @Test
    public void foregroundOutsidePaddingFillsPaddedArea() {
        assertEquals(new Rect(10, 10, 90, 40), drawnBounds(layout("false"), 100, 50));
    }

    @Test
    public void gravityPlacesSizedForeground() {
        c_2 v = layout("false");
        v.setForeground(sized());
        v.setForegroundGravity(Gravity.BOTTOM | Gravity.RIGHT);
        // In the padded area 10..90 by 10..40, bottom-right puts the 20×10 drawable at left 90 −
        // 20 = 70 and top 40 − 10 = 30.
        assertEquals(new Rect(70, 30, 90, 40), drawnBounds(v, 100, 50));
    }

    @Test
    public void missingGravityPartsDefaultToStartAndTop() {
        c_2 v = layout(null);
        v.setForeground(sized());
        v.setForegroundGravity(Gravity.BOTTOM);
        // A gravity with only a vertical part gains START, and one with only a horizontal part
        // gains TOP. Without padding, BOTTOM|START puts the drawable at 0..20 across and 50 − 10 =
        // 40 down.
        assertEquals(Gravity.BOTTOM | Gravity.START, v.getForegroundGravity());
        assertEquals(new Rect(0, 40, 20, 50), drawnBounds(v, 100, 50));
        v.setForegroundGravity(Gravity.RIGHT);
        assertEquals(Gravity.RIGHT | Gravity.TOP, v.getForegroundGravity());
    }
}
