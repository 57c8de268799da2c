/*
 * Extends LinearLayoutCompat with one foreground drawable. The constructor reads gravity, drawable
 * and padding mode from the ForegroundLinearLayout styleable, and setForeground registers this
 * view as the drawable's callback. onLayout and onSizeChanged mark the bounds stale, and the next
 * draw recomputes them with Gravity.apply before painting the drawable over the children. State,
 * hotspot and jump calls are passed on to the drawable so it follows presses.
 */
package com.google.android.material.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.LinearLayoutCompat;

/**
 * Draws a foreground drawable over its content, placed by foregroundGravity inside either the whole
 * view (foregroundInsidePadding true) or its padded area. foregroundBoundsChanged marks the bounds as stale.
 */
public class c_2 extends LinearLayoutCompat {

    private Drawable foreground;

    /**
     * These are scratch rectangles reused on every bounds update, so draw allocates nothing.
     */
    private final Rect selfBounds = new Rect();
    private final Rect overlayBounds = new Rect();

    /**
     * FILL stretches the drawable over the whole target rectangle, whatever its intrinsic size.
     */
    private int foregroundGravity = Gravity.FILL;

    protected boolean foregroundInsidePadding = true;

    boolean foregroundBoundsChanged = false;

    public c_2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Gravity read from XML is stored as given, without the START and TOP defaults that
     * setForegroundGravity adds.
     */
    public c_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        com.google.android.material.R.styleable.ForegroundLinearLayout,
                        defStyleAttr,
                        0);
        // An unset attribute keeps the current gravity. foregroundInsidePadding defaults to true.
        foregroundGravity =
                a.getInt(
                        com.google.android.material.R.styleable.ForegroundLinearLayout_android_foregroundGravity,
                        foregroundGravity);

        final Drawable d =
                a.getDrawable(com.google.android.material.R.styleable.ForegroundLinearLayout_android_foreground);
        if (d != null) {
            setForeground(d);
        }

        foregroundInsidePadding =
                a.getBoolean(
                        com.google.android.material.R.styleable.ForegroundLinearLayout_foregroundInsidePadding,
                        true);
        // The TypedArray is returned to the pool only after all three attributes are read.
        a.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // Calling super first draws background and children, so the foreground paints on top of
        // them.
        super.draw(canvas);

        final Drawable foreground = this.foreground;
        if (foreground != null) {
            if (foregroundBoundsChanged) {
                foregroundBoundsChanged = false;
                final Rect selfBounds = this.selfBounds;
                final Rect overlayBounds = this.overlayBounds;

                // Local coordinates. A 100x50 view with 8px padding on every side gives 8,8,92,42
                // when foregroundInsidePadding is false.
                final int w = getRight() - getLeft();
                final int h = getBottom() - getTop();

                if (foregroundInsidePadding) {
                    selfBounds.set(0, 0, w, h);
                } else {
                    selfBounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
                }

                // With CENTER gravity, a 20x20 drawable in 0,0,100,50 gets 40,15,60,35. With FILL,
                // the result equals the container.
                Gravity.apply(
                        foregroundGravity, foreground.getIntrinsicWidth(), foreground.getIntrinsicHeight(), selfBounds, overlayBounds);
                foreground.setBounds(overlayBounds);
            }

            foreground.draw(canvas);
        }
    }

    @Override
    @TargetApi(21)
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);

        if (foreground != null) {
            // Passes the touch point on so that effects such as ripples start where the finger is.
            // setHotspot needs API 21.
            foreground.setHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foreground != null && foreground.isStateful()) {
            // Gives pressed and focused states to the drawable so its look follows the view's
            // state.
            foreground.setState(getDrawableState());
        }
    }

    @Override
    public Drawable getForeground() {
        return foreground;
    }

    @Override
    public int getForegroundGravity() {
        return foregroundGravity;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foreground != null) {
            foreground.jumpToCurrentState();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The OR keeps a stale mark from onSizeChanged when a later layout reports no change.
        foregroundBoundsChanged |= changed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        foregroundBoundsChanged = true;
    }

    @Override
    public void setForeground(Drawable drawable) {
        if (foreground != drawable) {
            if (foreground != null) {
                foreground.setCallback(null);
                // The old drawable is detached and its scheduled animation frames are cancelled,
                // so it no longer drives this view.
                unscheduleDrawable(foreground);
            }

            foreground = drawable;

            if (drawable != null) {
                // A view that will not draw skips draw(), so drawing is switched on whenever a
                // foreground exists and off when it is cleared.
                setWillNotDraw(false);
                drawable.setCallback(this);
                if (drawable.isStateful()) {
                    drawable.setState(getDrawableState());
                }
                if (foregroundGravity == Gravity.FILL) {
                    Rect padding = new Rect();
                    drawable.getPadding(padding);
                }
            } else {
                setWillNotDraw(true);
            }
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void setForegroundGravity(int foregroundGravity) {
        if (this.foregroundGravity != foregroundGravity) {
            // A value with no horizontal part gets START, and one with no vertical part gets TOP.
            // For example, CENTER_VERTICAL becomes CENTER_VERTICAL|START. The equality check runs
            // on the raw value, before these defaults are added.
            if ((foregroundGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                foregroundGravity |= Gravity.START;
            }

            if ((foregroundGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                foregroundGravity |= Gravity.TOP;
            }

            this.foregroundGravity = foregroundGravity;

            if (this.foregroundGravity == Gravity.FILL && foreground != null) {
                Rect padding = new Rect();
                foreground.getPadding(padding);
            }
            requestLayout();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Recognising foreground lets the foreground's own invalidations redraw this view.
        return super.verifyDrawable(who) || (who == foreground);
    }
}
