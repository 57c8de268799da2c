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
 * Draws a foreground drawable q over its content. q is placed by gravity t inside either the whole
 * view (u true) or its padded area. v marks the bounds as stale.
 */
public class c_2 extends LinearLayoutCompat {

    private Drawable q;

    /**
     * These rects are reused on every recompute so draw() allocates nothing.
     */
    private final Rect r_2 = new Rect();
    private final Rect s = new Rect();

    private int t = 119;

    protected boolean u = true;

    boolean v = false;

    public c_2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public c_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a =
                ThemeEnforcement.obtainStyledAttributes(
                        context,
                        attrs,
                        com.google.android.material.R.styleable.ForegroundLinearLayout,
                        defStyleAttr,
                        0);
        // An unset attribute keeps the current t. foregroundInsidePadding defaults to true.
        t =
                a.getInt(
                        com.google.android.material.R.styleable.ForegroundLinearLayout_android_foregroundGravity,
                        t);

        final Drawable d =
                a.getDrawable(com.google.android.material.R.styleable.ForegroundLinearLayout_android_foreground);
        if (d != null) {
            setForeground(d);
        }

        u =
                a.getBoolean(
                        com.google.android.material.R.styleable.ForegroundLinearLayout_foregroundInsidePadding,
                        true);
        // Recycled only after every attribute has been read, since a recycled TypedArray must not
        // be used.
        a.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // Children paint first, so the foreground lands on top.
        super.draw(canvas);

        final Drawable foreground = this.q;
        if (foreground != null) {
            // Bounds are recomputed only after a size change or a changed layout. Otherwise the
            // previous bounds are reused.
            if (v) {
                v = false;
                final Rect selfBounds = this.r_2;
                final Rect overlayBounds = this.s;

                // Local coordinates. A 100x50 view with 8px padding on every side gives 8,8,92,42
                // when u is false.
                final int w = getRight() - getLeft();
                final int h = getBottom() - getTop();

                if (u) {
                    selfBounds.set(0, 0, w, h);
                } else {
                    selfBounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
                }

                Gravity.apply(
                        t, foreground.getIntrinsicWidth(), foreground.getIntrinsicHeight(), selfBounds, overlayBounds);
                foreground.setBounds(overlayBounds);
            }

            foreground.draw(canvas);
        }
    }

    @Override
    @TargetApi(21)
    public void drawableHotspotChanged(float x, float y) {
        // Drawable.setHotspot exists from API 21 on, matching the TargetApi.
        super.drawableHotspotChanged(x, y);

        if (q != null) {
            q.setHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only stateful drawables receive the state, so pressed or focused states reach the
        // foreground.
        if (q != null && q.isStateful()) {
            q.setState(getDrawableState());
        }
    }

    @Override
    public Drawable getForeground() {
        return q;
    }

    @Override
    public int getForegroundGravity() {
        return t;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (q != null) {
            q.jumpToCurrentState();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // OR keeps a pending recompute from being cleared by a later unchanged layout.
        v |= changed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        v = true;
    }

    @Override
    public void setForeground(Drawable drawable) {
        // Setting the same drawable again does nothing, not even a relayout.
        if (q != drawable) {
            if (q != null) {
                // The old drawable is detached and unscheduled so it can no longer invalidate or
                // animate this view.
                q.setCallback(null);
                unscheduleDrawable(q);
            }

            q = drawable;

            if (drawable != null) {
                // Without this, draw() might be skipped and the foreground never painted.
                setWillNotDraw(false);
                drawable.setCallback(this);
                if (drawable.isStateful()) {
                    drawable.setState(getDrawableState());
                }
                if (t == 119) {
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
        // A missing horizontal part defaults to START and a missing vertical part to TOP. Passing
        // only BOTTOM stores BOTTOM|START.
        if (this.t != foregroundGravity) {
            if ((foregroundGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                foregroundGravity |= Gravity.START;
            }

            if ((foregroundGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                foregroundGravity |= Gravity.TOP;
            }

            this.t = foregroundGravity;

            if (this.t == 119 && q != null) {
                Rect padding = new Rect();
                q.getPadding(padding);
            }
            requestLayout();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Recognising q lets the foreground's own invalidations redraw this view.
        return super.verifyDrawable(who) || (who == q);
    }
}
