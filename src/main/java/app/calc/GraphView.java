/*
 * Draws a pannable, zoomable coordinate system as an Android view: Cartesian x and y axes with a
 * square grid, or a polar grid of circles and radial lines, plus a polar toggle, a zoom panel and
 * a coordinate readout. onDraw reads the view size, translates the canvas to the origin held in
 * offsetX/offsetY, and calls setBoundaries so that Axis.getEndpoint can clip every axis and grid
 * line to the view. onDraw also sets the button hit rectangles that onTouchEvent tests, so touches
 * only reach buttons after a first draw. Drags add the pointer delta to the offsets; the zoom
 * buttons scale both axes by 1.2, and updateLabels then picks the tick multiplier. xAxis and yAxis
 * are swapped in pairs with swapAxes so that routines written for xAxis also serve the y axis, and
 * every drawing helper negates y because graph y points up while canvas y points down.
 */
package app.calc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.mirifen.calculator.scientific.Calculator;
import com.mirifen.calculator.scientific.R;

import java.util.Date;

/**
 * Custom {@link View} that draws Cartesian or polar axes, optionally with a grid,
 * together with pan and zoom controls.
 */
public class GraphView extends View {
    /**
     * Both come from the width_axisUnit dimension in the constructor and are what resetScale
     * restores.
     */
    public final int initialXScale, initialYScale;
    public int defaultXScale, defaultYScale;
    /**
     * offsetX/offsetY are the origin's position in view pixels; minX..maxY are clip bounds
     * relative to that origin with y pointing up, refreshed by setBoundaries; lastX/lastY hold the
     * previous touch position for drag deltas.
     */
    public int offsetY, offsetX, lastX, lastY, margin, minX, maxX, minY, maxY, baseUnit;
    public int viewWidth, viewHeight;

    public int samplesPerUnit, baseSamplesPerUnit, baseSampleStep, tickLengthX, sampleStep, axisUnit;
    /**
     * startAngle and verticalAngle are the initial x and y axis angles in radians; stepSize is the
     * increment of the grid-line index loops in onDraw.
     */
    public double startAngle, verticalAngle, stepSize;
    /**
     * Lengths throughout are written as density * n + 0.5 and cast to int, which rounds n
     * density-scaled units to whole pixels.
     */
    public float density = Calculator.screenDensity;
    public boolean axesEnabled, gridEnabled;
    public String xScaleText, yScaleText, scaleText;
    /**
     * Hit rectangles in view pixels, rebuilt on each onDraw and read by onTouchEvent; they stay
     * empty until the first draw.
     */
    public Rect recenterBounds, resetScaleBounds,
            polarToggleBounds,
            zoomInBounds, zoomOutBounds,
            polarLabelBounds;
    public RectF zoomPanelBounds, polarButtonBounds;
    /**
     * The default* values are kept so applyTheme can restore the light colors after dark mode.
     */
    public int defaultBackground = 0xffffffff, backgroundColor = defaultBackground;
    public int defaultAxisColor = 0xff000000, axisColor = defaultAxisColor;
    public int defaultGridColor = Color.rgb(208, 208, 208), gridColor = defaultGridColor;
    public int labelColor = 0xffff0000;
    public int defaultPanelColor = 0xffcccccc, panelColor = defaultPanelColor;
    /**
     * centerPending starts true so the first onDraw, when the size is known, puts the origin at
     * the view center once.
     */
    public boolean dragging, centerPending;
    /**
     * Set on every ACTION_DOWN and read on ACTION_UP to measure the press length.
     */
    public Date pressTime;
    public Paint paint;
    public Axis thetaAxis, xAxis, yAxis;
    /**
     * cartesian selects between the x/y and the polar grid; polarEnabled controls whether the
     * toggle button is drawn and hit-tested.
     */
    public boolean cartesian, polarEnabled;

    /** Palette of plot colors. */
    public static int[] palette = {
            0xff0000ff,
            0xffff0000,
            0xff228b22,
            0xffffa500,
            0xffff00ff,
            Color.rgb(34, 139, 134),
            0xffffff00,
            Color.rgb(255, 165, 100)
    };

    /** Switches between the dark theme and the default colors. */
    public void applyTheme(boolean darkMode) {
        // Dark mode overwrites only the current colors; the light branch copies the default*
        // fields back, and invalidate forces a redraw with the new colors.
        if (darkMode) {
            backgroundColor = 0xff000000;
            axisColor = 0xff888888;
            gridColor = 0xff444444;
            panelColor = 0xff888888;
        } else {
            backgroundColor = defaultBackground;
            axisColor = defaultAxisColor;
            gridColor = defaultGridColor;
            panelColor = defaultPanelColor;
        }
        invalidate();
    }

    /** Returns the point where the x and y axes intersect, in pixels. */
    public Point getIntersection() {
        // Despite the name, the result's x and y are a lower and an upper pixel position along the
        // x axis, between which lines parallel to the y axis can cross the clip rectangle; onDraw
        // uses them as the grid loop range. With x at angle 0 and y at pi/2, the cotangent of y is
        // close to 0 and computeRadius returns its first argument, so the result comes out as
        // (minX, maxX).
        int tempX, tempY, cachedInt;
        double xOffset, xValue, yValue, cachedDouble;
        xValue = xAxis.angle;
        yValue = yAxis.angle;

        // Nearly parallel axes (|sin| at most 0.05, which is within about 2.9 degrees) give no
        // usable intersection, so a wide fixed range of plus and minus viewWidth is returned.
        if (Math.abs(ExpressionEvaluator.sine(xValue - yValue)) <= 0.05)
            return new Point(-viewWidth, viewWidth);

        // When the y axis is horizontal, the range along the x axis is the vertical bounds divided
        // by the sine of the x angle; for these lower or left-pointing x directions both ends are
        // negated here and swapped again below.
        if ((yAxis.isHorizontal()) && ((isLeftHalf(xValue)) || (ExpressionEvaluator.sine(xValue) < 0 && ExpressionEvaluator.cosine(xValue) > 0))) {
            tempX = (int) -(minY / ExpressionEvaluator.sine(xValue));
            tempY = (int) -(maxY / ExpressionEvaluator.sine(xValue));
        } else if (yAxis.isHorizontal()) {
            return new Point((int) (minY / ExpressionEvaluator.sine(xValue)),
                    (int) (maxY / ExpressionEvaluator.sine(xValue)));
        } else {
            // The sign of the y axis tangent decides which pair of opposite corners its parallel
            // lines pass through last, so maxY is paired with minX in one branch and minY in the
            // other.
            if (ExpressionEvaluator.tangent(yAxis.angle) >= 0) {
                xOffset = minX - maxY * ExpressionEvaluator.cotangent(yValue);
                tempX = computeRadius(xOffset, cachedDouble = yValue - xValue, xValue);
                tempY = computeRadius(maxX - minY * ExpressionEvaluator.cotangent(yValue), cachedDouble, xValue);
            } else if (!(ExpressionEvaluator.tangent(yAxis.angle) >= 0)) {
                xOffset = minX - minY * ExpressionEvaluator.cotangent(yValue);
                tempX = computeRadius(xOffset, cachedDouble = yValue - xValue, xValue);
                tempY = computeRadius(maxX - maxY * ExpressionEvaluator.cotangent(yValue), cachedDouble, xValue);
            } else {
                tempX = -13;
                tempY = -17;
            }
        }
        // For x directions pointing into the left half-plane, the range is negated and its ends
        // exchanged so that x stays the lower end and y the upper.
        if ((ExpressionEvaluator.sine(xValue) > 0 && ExpressionEvaluator.cosine(xValue) <= 0) || (isLeftHalf(xValue))) {
            cachedInt = -tempX;
            tempX = -tempY;
            tempY = cachedInt;
        }
        return new Point(tempX, tempY);
    }

    /** Paints the graph (background, polar/Cartesian toggle, zoom panel and axes) each frame. */
    @Override
    public void onDraw(Canvas screen) {
        // The size is cached every frame because setBoundaries, recenter, updateLabels and Axis
        // all read viewWidth and viewHeight.
        viewWidth = getWidth();
        viewHeight = getHeight();

        if (centerPending) {
            offsetX = viewWidth / 2;
            offsetY = viewHeight / 2;
        }
        centerPending = false;

        int cachedInt, cachedDim;
        float mirroringThickness;
        double halfValue, cachedDouble, leftValue;

        // drawPaint fills the whole canvas, clearing the previous frame.
        paint.setColor(backgroundColor);
        screen.drawPaint(paint);

        // The toggle sits in the top-right corner: its width comes from a dimension, and its
        // height is margin plus another dimension.
        if (polarEnabled) {
            cachedDim = Math.round(getResources().getDimension(R.dimen.width_polarRect));
            cachedInt = Math.round(getResources().getDimension(R.dimen.heightAddedToMargin_polarRect));
            cachedInt += margin;
            int polar_left = viewWidth - cachedDim;
            int polar_right = viewWidth;
            int polar_top = 0;
            int polar_bottom = cachedInt;
            polarButtonBounds.set(polar_left, polar_top, polar_right, polar_bottom);

            mirroringThickness = getResources().getDimension(R.dimen.textSize_polarRect);
            paint.setTextSize(mirroringThickness);
            paint.setColor(panelColor);
            screen.drawRect(polarButtonBounds, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xff00ff00);
            // The touch rectangle reaches 5 density units further left and 10 further down than
            // the drawn button, so near misses still toggle.
            polarToggleBounds.set(polar_left - (int) (density * 5 + 0.5f), polar_top, polar_right, ((int) (density * 10 + 0.5f)) + cachedInt);
            polar_left = viewWidth - cachedDim;
            // The checkbox is inset by a quarter of the button height and is half that height on
            // each side; for a height of 40 px it runs from left + 10, top 10, with size 20.
            polar_left += (int) (0.25 * cachedInt + 0.5);
            polar_top = (int) (0.25 * cachedInt + 0.5);
            int polar_right2 = polar_left + (int) (0.5 * cachedInt + 0.5);
            int polar_bottom2 = polar_top + (int) (0.5 * cachedInt + 0.5);
            polarLabelBounds.set(polar_left, polar_top, polar_right2, polar_bottom2);

            paint.setColor(0xff0000ff);
            // The check mark is drawn only while in polar mode.
            if (cartesian == false) {
                paint.setTextSize(mirroringThickness + density * 6);
                paint.setStyle(Paint.Style.STROKE);
                screen.drawText("\u2714", (int) (polar_left - 0.2 * (polarLabelBounds.right - polarLabelBounds.left) + 0.5),
                        (int) (polar_top + 1.2 * (polarLabelBounds.bottom - polarLabelBounds.top) + 0.5), paint);
            }

            paint.setTextSize(mirroringThickness);
            paint.setColor(0xff0000ff);
            screen.drawText("Polar", polar_right2 + density * 6, polar_bottom2, paint);
            paint.setStyle(Paint.Style.STROKE);
            screen.drawRect(polarLabelBounds, paint);
        }

        // Neither strip is drawn here: touching the top-left 80-unit strip recenters, and touching
        // the bottom-left one resets the scale.
        recenterBounds.set(0, 0, (int) (density * 80 + 0.5), (int) (margin + density * 15 + 0.5));
        resetScaleBounds.set(0, viewHeight - (int) (margin + density * 10 + 0.5), (int) (density * 80 + 0.5), viewHeight);

        // From here on, drawing is relative to the graph origin, and the bounds must be recomputed
        // for the current offsets before any getEndpoint call.
        screen.translate(offsetX, offsetY);
        setBoundaries(margin);

        if (axesEnabled) {
            // Each frame puts the x and theta axes back at angle 0.
            xAxis.angle = 0;
            thetaAxis.angle = 0;

            if (gridEnabled) {
                // The axis angles are radians, so the evaluator's degreeMode is switched off
                // during drawing, and its previous value is restored at the end of the grid block.
                boolean cachedBool = ExpressionEvaluator.degreeMode;
                ExpressionEvaluator.degreeMode = false;
                Paint gridPaint;

                if (cartesian) {
                    // Grids denser than 4 pixels per unit are skipped.
                    if (!(xAxis.scale < 4.0)) {
                        gridPaint = new Paint();
                        gridPaint.setColor(gridColor);
                        cachedDouble = getIntersection().x;
                        leftValue = getIntersection().y;
                        // The pixel range is converted to unit indices that are truncated toward
                        // zero by removing the remainder; the range (-300, 500) at scale 64 gives
                        // -300 % 64 = -44, so start (-300 + 44) / 64 = -4, and end (500 - 52) / 64
                        // = 7.
                        halfValue = (leftValue - leftValue % xAxis.scale) / xAxis.scale;
                        for (double i = (cachedDouble - cachedDouble % xAxis.scale) / xAxis.scale; i <= halfValue; i += stepSize) {
                            cachedDim = (int) Math.round(xAxis.scale * i);
                            // Each grid line is drawn by moving the origin to the grid point,
                            // recomputing the bounds so that a y-parallel copy of the axis is
                            // clipped to the view, drawing it, and then panning back. The reverse
                            // pan must mirror the forward pan exactly, or offsetX drifts. With
                            // perpendicular axes, toAxisCoords(d, 0) is (d, 0).
                            panBy(screen, toAxisCoords(cachedDim, 0).x, toAxisCoords(cachedDim, 0).y);
                            setBoundaries(margin);
                            drawAxis(screen, yAxis, gridPaint);
                            panBy(screen, -(toAxisCoords(cachedDim, 0).x), -(toAxisCoords(cachedDim, 0).y));
                            setBoundaries(margin);
                        }
                    }
                    if (!(yAxis.scale < 4.0)) {
                        gridPaint = new Paint();
                        gridPaint.setColor(gridColor);
                        // The swap makes getIntersection measure the range along the y axis; it is
                        // swapped back before the loop so that drawing uses the real axes.
                        swapAxes();
                        cachedDouble = getIntersection().x;
                        leftValue = getIntersection().y;
                        swapAxes();
                        halfValue = (leftValue - leftValue % yAxis.scale) / yAxis.scale;
                        for (double i = (cachedDouble - cachedDouble % yAxis.scale) / yAxis.scale; i <= halfValue; i += stepSize) {
                            cachedDim = (int) Math.round(yAxis.scale * i);
                            // The y shift is negated because panBy moves the canvas in screen
                            // space, where y points down.
                            panBy(screen, toAxisCoords(0, cachedDim).x, -toAxisCoords(0, cachedDim).y);
                            setBoundaries(margin);
                            drawAxis(screen, xAxis, gridPaint);
                            panBy(screen, -toAxisCoords(0, cachedDim).x, toAxisCoords(0, cachedDim).y);
                            setBoundaries(margin);
                        }
                    }

                } else {
                    // The polar grid is drawn only when the theta scale is at least 2 pixels per
                    // unit.
                    if (!(thetaAxis.scale < 2.0)) {
                        // The largest squared distance from the origin to any view corner bounds
                        // the circles needed; in a 1080x1920 view with the origin at (540, 960),
                        // this is 291600 + 921600 = 1213200, whose root is about 1101.
                        int leftSquared = offsetX * offsetX;
                        int topSquared = offsetY * offsetY;
                        int rightSquared = (viewWidth - offsetX) * (viewWidth - offsetX);
                        int bottomSquared = (viewHeight - offsetY) * (viewHeight - offsetY);
                        cachedInt = -offsetX;
                        double maxDistance = Math.max(
                                Math.max((double) (topSquared + leftSquared), (double) (topSquared + rightSquared)),
                                Math.max((double) (rightSquared + bottomSquared), (double) (bottomSquared + leftSquared)));

                        leftValue = Math.sqrt(Math.round(maxDistance));
                        // When the origin lies outside the view, the circles start at radius
                        // -offsetX; otherwise they start at 0.
                        if ((offsetX < 0 || offsetX > viewWidth) || ((offsetY < 0 || offsetY > viewHeight)))
                            cachedDouble = cachedInt;
                        else
                            cachedDouble = 0.0;
                        // Both limits are cut down to whole multiples of the scale, so each circle
                        // falls on a unit radius.
                        cachedDouble -= cachedDouble % thetaAxis.scale;
                        leftValue -= leftValue % thetaAxis.scale;

                        gridPaint = new Paint();
                        gridPaint.setColor(gridColor);
                        while (cachedDouble < leftValue) {
                            halfValue = Math.round(cachedDouble);
                            gridPaint.setStyle(Paint.Style.STROKE);
                            screen.drawCircle(0, 0, (float) halfValue, gridPaint);
                            cachedDouble += thetaAxis.scale;
                        }

                        // Radial lines are drawn every 15 degrees from 15 to 165; each Axis
                        // extends both ways through the origin, so the opposite directions are
                        // covered too. The 90-degree line is then repainted in the axis color with
                        // a degree label.
                        cachedInt = 15;
                        while (cachedInt < 180) {
                            gridPaint.setColor(gridColor);
                            leftValue = Math.PI * cachedInt;
                            cachedDouble = 180;
                            halfValue = (leftValue / cachedDouble) + thetaAxis.angle;
                            drawAxis(screen, new Axis(halfValue, 1, Integer.toString(cachedInt)), gridPaint);
                            cachedInt += 15;
                        }
                        gridPaint.setColor(axisColor);
                        cachedDouble = (Math.PI / 2) + thetaAxis.angle;
                        drawAxis(screen, new Axis(cachedDouble, 1, "90" + '\u00b0'), gridPaint);
                    }
                }
                ExpressionEvaluator.degreeMode = cachedBool;
            }

            boolean cachedBool = ExpressionEvaluator.degreeMode;
            ExpressionEvaluator.degreeMode = false;

            // Each axis is drawn with a thick stroke, then its arrow, then its label; the x label
            // is reset to "x" because polar mode reuses the same object as theta.
            if (cartesian) {
                Paint axisPaint = new Paint();
                mirroringThickness = getResources().getDimension(R.dimen.textSize_axisLabel);
                axisPaint.setTextSize(mirroringThickness);

                /* Offsets from the origin to the position of the origin label. */
                cachedInt = (int) getResources().getDimension(R.dimen.width_axislabelHrzOffset);
                cachedDim = (int) getResources().getDimension(R.dimen.width_axislabelVrtOffset);

                axisPaint.setTextSize(mirroringThickness);
                axisPaint.setColor(axisColor);
                drawThickAxis(screen, xAxis, axisPaint);
                drawArrow(screen, xAxis);
                xAxis.label = "x";
                drawLabel(screen, xAxis);

                axisPaint.setColor(axisColor);
                drawThickAxis(screen, yAxis, axisPaint);
                drawArrow(screen, yAxis);
                axisPaint.setColor(labelColor);
                // The origin label "o" is drawn in the label color at those offsets.
                screen.drawText("o", cachedInt, cachedDim, axisPaint);
                drawLabel(screen, yAxis);

                // drawTickLabels reads scaleText and treats its argument through toScreen, which
                // uses xAxis, so the y axis is labelled by swapping it into the xAxis slot with
                // yScaleText set, then swapping back.
                scaleText = xScaleText;
                drawTickLabels(screen, xAxis);
                swapAxes();
                scaleText = yScaleText;
                drawTickLabels(screen, xAxis);
                swapAxes();
            } else {
                /* Use the x-axis as the theta axis and label it theta */
                thetaAxis = xAxis;
                thetaAxis.label = "\u03b8";
                Paint axisPaint = new Paint();

                axisPaint.setColor(axisColor);
                axisPaint.setTextSize(getResources().getDimension(R.dimen.textSize_axisLabel));

                // Label position parameters.
                int cartLabelOffsetX = (int) getResources().getDimension(R.dimen.width_axislabelHrzOffset),
                        cartLabelOffsetY = (int) getResources().getDimension(R.dimen.width_axislabelVrtOffset);

                scaleText = xScaleText;
                drawThickAxis(screen, thetaAxis, axisPaint);
                drawLabel(screen, thetaAxis);
                drawArrow(screen, thetaAxis);
                drawTickLabels(screen, thetaAxis);

                axisPaint.setColor(labelColor);
                screen.drawText("o", cartLabelOffsetX, cartLabelOffsetY, axisPaint);
            }
            ExpressionEvaluator.degreeMode = cachedBool;
            // The canvas returns to view pixels so the readout and center dot are placed in screen
            // space.
            screen.translate(-offsetX, -offsetY);

            paint.setColor(0xffff0000);

            mirroringThickness = getResources().getDimension(R.dimen.textSize_axisLabel);
            paint.setTextSize(mirroringThickness);
            String coordinates;
            // The readout is the origin's pixel displacement from the view center divided by each
            // scale, with y negated so that up is positive; with the origin 128 px right and 64 px
            // up at 64 px per unit, the values are 2 and 1 before formatting.
            coordinates = " ( "
                    + ExpressionEvaluator.formatNumber(-(viewWidth / 2.0 - ((double) offsetX)) / xAxis.scale, 2) + ", ";
            coordinates += ExpressionEvaluator.formatNumber(-(((double) offsetY) - viewHeight / 2.0) / yAxis.scale, 2) + " )";
            screen.drawText(coordinates, 6 * density, 20 * density, paint);
            screen.drawCircle(viewWidth / 2, viewHeight / 2, 1, paint);

            // Translating back to the origin keeps both paths balanced, so the next translate
            // leaves the canvas in view pixels whether or not the axes were drawn.
            screen.translate(offsetX, offsetY);
        }

        screen.translate(-offsetX, -offsetY);

        int panel_bottom, panel_right, panel_top, panel_left;
        // The zoom panel sits at the bottom right: it is 148 units wide, 20 tall, and its bottom
        // is 20 units above the view's bottom.
        panel_left = viewWidth - (int) (density * 150 + 0.5f);
        panel_right = viewWidth - (int) (density * 2 + 0.5f);
        panel_top = viewHeight - (int) (density * 40 + 0.5f);
        panel_bottom = viewHeight - (int) (density * 20 + 0.5f);

        paint.setColor(panelColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        zoomPanelBounds.set(panel_left, panel_top, panel_right, panel_bottom);
        screen.drawRoundRect(zoomPanelBounds, density * 35, density * 15, paint);

        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xff444444);
        // The divider splits the panel into a zoom-out left half and a zoom-in right half.
        screen.drawLine((panel_left + panel_right) / 2, panel_top + 3, (panel_left + panel_right) / 2,
                panel_bottom - 3, paint);

        paint.setTextSize(density * 16);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(0xff000000);

        screen.drawText("+ +", panel_right - (int) (density * 40 + 0.5), (panel_bottom + panel_top) / 2f + density * 6, paint);
        screen.drawText("_ _", (int) (density * 25 + 0.5) + panel_left, (panel_bottom + panel_top) / 2, paint);

        // The zoom-in hit area runs from the panel's middle to the right and bottom edges of the
        // view, beyond the drawn half; the zoom-out area stops 2 px short of the middle, leaving a
        // gap between them.
        zoomInBounds.set((panel_left + panel_right) / 2, panel_top + 0, viewWidth, viewHeight);
        zoomOutBounds.set((panel_left), panel_top + 0, (panel_left + panel_right) / 2 - 2, viewHeight);

        screen.translate(offsetX, offsetY);
    }

    /**
     * Handles drag panning and zoom-buttons.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer-index bits, so multi-pointer variants map onto the basic
        // action codes.
        int actionCode = event.getAction() & MotionEvent.ACTION_MASK;

        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                pressTime = new Date();
                int touchX = (int) event.getX();
                int touchY = (int) event.getY();

                // Buttons are tested in order and the first hit wins. Returning false on
                // ACTION_DOWN means Android sends no further events for that gesture, so a button
                // press never starts a drag.
                if (polarEnabled) {
                    if (polarToggleBounds.contains(touchX, touchY)) {
                        cartesian = !cartesian;
                        invalidate();
                        return false;
                    }
                }
                if (zoomInBounds.contains(touchX, touchY)) {
                    // Each zoom multiplies or divides both scales by 1.2, for example 64 to 76.8
                    // px per unit, then recomputes the tick multiplier before redrawing.
                    xAxis.scale *= 1.2;
                    yAxis.scale *= 1.2;
                    updateLabels();
                    invalidate();
                    return false;
                }
                if (zoomOutBounds.contains(touchX, touchY)) {
                    xAxis.scale /= 1.2;
                    yAxis.scale /= 1.2;
                    updateLabels();
                    invalidate();
                    return false;
                }
                if (resetScaleBounds.contains(touchX, touchY)) {
                    resetScale();
                    return false;
                }
                if (recenterBounds.contains(touchX, touchY)) {
                    recenter();
                    return false;
                }
                // Returning true on a press outside every button claims the gesture, so the MOVE
                // and UP events that follow reach this view.
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                event.getPointerId(0);
                return true;

            case MotionEvent.ACTION_MOVE:
                float newX = event.getX(), newY = event.getY();
                // The origin moves by the finger's movement since the last event; a 30 px move to
                // the right shifts offsetX by 30.
                offsetX += (int) (newX - lastX);
                offsetY += (int) (newY - lastY);
                lastX = (int) newX;
                lastY = (int) newY;
                dragging = true;
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                Date releaseTime = new Date();
                // A press lasting over 100 ms whose last position is in the zoom panel resets the
                // scale as the reset strip does.
                if (zoomPanelBounds.contains(lastX, lastY)) {
                    if (releaseTime.getTime() - pressTime.getTime() > 100) {
                        resetScale();
                    }
                }
                dragging = false;
                break;
            // Other actions are consumed without redrawing.
            default:
                return true;
        }
        // ACTION_UP falls through to a redraw.
        invalidate();
        return false;
    }

    /** Sets the min/max pixel boundaries used to clip drawing at the given margin. */
    public void setBoundaries(int margin) {
        // The bounds are the view edges inset by margin, expressed relative to the origin with y
        // up; a 1000x800 view with the origin at (500, 400) and margin 18 gives minX = -482, maxX
        // = 482, maxY = 382 and minY = -382.
        minX = -offsetX + margin;
        maxX = viewWidth - offsetX - margin;
        maxY = offsetY - margin;
        minY = -viewHeight + offsetY + margin;
    }

    /**
     * This is true for directions in the lower-left quadrant, including straight down when the
     * cosine is exactly 0.
     */
    public boolean isLeftHalf(double x) {
        return (ExpressionEvaluator.sine(x) < 0 && ExpressionEvaluator.cosine(x) <= 0);
    }

    /** Inner class representing an axis of the graph. */
    public class Axis {
        /**
         * This is the rounded Euclidean length; for example, (3, 4) gives 5.
         */
        public int length(Point p) {
            return (int) Math.round(Math.sqrt(p.x * p.x + p.y * p.y));
        }

        public Axis(double angle, double scale, String label) {
            this.angle = angle;
            this.scale = scale;
            multiplier = 1;
            this.label = label;
        }

        /**
         * xOffset gives the x at which the line through the origin at this angle reaches height
         * yCoord; yOffset gives the y reached at xCoord.
         */
        public int xOffset(int yCoord) {
            return (int) Math.round(yCoord * ExpressionEvaluator.cotangent(angle));
        }

        public int yOffset(int xCoord) {
            return (int) Math.round(xCoord * ExpressionEvaluator.tangent(angle));
        }

        /**
         * The angle is turned by pi so that getEndpoint can be reused, then turned back, so the
         * axis keeps its angle after the call.
         */
        public Point getOppositeEnd() {
            angle = angle + Math.PI;
            Point ret = getEndpoint();
            angle = angle - Math.PI;
            return ret;
        }

        /**
         * Exact horizontal and vertical directions are handled first. An upward axis then ends on
         * the top edge, or on the left or right edge if it would pass them; a downward axis is
         * handled the same way with the bottom edge. At angle pi/4 with bounds of plus and minus
         * 482 by 382, xOffset(382) = 382 lies inside, giving (382, 382).
         */
        public Point getEndpoint() {
            if (ExpressionEvaluator.cosine(angle) == 1) {
                return new Point(maxX, 0);
            }
            if (ExpressionEvaluator.cosine(angle) == -1) {
                return new Point(minX, 0);
            }
            if (ExpressionEvaluator.sine(angle) == 1) {
                return new Point(0, maxY);
            }
            if (ExpressionEvaluator.sine(angle) == -1) {
                return new Point(0, minY);
            }
            if (ExpressionEvaluator.sine(angle) > 0) {
                if (xOffset(maxY) < maxX) {
                    if (xOffset(maxY) <= minX)
                        return new Point(minX, yOffset(minX));
                    return new Point(xOffset(maxY), maxY);
                }
                return new Point(maxX, yOffset(maxX));
            }
            if (xOffset(minY) < maxX) {
                if (xOffset(minY) > minX)
                    return new Point(xOffset(minY), minY);
                return new Point(minX, yOffset(minX));
            }
            return new Point(maxX, yOffset(maxX));
        }

        /**
         * Returns the signed distance from the origin to the clipped opposite end. It is negative
         * when the origin lies horizontally inside the view or the axis is vertical, and positive
         * when the origin is off the left with a rightward axis or off the right with a leftward
         * one; drawTickLabels uses it to find the tick range.
         */
        public int getEdgeDistance() {
            boolean left = offsetX < 0;
            boolean right = offsetX > viewWidth;
            if ((!(left) && !(right)) ||
                    (Math.abs(ExpressionEvaluator.sine(angle)) == 1)) {
                return -length(getOppositeEnd());
            }
            if (offsetX < 0 && ExpressionEvaluator.cosine(angle) >= 0) {
                return length(getOppositeEnd());
            } else if (offsetX > viewWidth && ExpressionEvaluator.cosine(angle) <= 0) {
                return length(getOppositeEnd());
            }
            return -length(getOppositeEnd());
        }

        /**
         * The comparison is exact, so only a cosine of exactly 1 or -1 counts as horizontal.
         */
        public boolean isHorizontal() {
            if (Math.abs(ExpressionEvaluator.cosine(angle)) == 1)
                return true;
            return false;
        }

        /** Angle in radians, pixels per unit, and the unit multiplier used for the tick labels. */
        public double angle, scale, multiplier;
        /** Label text for drawing the axis name. */
        public String label;
    }

    public GraphView(Context context) {
        super(context);
        // The axis unit and both initial scales come from the same dimension, so x and y start
        // with equal pixels per unit.
        axisUnit = (int) getResources().getDimension(R.dimen.width_axisUnit);
        initialYScale = baseUnit = (int) getResources().getDimension(R.dimen.width_axisUnit);
        initialXScale = axisUnit;
        startAngle = 0;
        verticalAngle = Math.PI / 2;

        // The margin is 18 density units rounded; at density 2, 36.5 truncates to 36.
        margin = (int) (18 * density + 0.5);
        polarEnabled = true;

        cartesian = true;
        centerPending = true;
        samplesPerUnit = baseSamplesPerUnit = 40;
        baseSampleStep = tickLengthX = sampleStep = 5;

        gridEnabled = true;
        axesEnabled = true;

        defaultXScale = initialXScale;
        defaultYScale = initialYScale;

        stepSize = 1;
        xScaleText = "1";
        scaleText = "1";
        yScaleText = "1";

        recenterBounds = new Rect();
        zoomPanelBounds = new RectF();
        polarButtonBounds = new RectF();
        polarToggleBounds = new Rect();
        polarLabelBounds = new Rect();
        zoomInBounds = new Rect();
        zoomOutBounds = new Rect();
        resetScaleBounds = new Rect();

        defaultBackground = 0xffffffff;
        backgroundColor = defaultBackground;
        defaultAxisColor = 0xff000000;
        axisColor = defaultAxisColor;
        defaultGridColor = Color.rgb(208, 208, 208);
        gridColor = defaultGridColor;
        labelColor = 0xffff0000;
        defaultPanelColor = 0xffcccccc;
        panelColor = defaultPanelColor;

        paint = new Paint();

        // All three axes start from the default scales; the y axis is at pi/2, perpendicular to x.
        thetaAxis = new Axis(0.0, defaultXScale, "\u03b8");
        xAxis = new Axis(startAngle, defaultXScale, "x");
        yAxis = new Axis(verticalAngle, defaultYScale, "y");

        PackageManager pm = getContext().getPackageManager();
        pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }

    /** Scales x by the length factor the law of cosines gives for the two angles. */
    public int computeRadius(double x, double degA, double helper) {
        // The division by sin(degA) requires that angle to be nonzero; getIntersection's parallel
        // check keeps it away from zero. With helper 0, both the ratio and sineHelper are 0, so
        // the result is sqrt(1) * x = x, truncated toward zero by the int cast.
        double ratio = ExpressionEvaluator.sine(helper) / ExpressionEvaluator.sine(degA);
        double magnitude = ratio * ratio;
        double sineHelper = ExpressionEvaluator.sine(helper);
        double sineA = ExpressionEvaluator.sine(degA);
        double cosineB = ExpressionEvaluator.cosine(Math.PI - (degA + helper));
        return (int) (Math.sqrt((magnitude + 1) - cosineB * (sineHelper * 2) / sineA) * x);
    }

    /** Gets the equivalent screen-graph coordinates for the given cartesian coordinates. */
    public Point toScreen(int x, int y) {
        // Graph units are combined along each axis direction; with angles 0 and pi/2, (x, y) maps
        // to itself after rounding. drawTickLabels uses this to place the tick ends.
        double angleX = xAxis.angle, angleY = yAxis.angle;
        int x1, cachedXi;
        x1 = (int) Math.round((x * ExpressionEvaluator.cosine(angleX) + y * ExpressionEvaluator.cosine(angleY)));
        cachedXi = (int) Math.round((x * ExpressionEvaluator.sine(angleX) + y * ExpressionEvaluator.sine(angleY)));

        return new Point(x1, cachedXi);
    }

    /** Recenters the coordinate system at the center of the view. Called when the user
     recenters the grid. */
    public void recenter() {
        // This uses the size cached by the last onDraw.
        offsetX = viewWidth / 2;
        offsetY = viewHeight / 2;
        invalidate();
    }

    /** Moves the origin and the canvas by the given offsets. */
    public final void panBy(Canvas c, double x, double y) {
        // The offsets and the canvas translation are changed together, so a setBoundaries call
        // afterwards matches what the canvas draws; the compound assignment truncates the double
        // shift into the int offsets.
        offsetX += x;
        offsetY += y;
        c.translate((float) x, (float) y);
    }

    /** Draws a dot of the specified radius at the specified coordinates. */
    public void drawDot(Canvas canvas, double x, double y, int radius, Paint paint) {
        // y is negated for the downward canvas; the +0.5 then cast rounds positive values, but
        // truncates negative ones toward zero, so -1.7 becomes -1.
        canvas.drawCircle((int) (x + 0.5), -(int) (y + 0.5), radius, paint);
    }

    /** Draws a line segment between the given coordinates, with y pointing up. */
    public void drawSegment(Canvas canvas, int x1, int y1, int x2, int y2, Paint paint) {
        // Graph y points up, so both y values are negated for the canvas.
        canvas.drawLine(x1, -y1, x2, -y2, paint);
    }

    /** Draws a line segment between the specified grid point coordinates. */
    public void drawPointSegment(Canvas canvas, Point a, Point b, Paint paint) {
        // The segment goes through drawThickSegment, so it is drawn at the thick stroke width.
        drawThickSegment(canvas, a.x, a.y, b.x, b.y, paint);
    }

    /** Draws an arrow head at the specified axis' positive endpoint. */
    public void drawArrow(Canvas canvas, Axis axis) {
        // Angle between each stroke of the arrow head and the axis, in radians.
        double arrowAngle = 0.6632251157578452;
        // The arrow strokes are 9 density units long, rounded to whole pixels.
        double arrowLength = (int) (9 * density + 0.5);
        int deltaX;
        int deltaY;
        // Each stroke ends arrowLength back from the axis endpoint, along the axis direction
        // turned by plus or minus arrowAngle.
        deltaX = (int) Math.round(axis.getEndpoint().x
                - arrowLength * ExpressionEvaluator.cosine(axis.angle + arrowAngle));
        deltaY = (int) Math.round(axis.getEndpoint().y
                - arrowLength * ExpressionEvaluator.sine(axis.angle + arrowAngle));
        Point p1 = new Point(deltaX, deltaY);
        // A fresh paint in the axis color is used, so the caller's paint is not changed.
        Paint tempPaint = new Paint();
        tempPaint.setColor(axisColor);
        drawThickSegment(canvas, axis.getEndpoint().x, axis.getEndpoint().y, deltaX, deltaY, tempPaint);

            /* Draw the other half */
        deltaX = (int) Math.round(axis.getEndpoint().x
                - arrowLength * ExpressionEvaluator.cosine(axis.angle + -arrowAngle));
        deltaY = (int) Math.round(axis.getEndpoint().y
                - arrowLength * ExpressionEvaluator.sine(axis.angle + -arrowAngle));
        p1 = new Point(deltaX, deltaY);
        drawThickSegment(canvas, axis.getEndpoint().x, axis.getEndpoint().y, deltaX, deltaY, tempPaint);
    }

    /** Draws an axis, regardless of its boundaries. */
    public void drawAxis(Canvas canvas, Axis axis, Paint p) {
        // Both ends are clipped to the current bounds, which callers must refresh after any pan.
        Point endPoint = axis.getEndpoint();
        Point oppositePoint = axis.getOppositeEnd();
        canvas.drawLine(endPoint.x, -endPoint.y, oppositePoint.x, -oppositePoint.y, p);
    }

    /** Clamps a y coordinate to the range that still fits in a short after the offset. */
    public int clampY(double yCoord) {
        // The value is limited so that adding offsetY stays within the short range; with offsetY
        // 400, the upper limit is 32367.
        if (yCoord > Short.MAX_VALUE - offsetY)
            return Short.MAX_VALUE - offsetY;
        if (yCoord < offsetY + Short.MIN_VALUE)
            return offsetY - Short.MAX_VALUE;
        return (int) yCoord;
    }

    /** Maps the specified grid point coordinates to the axis coordinates under a linear transformation. */
    public Point toAxisCoords(int x, int y) {
        // This inverts toScreen by solving the 2x2 system with Cramer's rule. The divisor is
        // sin(angleY - angleX), which is 1 for perpendicular axes at 0 and pi/2, giving the
        // identity.
        double angleX, angleY, divisor;
        angleX = xAxis.angle;
        angleY = yAxis.angle;

        divisor = ExpressionEvaluator.cosine(angleX) * ExpressionEvaluator.sine(angleY) - ExpressionEvaluator.sine(angleX) * ExpressionEvaluator.cosine(angleY);
        double cachedXi, cachedYi;
        cachedXi = (ExpressionEvaluator.sine(angleY) * x - ExpressionEvaluator.cosine(angleY) * y);
        cachedYi = (-x * ExpressionEvaluator.sine(angleX) + y * ExpressionEvaluator.cosine(angleX));
        return new Point((int) Math.round(cachedXi / divisor), (int) Math.round(cachedYi / divisor));
    }

    /**
     * Callers must swap twice so that the x and y roles end as they began.
     */
    public final void swapAxes() {
        Axis temp = xAxis;
        xAxis = yAxis;
        yAxis = temp;
    }

    /** Draws a thicker version of the segment between the two coordinates. */
    public void drawThickSegment(Canvas canvas, int x1, int y1, int x2, int y2, Paint paint) {
        // The caller's stroke width is saved and restored around the 3-density-unit stroke.
        float cachedWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(3 * density);
        canvas.drawLine(x1, -y1, x2, -y2, paint);
        paint.setStrokeWidth(cachedWidth);
    }

    /** Draws the first character of the axis name near the axis endpoint. */
    public void drawLabel(Canvas canvas, Axis o) {
        // Only the label's first character is drawn. It sits 1 unit left of the endpoint for
        // rightward axes and 15 units left otherwise, and 5 units below the endpoint for upward
        // axes and 15 below otherwise.
        Axis o_x = o;
        Paint paint = new Paint();
        paint.setColor(labelColor);
        paint.setTextSize(getResources().getDimension(R.dimen.textSize_axisLabel));

        int offset;
        if (ExpressionEvaluator.cosine(o_x.angle) > 0) {
            offset = o_x.getEndpoint().x - (int) (density * 1 + 0.5);
        } else {
            offset = o_x.getEndpoint().x - (int) (density * 15 + 0.5);
        }

        int offset_y = -(o_x.getEndpoint().y - (int) (density * (ExpressionEvaluator.sine(o_x.angle) > 0 ? 5 : 15) + 0.5));
        String output = "";

        canvas.drawText(output + o_x.label.charAt(0), offset, offset_y, paint);
    }

    /** Draws the axis with a thick stroke. */
    public void drawThickAxis(Canvas canvas, Axis axis, Paint paint) {
        Point endPoint = axis.getEndpoint();
        Point oppositePoint = axis.getOppositeEnd();
        drawThickSegment(canvas, endPoint.x, endPoint.y, oppositePoint.x, oppositePoint.y, paint);
    }

    /** Resets the axis scale. Called when the user resets the grid scale. */
    public void resetScale() {
        // Both scales return to their initial pixels per unit and both multipliers to 1, so the
        // tick texts become "1".
        xAxis.scale = initialXScale;
        yAxis.scale = initialYScale;
        xAxis.multiplier = 1;
        xScaleText = "" + (int) xAxis.multiplier;
        yAxis.multiplier = 1;
        yScaleText = "" + (int) yAxis.multiplier;
        invalidate();
    }

    /** Draws numbered labels for each spaced axis segment that fits in range. */
    public void drawTickLabels(Canvas canvas, Axis axis) {
        Paint p = new Paint();
        p.setColor(axisColor);
        p.setTextSize(getResources().getDimension(R.dimen.textSize_axisLabel));

        // Label offset parameters.
        int horizontalOffset = (int) getResources().getDimension(R.dimen.width_axislabelHrzOffset),
                verticalOffset = (int) getResources().getDimension(R.dimen.width_axislabelVrtOffset);

        // The pixel spacing between ticks is the multiplier times the scale; a scale of 64 with a
        // multiplier of 0.5 gives 32 px.
        double mirroringMeasure = Math.abs(axis.multiplier * axis.scale);

        int minVal, maxVal;
        // The far end is found by measuring the reversed axis and negating it, and the angle is
        // then restored. With the origin inside bounds of plus and minus 482, the range is -482 to
        // 482, so the first tick is at -482 - (-2) = -480.
        minVal = axis.getEdgeDistance();
        axis.angle = axis.angle + Math.PI;
        maxVal = -axis.getEdgeDistance();
        axis.angle = axis.angle - Math.PI;

        int offset;
        Point start, end;

        String number;
        for (double j = minVal - minVal % mirroringMeasure;
             j <= maxVal; j += mirroringMeasure) {
            // For angles in [0, pi/2) or [-pi, -pi/2), ticks extend 5 units toward the negative
            // direction of yAxis; otherwise toward its positive direction. For the x axis at 0
            // they point down, and for the swapped-in y axis at pi/2 they point right.
            if ((axis.angle >= 0 && axis.angle < Math.PI / 2)
                    || (axis.angle >= -Math.PI && axis.angle < -Math.PI / 2)) {
                offset = -(int) (density * 5 + 0.5);
            } else {
                offset = (int) (density * 5 + 0.5);
            }
            start = toScreen((int) Math.round(j), 0);
            end = toScreen((int) Math.round(j), offset);
            number = "";
            // The tick at the origin gets no number.
            if (Math.abs(j) > 0.01) {
                // A whole-number scale text multiplies the tick index; with text "1", j = 96 and
                // spacing 32, the label is "3". A fractional text such as "0.5" goes through the
                // evaluator's parseValue, rounded to 2 places. If that also throws, the label is
                // the index followed by the text as parenthesizeIfCompound returns it.
                try {
                    number = "" + (Math.round(Integer.parseInt(scaleText) * j / mirroringMeasure));
                } catch (NumberFormatException e) {
                    try {
                        number = "" + ExpressionEvaluator.roundTo(ExpressionEvaluator.parseValue(scaleText) * (j / mirroringMeasure), 2);
                    } catch (NumberFormatException ne) {
                        number = "" + (int) Math.round(j / mirroringMeasure)
                                + ExpressionEvaluator.parenthesizeIfCompound(scaleText);
                    }
                }
            }

            drawSegment(canvas, start.x, start.y, end.x, end.y, p);
            // The label is offset from the tick end by the label dimensions, with y negated for
            // the canvas.
            canvas.drawText(number, end.x + horizontalOffset, -(end.y - verticalOffset), p);
        }
    }

    /** Picks a power-of-two unit multiplier for the current zoom and updates the scale texts. */
    public void updateLabels() {
        // The multiplier is 1 / 2^ceil(log2(scale / (0.65 * half the shorter side))). In a
        // 1080x1920 view at scale 64, 64 / 351 is about 0.182, its log2 is about -2.45, the
        // ceiling is -2, so the multiplier is 4 and ticks are 256 px apart. At scale 700, the
        // power is 2 and the multiplier 0.5.
        int min = Math.min(viewWidth / 2, viewHeight / 2);
        double intermediaryValue = (xAxis.scale / (min * 0.65));

        double exponent = Math.ceil(Math.log(intermediaryValue) / Math.log(2));
        intermediaryValue = Math.pow(2, exponent);
        xAxis.multiplier = 1 / intermediaryValue;
        xScaleText = "" + xAxis.multiplier;
        yAxis.multiplier = 1 / intermediaryValue;
        yScaleText = "" + yAxis.multiplier;
        // When the multiplier is 1 or more, it is printed as a long so that the text reads "4"
        // instead of "4.0".
        if (intermediaryValue <= 1) {
            xScaleText = "" + (long) xAxis.multiplier;
            yScaleText = "" + (long) yAxis.multiplier;
        }
    }

}
