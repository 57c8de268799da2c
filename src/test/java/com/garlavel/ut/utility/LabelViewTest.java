/*
 * Checks LabelView under Robolectric's native graphics mode, so Paint measures real text bounds.
 * The tests check that XML attributes reach the view's fields and paints, that setters remeasure
 * the text, and that the style attributes pick typefaces. The size rule they hold it to uses h =
 * the three paddings plus the top and number text heights. With that h, the measured width is 2h
 * and the height is h times the square root of 2, truncated.
 */
package com.garlavel.ut.utility;

import static com.garlavel.ut.R.attr.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabelViewTest {

    private static LabelView label(Object... attrs) {
        Robolectric.AttributeSetBuilder b = Robolectric.buildAttributeSet();
        // Arguments come in pairs: an R.attr id, then its value as it would be written in XML.
        for (int i = 0; i < attrs.length; i += 2) b.addAttribute((Integer) attrs[i], (String) attrs[i + 1]);
        return new LabelView(RuntimeEnvironment.getApplication(), b.build());
    }

    /**
     * For example, paddings 20 + 7 + 3 = 30 plus text heights of 22 and 29 give h = 81, so the
     * width is 162 and the height is (int)(81 × 1.414…) = 114.
     */
    private static void assertSize(LabelView v, float paddings) {
        v.measure(0, 0);
        int h = (int) (paddings + v.topTextHeight + v.numTextHeight);
        assertEquals(2 * h, v.getMeasuredWidth());
        assertEquals((int) (h * Math.sqrt(2)), v.getMeasuredHeight());
    }

    private static float height(Paint p, String s) {
        Rect r = new Rect();
        p.getTextBounds(s, 0, s.length(), r);
        return r.height();
    }

    @Test
    public void xmlAttributesReachPaintsAndSize() {
        LabelView v = label(labelPaddingTop, "20px", labelPaddingCenter, "7px", labelPaddingBottom, "3px",
                labelTextTop, "NEW", labelTextNum, "42", labelTextTopSize, "30px", labelTextNumSize, "40px",
                labelBackgroundColor, "#ff112233", labelTextTopColor, "#ff445566",
                labelTextNumColor, "#ff778899", labelDegrees, "45");
        // Values given in px come through unchanged, so "20px" reads back as 20.
        assertArrayEquals(new float[] {20, 7, 3, 45, 30, 40}, new float[] {v.topPadding, v.spacing,
                v.bottomPadding, v.rotation, v.topPaint.getTextSize(), v.numPaint.getTextSize()}, 0);
        assertEquals("NEW", v.topText);
        assertEquals("42", v.numText);
        assertEquals(0xff112233, v.backgroundPaint.getColor());
        assertEquals(0xff445566, v.topPaint.getColor());
        assertEquals(0xff778899, v.numPaint.getColor());
        assertEquals(height(v.topPaint, "NEW"), v.topTextHeight, 0);
        assertEquals(height(v.numPaint, "42"), v.numTextHeight, 0);
        assertSize(v, 30);
    }

    @Test
    public void settersRemeasureTextsAndRecolour() {
        LabelView v = label();
        float top = v.topTextHeight, num = v.numTextHeight;
        // Laying out first clears the pending layout request, so only setText can make
        // isLayoutRequested true.
        v.measure(0, 0);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.setText("gy");
        assertTrue(v.isLayoutRequested());
        v.setNum("-");
        assertEquals(height(v.topPaint, "gy"), v.topTextHeight, 0);
        assertEquals(height(v.numPaint, "-"), v.numTextHeight, 0);
        assertNotEquals(top, v.topTextHeight, 0);
        assertNotEquals(num, v.numTextHeight, 0);
        // With no attributes given, the three paddings are expected to total 7.
        assertSize(v, 5 + 1 + 1);
        v.setBackGroundColor(Color.RED);
        assertEquals(Color.RED, v.backgroundPaint.getColor());
    }

    @Test
    public void textStylesPickTypefaces() {
        LabelView d = label();
        // Without attributes, the top paint has no typeface and the number paint is bold. Style 2
        // then gives bold and style 1 gives sans serif.
        assertNull(d.topPaint.getTypeface());
        assertSame(Typeface.DEFAULT_BOLD, d.numPaint.getTypeface());
        LabelView v = label(labelTextTopStyle, "2", labelTextNumStyle, "1");
        assertSame(Typeface.DEFAULT_BOLD, v.topPaint.getTypeface());
        assertSame(Typeface.SANS_SERIF, v.numPaint.getTypeface());
    }
}
