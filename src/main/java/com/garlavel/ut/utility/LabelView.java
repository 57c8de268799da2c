/*
 * Draws a filled triangle holding two centered lines of text, a top label above a number, and
 * sizes itself from the text heights and three paddings. The constructor reads sizes, colors,
 * texts, styles and rotation from XML attributes once, builds the three paints, then measures both
 * texts, so onMeasure can compute a size before any drawing. onDraw uses width and height from the
 * last onMeasure. The text setters re-measure and request a new layout because the height depends
 * on text height, while the color setter only repaints.
 */
package com.garlavel.ut.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.garlavel.ut.R;

public class LabelView extends View {

    String topText = "Top", numText = "01";
    Paint topPaint;
    Paint backgroundPaint;
    Paint numPaint;
    int backgroundColor, topTextColor, numTextColor;
    float topTextHeight, numTextHeight;
    /**
     * rotation is read as an integer; onDraw rotates only for exactly 45 or -45, so the default 30
     * draws no rotation.
     */
    float topPadding, spacing, bottomPadding, rotation;
    float topTextSize, numTextSize;
    int topTextStyle, numTextStyle;
    /**
     * Set in onMeasure. height is the triangle's height before room for rotation is added, and
     * width is twice that.
     */
    int width, height;

    public LabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The numeric indices are positions in R.styleable.LabelTextView and must stay in step with
        // that array's order.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelTextView);
        topPadding = a.getDimension(4, dpToPx(5));
        spacing = a.getDimension(3, dpToPx(1));
        bottomPadding = a.getDimension(2, dpToPx(1));
        backgroundColor = a.getColor(0, Color.parseColor("#66000000"));
        topTextColor = a.getColor(10, Color.WHITE);
        numTextColor = a.getColor(6, Color.WHITE);
        topTextSize = a.getDimension(11, spToPx(7));
        numTextSize = a.getDimension(7, spToPx(9));
        String top = a.getString(9);
        if (top != null) {
            topText = top;
        }
        String num = a.getString(5);
        if (num != null) {
            numText = num;
        }
        topTextStyle = a.getInt(12, 0);
        numTextStyle = a.getInt(8, 2);
        rotation = a.getInt(1, 30);
        a.recycle();

        // The paints must exist before measuring, since the measure methods read text bounds from
        // them.
        initTopPaint();
        initNumPaint();
        initBackgroundPaint();
        measureTopText();
        measureNumText();
    }

    /**
     * Style 1 picks sans serif and 2 picks bold; any other value keeps the paint's default
     * typeface. The number defaults to 2 and the top text to 0.
     */
    private void initNumPaint() {
        numPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numPaint.setColor(numTextColor);
        numPaint.setTextAlign(Paint.Align.CENTER);
        numPaint.setTextSize(numTextSize);
        switch (numTextStyle) {
            case 1:
                numPaint.setTypeface(Typeface.SANS_SERIF);
                break;
            case 2:
                numPaint.setTypeface(Typeface.DEFAULT_BOLD);
                break;
        }
    }

    private void initTopPaint() {
        topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topPaint.setColor(topTextColor);
        topPaint.setTextAlign(Paint.Align.CENTER);
        topPaint.setTextSize(topTextSize);
        switch (topTextStyle) {
            case 1:
                topPaint.setTypeface(Typeface.SANS_SERIF);
                break;
            case 2:
                topPaint.setTypeface(Typeface.DEFAULT_BOLD);
                break;
        }
    }

    private void initBackgroundPaint() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
    }

    /**
     * Stores the pixel height of the glyphs actually in numText, so text with descenders such as
     * "gy" measures taller than "01" at the same size.
     */
    private void measureNumText() {
        Rect bounds = new Rect();
        numPaint.getTextBounds(numText, 0, numText.length(), bounds);
        int w = bounds.width();
        numTextHeight = bounds.height();
    }

    private void measureTopText() {
        Rect bounds = new Rect();
        topPaint.getTextBounds(topText, 0, topText.length(), bounds);
        int w = bounds.width();
        topTextHeight = bounds.height();
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 5 dp gives 13.75 + 0.5 = 14.25, which casts to
     * 14.
     */
    public int dpToPx(float dp) {
        DisplayMetrics displayMetrics = getContext().getResources()
                .getDisplayMetrics();
        int px = (int) (dp * (displayMetrics.density) + 0.5f);
        return px;
    }

    /**
     * Uses scaledDensity, so the result follows the user's font size setting, and it is not
     * rounded.
     */
    public float spToPx(float sp) {
        DisplayMetrics displayMetrics = getContext().getResources()
                .getDisplayMetrics();
        return sp * displayMetrics.scaledDensity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Shifts down by height*(sqrt2 - 1), about 0.414*height, which is the extra room onMeasure
        // reserved; with height 49 that is about 20.3 px.
        canvas.translate(0, (float) (height * Math.sqrt(2) - height));
        if (rotation == -45) {
            // -45 pivots about the base's left corner and 45 about its right corner.
            canvas.rotate(rotation, 0, height);
        } else if (rotation == 45) {
            canvas.rotate(rotation, width, height);
        }
        Path path = new Path();
        path.moveTo(0, height);
        path.lineTo(width / 2, 0);
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, backgroundPaint);
        // drawText's y is the baseline, so adding the measured height puts the top of the glyphs
        // near topPadding. The number's baseline sits spacing plus its own height further down.
        canvas.drawText(topText, width / 2, topPadding + topTextHeight, topPaint);
        canvas.drawText(numText, width / 2, topPadding + topTextHeight + spacing + numTextHeight, numPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: topPadding 10, spacing 2, bottomPadding 2 and text heights 15 and 20 give
        // height 49, width 98 and a measured height of (int)(49*1.414) = 69. The size from
        // super.onMeasure is overwritten.
        height = (int) (topPadding + spacing + bottomPadding + topTextHeight + numTextHeight);
        width = 2 * height;
        setMeasuredDimension(width, (int) (height * Math.sqrt(2)));
    }

    /**
     * No relayout is needed, since color does not change the size.
     */
    public void setBackGroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setNum(String name) {
        numText = name;
        measureNumText();
        requestLayout();
        invalidate();
    }

    public void setText(String text) {
        topText = text;
        measureTopText();
        requestLayout();
        invalidate();
    }

}
