/*
 * Runs the statistics flow from end to end. Data typed into the focused row is sent by the Σ key
 * as an intent, and that intent starts the statistics screen. The screen's graph is drawn onto an
 * off-screen bitmap. Touches are synthetic motion events placed at the centres of the graph's
 * button bounds. The tests then read the graph's public fields (axis scale, offsetX, bounds,
 * regressionEquation) to check zoom, pan, recentring, polar toggling and the least-squares line.
 * The full-screen graph is started with the same extras and must behave the same way.
 */
package com.mirifen.calculator.scientific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.calc.GraphView2;

/** The Σ key, the statistics screen and its graph, and the full-screen graph. */
@RunWith(RobolectricTestRunner.class)
public class GraphStatTest extends CalculatorTestBase {

    /**
     * Shows the first pager page before pressing Σ. Returns the intent the calculator started, or
     * null when it started none; the refusal test relies on that null.
     */
    private Intent sigma(String data) {
        type(data);
        calculator.pager.setCurrentItem(0);
        press(R.id.btSigma);
        return Shadows.shadowOf(calculator).getNextStartedActivity();
    }

    private GraphStat openStat(String data) {
        // Draws once right after setup, so the tests read the graph as it stands after a first
        // draw, including the bounds they tap.
        GraphStat screen = Robolectric.buildActivity(GraphStat.class, sigma(data)).setup().get();
        draw(screen.graphCanvas);
        return screen;
    }

    private static void draw(View graph) {
        // Math.max(1, …) keeps the bitmap at least 1 x 1. Bitmap.createBitmap rejects a zero width
        // or height, which a view can have before it is laid out.
        graph.draw(new Canvas(Bitmap.createBitmap(Math.max(1, graph.getWidth()), Math.max(1, graph.getHeight()),
                Bitmap.Config.ARGB_8888)));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are the same and there is no meta state. The event goes
        // straight to the view and is recycled afterwards, because obtain takes it from a shared
        // pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view, float x, float y) {
        // A tap is only the down event; the tests count on the graph's on-screen buttons acting on
        // ACTION_DOWN alone.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
    }

    /**
     * Shared by the statistics and full-screen tests. It zooms in once, and the reset button must
     * then restore the first scale. offsetX is set to 3 so the centre button has something to
     * undo, and pressing it must put offsetX back at half the view width.
     */
    private static void assertCenterAndResetZoomAct(GraphView2 graph, Button center, Button resetZoom) {
        double scale = graph.xAxis.scale;
        tap(graph, graph.zoomInBounds.centerX(), graph.zoomInBounds.centerY());
        resetZoom.performClick();
        assertEquals(scale, graph.xAxis.scale, 1e-9);
        graph.offsetX = 3;
        center.performClick();
        assertEquals(graph.viewWidth / 2, graph.offsetX);
    }

    @Test
    public void valueListShowsItsDataAndStatistics() {
        // Sorted 1,2,3,4: sum 10, mean 2.5, median (2+3)/2 = 2.5, Q1 = median of {1,2} = 1.5, Q3 =
        // median of {3,4} = 3.5, range 4 − 1 = 3. The variance is (2.25+0.25+0.25+2.25)/4 = 1.25,
        // dividing by n. A value list leaves the Y column blank.
        GraphStat screen = openStat("4, 1, 3, 2");
        String data = text(screen, R.id.tvData);
        assertTrue(data, data.startsWith("Size = 4, Data = { 4, 1, 3, 2 }"));
        assertTrue(data, data.contains("Sorted = { 1, 2, 3, 4 }"));
        assertEquals("10", text(screen, R.id.tvSum_valueX));
        assertEquals("2.5", text(screen, R.id.tvMean_valueX));
        assertEquals("2.5", text(screen, R.id.tvMedian_valueX));
        assertEquals("3.5", text(screen, R.id.tvQ3_valueX));
        assertEquals("1.5", text(screen, R.id.tvQ1_valueX));
        assertEquals("3", text(screen, R.id.tvRange_valueX));
        assertEquals("1.25", text(screen, R.id.tvVariance_valueX));
        assertEquals("", text(screen, R.id.tvSum_valueY));
    }

    @Test
    public void pointSetShowsBothAxesAndTheLeastSquaresLine() {
        // x̄ = 2 and ȳ = 13/3, so Sxy = (−1)(2 − 13/3) + (1)(7 − 13/3) = 5 and Sxx = 2, giving a
        // slope of 5/2 = 2.5. The y median of {2,4,7} is 4.
        GraphStat screen = openStat("1,2; 2,4; 3,7");
        assertEquals("6", text(screen, R.id.tvSum_valueX));
        assertEquals("13", text(screen, R.id.tvSum_valueY));
        assertEquals("4", text(screen, R.id.tvMedian_valueY));
        assertTrue(screen.graphCanvas.regressionEquation, screen.graphCanvas.regressionEquation.startsWith("2.5x"));
    }

    @Test
    public void insertLxAddsTheLineAsARowAfterTheFocusedOne() {
        GraphStat screen = openStat("1,2; 2,4; 3,7");
        // insertLx is called as a click handler with a null view. Its result intent is then handed
        // to the calculator under request code 3, the way it would arrive on return.
        screen.insertLx(null);
        calculator.onActivityResult(3, Activity.RESULT_OK, Shadows.shadowOf(screen).getResultIntent());
        // The two starting rows become three, and the line lands at index 1, after the focused row
        // 0, labelled as L at zero.
        assertEquals(3, calculator.panelList.size());
        assertEquals(screen.graphCanvas.regressionEquation, row(1).expressionInput.getText().toString());
        assertTrue(row(1).resultLabel.getText().toString(), row(1).resultLabel.getText().toString().startsWith("L(0) = "));
    }

    @Test
    public void graphZoomsPansRecentersResetsAndTogglesPolar() {
        GraphView2 graph = openStat("1,2; 2,4; 3,7").graphCanvas;
        double scale = graph.xAxis.scale;
        tap(graph, graph.zoomInBounds.centerX(), graph.zoomInBounds.centerY());
        // Each zoom-in multiplies the scale by 1.2.
        assertEquals(scale * 1.2, graph.xAxis.scale, 1e-9);
        tap(graph, graph.zoomOutBounds.centerX(), graph.zoomOutBounds.centerY());
        tap(graph, graph.zoomOutBounds.centerX(), graph.zoomOutBounds.centerY());
        // From scale × 1.2, two zoom-outs give scale × 1.2 / 1.2 / 1.2 = scale / 1.2.
        assertEquals(scale / 1.2, graph.xAxis.scale, 1e-9);
        tap(graph, graph.resetScaleBounds.centerX(), graph.resetScaleBounds.centerY());
        assertEquals(scale, graph.xAxis.scale, 1e-9);

        int x = graph.getWidth() / 2, y = graph.getHeight() / 3;
        touch(graph, MotionEvent.ACTION_DOWN, x, y);
        touch(graph, MotionEvent.ACTION_MOVE, x + 30, y + 20);
        // The view starts centred at viewWidth / 2, so a 30-pixel drag to the right moves offsetX
        // by exactly 30.
        assertEquals(graph.viewWidth / 2 + 30, graph.offsetX);
        touch(graph, MotionEvent.ACTION_UP, x + 30, y + 20);
        tap(graph, graph.recenterBounds.centerX(), graph.recenterBounds.centerY());
        assertEquals(graph.viewWidth / 2, graph.offsetX);

        boolean cartesian = graph.cartesian;
        tap(graph, graph.polarToggleBounds.centerX(), graph.polarToggleBounds.centerY());
        assertNotEquals(cartesian, graph.cartesian);
    }

    @Test
    public void dragEndingOnTheZoomPanelResetsTheScaleAndItsMultiplier() {
        GraphView2 graph = openStat("1,2; 2,4; 3,7").graphCanvas;
        for (int i = 0; i < 8; i++)
            tap(graph, graph.zoomInBounds.centerX(), graph.zoomInBounds.centerY());
        assertNotEquals(1, graph.xAxis.multiplier, 1e-9);
        touch(graph, MotionEvent.ACTION_DOWN, graph.getWidth() / 2, graph.getHeight() / 3);
        // Setting pressTime to the epoch makes the time since the press as long as it can be
        // before the drag moves.
        graph.pressTime = new Date(0);
        touch(graph, MotionEvent.ACTION_MOVE, graph.zoomPanelBounds.centerX(), graph.zoomPanelBounds.centerY());
        touch(graph, MotionEvent.ACTION_UP, graph.zoomPanelBounds.centerX(), graph.zoomPanelBounds.centerY());
        assertEquals(1, graph.xAxis.multiplier, 1e-9);
        assertEquals("1", graph.xScaleText);
    }

    @Test
    public void pointDotsFollowTheVerticalScale() {
        GraphView2 graph = openStat("1,2; 2,4; 3,7").graphCanvas;
        // Doubling the vertical scale relative to the horizontal one shows that the dots follow
        // yAxis.scale and not xAxis.scale.
        graph.yAxis.scale = 2 * graph.xAxis.scale;
        List<String> dots = new ArrayList<>();
        // The canvas records each circle's centre, rounded, instead of drawing it.
        graph.draw(new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                dots.add(Math.round(cx) + "," + Math.round(cy));
            }
        });
        // Screen y grows downward, so a point (3, 7) is expected at (round(3·xScale),
        // round(−7·yScale)), with no offset added.
        for (int[] p : new int[][] {{1, 2}, {2, 4}, {3, 7}})
            assertTrue(dots.toString(), dots.contains(Math.round(p[0] * graph.xAxis.scale) + "," + Math.round(-p[1] * graph.yAxis.scale)));
    }

    @Test
    public void centerAndResetZoomButtonsActOnTheGraph() {
        GraphStat screen = openStat("1,2; 2,4; 3,7");
        GraphView2 graph = screen.graphCanvas;
        assertTrue(screen.centerButton.isShown());
        assertTrue(screen.resetZoomButton.isShown());
        assertCenterAndResetZoomAct(graph, screen.centerButton, screen.resetZoomButton);
    }

    @Test
    public void fullScreenCheckBoxHidesTheDataPanel() {
        GraphStat screen = openStat("1, 2, 3");
        // The check box toggles the data panel between GONE and VISIBLE, one state per click.
        screen.findViewById(R.id.cbFullScreenCanvas).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.pData_stat).getVisibility());
        screen.findViewById(R.id.cbFullScreenCanvas).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pData_stat).getVisibility());
    }

    @Test
    public void emptyDataShowsAToastAndNoStatistics() {
        // A lone comma yields no values, so a toast appears and the statistics fields stay empty.
        GraphStat screen = openStat(",");
        assertEquals("Data is empty", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.tvMean_valueX));
    }

    @Test
    public void fortyPointsDrawWithoutOverflow() {
        StringBuilder points = new StringBuilder("0,1");
        // The points are (i, 2i+1) for i = 0…39, an exact line. The fit must give slope 2, shown
        // as 2.0x, even with sums as large as Σx² = 20540.
        for (int i = 1; i < 40; i++) points.append("; ").append(i).append(",").append(2 * i + 1);
        GraphStat screen = openStat(points.toString());
        assertTrue(screen.graphCanvas.regressionEquation, screen.graphCanvas.regressionEquation.startsWith("2.0x"));
    }

    @Test
    public void fullScreenGraphTakesTheSameExtras() {
        Intent request = sigma("1,2; 2,4; 3,7");
        // Reuses the Σ intent with only its target class changed, so the full-screen graph
        // receives exactly the extras the statistics screen gets.
        request.setClass(calculator, GraphCanvas_FullScr.class);
        GraphCanvas_FullScr screen = Robolectric.buildActivity(GraphCanvas_FullScr.class, request).setup().get();
        GraphView2 graph = screen.graphView;
        draw(graph);
        assertTrue(graph.regressionEquation, graph.regressionEquation.startsWith("2.5x"));
        assertCenterAndResetZoomAct(graph, screen.centerButton, screen.resetZoomButton);
    }

    @Test
    public void complexDataAndFunctionRowsAreRefused() {
        // Complex data starts no activity and puts the no-imaginary message in the row. A row
        // holding x also starts nothing and shows Error!.
        assertNull(sigma("2+3i"));
        assertEquals(getString(R.string.no_imaginary_for_statistical), result());
        assertNull(sigma("x^2"));
        assertEquals("Error!", result());
    }

    private String getString(int id) {
        return calculator.getString(id);
    }
}
