/*
 * Draws one extra drawable on top of a linear layout's children, configured from XML attributes or
 * the foreground setters. The setters store the drawable and its gravity, attach the drawable's
 * callback and state, and request layout. Size and layout changes only mark the bounds as stale.
 * The next draw recomputes the bounds from the view size, padding and gravity, then paints the
 * foreground after the children. The state, hotspot and verify overrides keep the drawable in step
 * with the view's pressed, focused and ripple state.
 */
package material.foreground;

import androidx.appcompat.widget.LinearLayoutCompat;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;

/**
 * Linear layout that draws a foreground drawable, similar to the framework's
 * FrameLayout.foreground attribute.
 */
public class ForegroundLinearLayout extends LinearLayoutCompat
{
    /**
     * Reused scratch rects: the first holds the container area and the second the drawable's
     * resolved bounds, so draw allocates nothing.
     */
    public final Rect overlayBounds = new Rect();
    public final Rect resolvedBounds = new Rect();
    public Drawable foreground;
    public int foregroundGravity = Gravity.FILL;
    public boolean foregroundInsidePadding = true;
    /**
     * Set by size changes and changed layouts, and cleared in draw once the bounds are recomputed;
     * while false, draw reuses the last bounds.
     */
    public boolean boundsDirty = false;

    public ForegroundLinearLayout(Context context)
    {
        this(context, null);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ForegroundLinearLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        TypedArray a = ThemeEnforcement.obtainStyledAttributes(context, attrs, R.styleable.ForegroundLinearLayout, defStyleAttr, 0);

        // Read straight into the field rather than through setForegroundGravity, so an XML value
        // gets no START/TOP defaults added.
        foregroundGravity = a.getInt(R.styleable.ForegroundLinearLayout_android_foregroundGravity, foregroundGravity);

        Drawable d = a.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
        if (d != null)
        {
            // Goes through the setter so the drawable gets this view as its callback, its current
            // state and drawing enabled.
            setForeground(d);
        }

        foregroundInsidePadding = a.getBoolean(R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);
        a.recycle();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        boundsDirty = true;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // OR-ed so a dirty flag already raised by onSizeChanged survives a layout pass that
        // reports no change.
        boundsDirty |= changed;
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);

        final Drawable foreground = this.foreground;
        if (foreground != null)
        {
            if (boundsDirty)
            {
                boundsDirty = false;

                final Rect selfBounds = overlayBounds;
                final Rect overlayBounds = resolvedBounds;
                final int w = getRight() - getLeft();
                final int h = getBottom() - getTop();

                // With padding 10 on each side and a 200x100 view, true gives a container of
                // (0,0,200,100) and false gives (10,10,190,90).
                if (foregroundInsidePadding)
                {
                    selfBounds.set(0, 0, w, h);
                } else
                {
                    selfBounds.set(getPaddingLeft(), getPaddingTop(),
                            w - getPaddingRight(), h - getPaddingBottom());
                }

                // With FILL the drawable spans the whole container whatever its intrinsic size;
                // other gravities place a box of the intrinsic width and height inside it.
                Gravity.apply(foregroundGravity, foreground.getIntrinsicWidth(),
                        foreground.getIntrinsicHeight(), selfBounds, overlayBounds);
                foreground.setBounds(overlayBounds);
            }

            // Runs after super.draw, so the foreground is painted over the children.
            foreground.draw(canvas);
        }
    }

    @Override
    public void drawableStateChanged()
    {
        super.drawableStateChanged();
        // Copies pressed, focused and similar states into the drawable so selectors and ripples
        // react to the view.
        if (foreground != null && foreground.isStateful())
        {
            foreground.setState(getDrawableState());
        }
    }

    @Override
    public void jumpDrawablesToCurrentState()
    {
        super.jumpDrawablesToCurrentState();
        if (foreground != null)
        {
            foreground.jumpToCurrentState();
        }
    }

    /**
     * Hotspots exist only from API 21; they set the origin point for ripple drawables.
     */
    @TargetApi(21)
    @Override
    public void drawableHotspotChanged(float x, float y)
    {
        super.drawableHotspotChanged(x, y);

        if (foreground != null)
        {
            foreground.setHotspot(x, y);
        }
    }

    @Override
    public boolean verifyDrawable(Drawable who)
    {
        // Without this match, invalidations and animation frames requested through the
        // foreground's callback would be ignored by the view.
        return super.verifyDrawable(who) || (who == foreground);
    }

    public
    @Override
    Drawable getForeground()
    {
        return foreground;
    }

    @Override
    public void setForeground(Drawable newForeground)
    {
        // Setting the same drawable again does nothing, not even a redraw.
        if (foreground != newForeground)
        {
            if (foreground != null)
            {
                // Detaches the old drawable so its animations no longer invalidate or schedule
                // work on this view.
                foreground.setCallback(null);
                unscheduleDrawable(foreground);
            }

            foreground = newForeground;

            if (newForeground != null)
            {
                // Layouts skip their own draw by default; this must be cleared or the foreground
                // would never be painted.
                setWillNotDraw(false);
                newForeground.setCallback(this);
                if (newForeground.isStateful())
                {
                    newForeground.setState(getDrawableState());
                }
                if (foregroundGravity == Gravity.FILL)
                {
                    Rect padding = new Rect();
                    newForeground.getPadding(padding);
                }
            } else
            {
                setWillNotDraw(true);
            }
            requestLayout();
            invalidate();
        }
    }

    public
    @Override
    int getForegroundGravity()
    {
        return foregroundGravity;
    }

    @Override
    public void setForegroundGravity(int foregroundGravity)
    {
        if (this.foregroundGravity != foregroundGravity)
        {
            // Fills in missing axes: CENTER_HORIZONTAL alone has no vertical bits, so it becomes
            // CENTER_HORIZONTAL|TOP; FILL already has both and stays as is.
            if ((foregroundGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0)
            {
                foregroundGravity |= Gravity.START;
            }
            if ((foregroundGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0)
            {
                foregroundGravity |= Gravity.TOP;
            }
            this.foregroundGravity = foregroundGravity;

            if (foregroundGravity == Gravity.FILL && foreground != null)
            {
                Rect padding = new Rect();
                foreground.getPadding(padding);
            }
            // Only layout is requested; the bounds are recomputed once a layout pass or size
            // change raises boundsDirty.
            requestLayout();
        }
    }
}
