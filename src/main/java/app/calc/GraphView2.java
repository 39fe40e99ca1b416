/*
 * Draws up to six user-entered graphs on top of the base graph view: functions, parametric curves
 * and point lists, each in Cartesian or polar coordinates, with a stacked label line for each.
 * Text reaches parseExpressions through setExpression or setExpressions. parseExpressions splits
 * off an "intvl=(a, b)" suffix, builds the evaluators for the slot and hands the suffix to
 * setInterval, which turns it into the numeric bounds in functionInterval, parameterInterval and
 * polarInterval. onDraw walks the first functionCount slots and picks a drawing path from
 * expressionTypes[n] and the cartesian flag; for a point list it can fit a least-squares line with
 * fitLine and write the result into slot 0. Polar drawing moves thetaAxis.angle to place each
 * sample and restores it afterwards, and a tap on the polar toggle flips the mode and reruns
 * setInterval for every slot.
 */
package app.calc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import com.mirifen.calculator.scientific.R;

import java.util.StringTokenizer;

public class GraphView2 extends GraphView {
    /**
     * Static, so shared by every instance. In onDraw, 2 numbers the points and joins them with
     * lines. Any other value labels each point with its rounded coordinates, and 3 also fits and
     * draws a regression line through them.
     */
    public static int displayMode = 1;
    /**
     * Sets the length of the per-slot evaluator, color, text and interval arrays.
     */
    public static final int MAX_GRAPHS = 6;
    public static String infiniteIntervalText = "intvl=(-\u221e, \u221e)";
    public static String functionMinText = "0";
    public static String functionMaxText = "2\u03c0";
    public static String paramMinText = "0";
    public static String paramMaxText = "2\u03c0";
    /**
     * Built once when the class is initialized, so later assignments to paramMinText or
     * paramMaxText do not change it. With the defaults it reads "intvl=(0, 2π)". setInterval uses
     * it for an empty parametric interval.
     */
    public static String defaultParamInterval = "intvl=(" + paramMinText + ", " + paramMaxText + ")";
    /**
     * Built the same way as the parametric default. setInterval uses it for an empty function
     * interval in polar mode.
     */
    public static String defaultFunctionInterval = "intvl=(" + functionMinText + ", " + functionMaxText + ")";
    /**
     * Counts the undefined samples met by drawFunction. A short slash is drawn on every third one,
     * when the count's remainder by 3 is 1.
     */
    public int dotCount;
    public boolean upsellEnabled = false; // set to true to show benefits of upgraded app
    /**
     * The upgrade text at the end of onDraw appears only when this and upsellEnabled are both true
     * and degree mode is off.
     */
    public boolean upsellShown = false;
    public boolean hasPendingUpdate = false;
    /**
     * The raw equation returned by fitLine, such as "2.0x + 1.0", used to build slot 0's
     * evaluator.
     */
    public String regressionEquation = "";
    /**
     * Display form of the same fitted line, with its numbers passed through formatNumberWithStyle;
     * it is written into slot 0's display text.
     */
    public String regressionFormula = "";
    /**
     * Number of slots parsed and drawn, counted from index 0. onDraw also uses it to stack the
     * label rows upward from the bottom.
     */
    public int functionCount = 1;
    /**
     * Read only by normalizeValues, where 4 makes it read values as x,y pairs. It is separate from
     * the per-slot expressionTypes array.
     */
    public int expressionType = 1;
    public boolean compactLabels = false;
    public boolean showDerivatives = false;
    /**
     * drawFunction and drawPolar set this to the evaluator they are currently plotting.
     */
    public ExpressionEvaluator activeFunction = new ExpressionEvaluator("pi");
    /**
     * functions serves type 1 slots and displayExpressions serves types 0, 4 and 5.
     * parametricFunctions holds an {x, y} pair for each type 2 slot, read as {angle, radius} in
     * polar mode.
     */
    public ExpressionEvaluator[] functions = new ExpressionEvaluator[MAX_GRAPHS];
    public ExpressionEvaluator[] displayExpressions = new ExpressionEvaluator[MAX_GRAPHS];
    public ExpressionEvaluator[][] parametricFunctions = new ExpressionEvaluator[MAX_GRAPHS][2];
    /**
     * Holds the array object last passed to parseExpressions, not a copy of it.
     */
    public String[] expressionStrings = new String[MAX_GRAPHS];
    public int drawColor = Color.BLUE;
    public int[] lineColors = new int[MAX_GRAPHS];
    /**
     * Each slot's label shows the number indexLabels[n] + 1, so a slot can carry a number other
     * than its position.
     */
    public int[] indexLabels = new int[]{0, 1, 2, 3, 4, 5};
    /**
     * Per-slot kind read by parseExpressions, setInterval and onDraw: 1 is a function, 2 a
     * parametric curve and 4 a point list. Types 0 and 5 are parsed into displayExpressions, but
     * onDraw neither draws nor labels them.
     */
    public int[] expressionTypes = new int[]{1, 1, 1, 1, 1, 1, 1, 1};
    /**
     * The interval text as last passed to setInterval, such as "(-1, 3)". The Cartesian function
     * label shows it.
     */
    public String[] intervalTexts = new String[MAX_GRAPHS];
    /**
     * Displayed intervals for parametric slots and for polar function slots, after ∞ has been
     * replaced and any 12π cap written in.
     */
    public String[] parametricIntervalTexts = new String[MAX_GRAPHS];
    public String[] functionIntervalTexts = new String[MAX_GRAPHS];
    public double[][] functionInterval = new double[MAX_GRAPHS][2];
    public double[][] parameterInterval = new double[MAX_GRAPHS][2];
    public double[][] polarInterval = new double[MAX_GRAPHS][2];
    /**
     * Shared by the label rows and the overlay text at the end of onDraw; its color and size are
     * set before each use.
     */
    public Paint textPaint = new Paint();

    /**
     * Each slot gets a color from GraphView.palette, placeholder evaluators and placeholder
     * bounds. Slot n starts with a function interval of (n+1, n+2) and a parameter interval of
     * (n+1, n+1+2π). setExpression then replaces slot 0 with the function "0" over (0, 0) and sets
     * functionCount to 1.
     */
    public GraphView2(Context c) {
        super(c);
        for (int n = 0; n < MAX_GRAPHS; n++) {
            lineColors[n] = GraphView.palette[n];
            functions[n] = new ExpressionEvaluator("" + (n + 1));
            parametricFunctions[n][0] = new ExpressionEvaluator(n + 1 + "");
            parametricFunctions[n][1] = new ExpressionEvaluator((n + 2) + "");
            displayExpressions[n] = new ExpressionEvaluator("1+2");
            expressionStrings[n] = "1";

            this.functionInterval[n][0] = n + 1;
            this.functionInterval[n][1] = n + 2;

            this.parameterInterval[n][0] = n + 1;
            this.parameterInterval[n][1] = (n + 1) + 2 * Math.PI;

            this.polarInterval[n][0] = 0.0d;
            this.polarInterval[n][1] = 1.0d;

            // Doubles print with a decimal point, so slot 0 starts with the text "(1.0, 2.0)".
            this.intervalTexts[n] = "(" + this.functionInterval[n][0] + ", " + this.functionInterval[n][1] + ")";

            this.functionIntervalTexts[n] = "";
        }
        // "intvl=(" starts at index 2, so the function text is "0" and setInterval receives
        // "(0,0)", which sets both bounds to 0.
        setExpression("0 intvl=(0,0)");
    }

    /**
     * Parses each of the first count texts into the slot of the same index, chosen by
     * expressionTypes[n]. Types 1 and 2 split off the interval and pass it to setInterval, so
     * their bounds change. Types 0, 4 and 5 drop any interval text and reparse their
     * displayExpressions entry in place. When building an evaluator throws
     * InvalidOperatorException, the slot keeps its previous evaluator and bounds.
     */
    public void parseExpressions(String[] exprs, int count) {
        this.expressionStrings = exprs;
        this.functionCount = count;
        for (int n = 0; n < count; n++) {
            String str = exprs[n];
            String supplement;
            int start;
            if (this.expressionTypes[n] == 0) {
                if (str.contains("intvl=")) {
                    str = str.substring(0, str.indexOf("intvl="));
                }
                this.displayExpressions[n].parse(str);
            } else if (this.expressionTypes[n] == 1) {
                start = str.indexOf("intvl=(");
                supplement = "";
                if (start >= 0) {
                    // start + 6 is the index of "(", so the parenthesis is kept: "x^2 intvl=(-1,
                    // 3)" gives the supplement "(-1, 3)" and the function text "x^2". With no
                    // interval the supplement is empty, and setInterval falls back to a default.
                    supplement = str.substring(start + 7 - 1).trim();
                    str = str.substring(0, start).trim();
                }
                try {
                    this.functions[n] = new ExpressionEvaluator(str);
                } catch (InvalidOperatorException ioe) {
                    // Skipping here also skips setInterval, so the old bounds stay with the old
                    // evaluator.
                    continue;
                }
                setInterval(supplement, n);
            } else if (this.expressionTypes[n] == 2) {
                start = str.indexOf("intvl=(");
                supplement = "";
                if (start >= 0) {
                    supplement = str.substring(start + 7 - 1).trim();
                    str = str.substring(0, start).trim();
                }
                // The text is split at its first comma into the x and y expressions, so
                // "cos(t),sin(t)" gives "cos(t)" and "sin(t)". Text without a comma makes
                // substring throw StringIndexOutOfBoundsException.
                String paramX = str.substring(0, str.indexOf(","));
                String paramY = str.substring(str.indexOf(",") + 1);
                try {
                    this.parametricFunctions[n][0] = new ExpressionEvaluator(paramX);
                    this.parametricFunctions[n][1] = new ExpressionEvaluator(paramY);
                } catch (InvalidOperatorException ioe2) {
                    continue;
                }
                setInterval(supplement, n);
            } else if (this.expressionTypes[n] == 4) {
                if (str.contains("intvl=")) {
                    str = str.substring(0, str.indexOf("intvl="));
                }
                this.displayExpressions[n].parse(str);
            } else if (this.expressionTypes[n] == 5) {
                if (str.contains("intvl=")) {
                    str = str.substring(0, str.indexOf("intvl="));
                }
                this.displayExpressions[n].parse(str);
            }
        }
    }

    /**
     * For each of the first functionCount slots, sets the color, picks the sample density, draws
     * the graph by type and mode, then draws the slot's label. Types with no drawing path skip
     * both, so n is advanced by hand in two places. The overlay text is drawn after the loop.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = 0;
        while (n < this.functionCount) {
            this.drawColor = this.lineColors[n];
            // With compactLabels, every slot draws in slot 0's color.
            if (this.compactLabels) {
                this.drawColor = this.lineColors[0];
            }
            this.textPaint.setColor(this.drawColor);
            // While dragging, samples are spaced 8 units wider and samplesPerUnit is held to 30 or
            // less, trading detail for drawing speed.
            if (this.dragging) {
                this.sampleStep = this.baseSampleStep + 8;
                this.samplesPerUnit = Math.min(this.baseSamplesPerUnit, 30);
            } else {
                this.sampleStep = this.baseSampleStep;
                this.samplesPerUnit = this.baseSamplesPerUnit;
            }
            if (this.cartesian) {
                if (this.expressionTypes[n] == 1) {
                    drawFunction(canvas, n);
                } else if (this.expressionTypes[n] == 2) {
                    boolean skipDraw;
                    // Cartesian parametric curve: each sampled t gives the point (x(t), y(t))
                    // scaled by the two axes, joined to the previous point.
                    ExpressionEvaluator px = this.parametricFunctions[n][0];
                    ExpressionEvaluator py = this.parametricFunctions[n][1];
                    double tStart = this.parameterInterval[n][0];
                    double tEnd = this.parameterInterval[n][1];
                    double prevX = px.evaluateAtT(tStart) * this.xAxis.scale;
                    double prevY = py.evaluateAtT(tStart) * this.yAxis.scale;
                    int ppx = (int) Math.round(prevX);
                    int ppy = (int) Math.round(prevY);
                    // A NaN start value suppresses the first segment.
                    if (Double.isNaN(prevX) || Double.isNaN(prevY)) {
                        skipDraw = true;
                    } else {
                        skipDraw = false;
                    }
                    // i is in the same units as samplesPerUnit, and t = tStart + i / samplesPerUnit.
                    // For example, a range of 2π with samplesPerUnit 30 and a step of 2 gives 94
                    // segments, with t advancing by about 0.067. The start value was taken above,
                    // so i begins one step in.
                    for (int i = this.sampleStep; i <= (tEnd - tStart) * this.samplesPerUnit; i += this.sampleStep) {
                        double xValue = px.evaluateAtT(((double) i / this.samplesPerUnit) + tStart);
                        double yValue = py.evaluateAtT(((double) i / this.samplesPerUnit) + tStart);
                        int x = clampY(this.xAxis.scale * xValue);
                        int y = clampY(this.yAxis.scale * yValue);
                        Paint paint = new Paint();
                        paint.setColor(this.drawColor);
                        // An undefined sample breaks the curve: skipDraw blocks the segment into
                        // the next defined sample, while the previous point still moves on.
                        if (Double.isNaN(xValue) || Double.isNaN(yValue)) {
                            skipDraw = true;
                        } else {
                            if (!skipDraw) {
                                drawThickSegment(canvas, ppx, ppy, x, y, paint);
                                drawThickSegment(canvas, ppx, ppy, x, y, paint);
                            }
                            skipDraw = false;
                        }
                        ppx = x;
                        ppy = y;
                    }
                } else if (this.expressionTypes[n] == 4) {
                    // When expressionType is 4, normalizeValues turns the point text into "x,y;"
                    // pairs such as "1.0,2.0;3.0,4.0;". The tokenizer then yields one "x,y" token
                    // per point.
                    String cleaned = normalizeValues(this.displayExpressions[n].cleanedExpression);
                    StringTokenizer stringTokenizer = new StringTokenizer(cleaned, "; ");
                    StringBuffer inputBuffer = new StringBuffer();
                    // There is a row for every point, and at least 32. Unrounded values go to the
                    // fit; rounded ones go to the dot and its label.
                    double[][] indivXY = new double[Math.max(32, stringTokenizer.countTokens())][33];
                    // A single evaluator is reused for every number by calling parse again.
                    ExpressionEvaluator evaluator = new ExpressionEvaluator("1");
                    Paint ptPaint = new Paint();
                    ptPaint.setColor(this.drawColor);
                    ptPaint.setTextSize(getResources().getDimension(R.dimen.textSize_axisLabel) - 2.0f);
                    double x2 = 0.0d;
                    double y2 = 0.0d;
                    // The first point is handled on its own so that x1 and y1 can seed the joining
                    // lines. x2 and y2 keep the first point for the closing-label test below.
                    if (stringTokenizer.hasMoreTokens()) {
                        String expr = stringTokenizer.nextToken();
                        inputBuffer.setLength(0);
                        inputBuffer.append(expr);
                        String firstNumber = inputBuffer.toString().substring(0, inputBuffer.toString().indexOf(","));
                        String secondNumber = inputBuffer.toString().substring(inputBuffer.toString().indexOf(",") + 1);
                        // Double values print in exponent form below 10^-3 and from 10^7 up, for
                        // example 1.0E-5. That form is rewritten as 1.0*10^-5 before parsing.
                        firstNumber = firstNumber.replace("E", "*10^");
                        evaluator.parse(firstNumber);
                        x2 = evaluator.evaluateAt(1.0d);
                        secondNumber = secondNumber.replace("E", "*10^");
                        evaluator.parse(secondNumber);
                        y2 = evaluator.evaluateAt(1.0d);
                        indivXY[0][0] = x2;
                        indivXY[0][1] = y2;
                        x2 = ExpressionEvaluator.roundTo(x2, 2);
                        y2 = ExpressionEvaluator.roundTo(y2, 2);
                        // The dot and label use the rounded values. The dot size is 4
                        // density-units rounded, which is 8 at density 2. The label sits 5 px
                        // right and 5 px up, and its y is negated because canvas y grows downward.
                        drawDot(canvas, this.xAxis.scale * x2, y2 * this.yAxis.scale, (int) ((4.0f * this.density) + 0.5d), ptPaint);
                        if (displayMode == 2) {
                            canvas.drawText("1", (float) ((this.xAxis.scale * x2) + 5.0d), (float) ((-y2) * this.yAxis.scale - 5.0d), ptPaint);
                        } else {
                            canvas.drawText("(" + x2 + ", " + y2 + ")", (float) ((this.xAxis.scale * x2) + 5.0d), (float) ((-y2) * this.yAxis.scale - 5.0d), ptPaint);
                        }
                    }
                    int ptNum = 1;
                    double x1 = x2;
                    double y1 = y2;
                    while (stringTokenizer.hasMoreTokens()) {
                        String expr = stringTokenizer.nextToken();
                        inputBuffer.setLength(0);
                        inputBuffer.append(expr);
                        String firstNumber = inputBuffer.toString().substring(0, inputBuffer.toString().indexOf(","));
                        String secondNumber = inputBuffer.toString().substring(inputBuffer.toString().indexOf(",") + 1);
                        firstNumber = firstNumber.replace("E", "*10^");
                        evaluator.parse(firstNumber);
                        double x3 = evaluator.evaluateAt(1.0d);
                        secondNumber = secondNumber.replace("E", "*10^");
                        evaluator.parse(secondNumber);
                        double y3 = evaluator.evaluateAt(1.0d);
                        indivXY[ptNum][0] = x3;
                        indivXY[ptNum][1] = y3;
                        x3 = ExpressionEvaluator.roundTo(x3, 2);
                        y3 = ExpressionEvaluator.roundTo(y3, 2);
                        drawDot(canvas, this.xAxis.scale * x3, y3 * this.yAxis.scale, (int) ((4.0f * this.density) + 0.5d), ptPaint);
                        if (displayMode == 2) {
                            // In mode 2, each point is joined to the one before it.
                            canvas.drawLine((float) (x1 * this.xAxis.scale), (float) (this.yAxis.scale * (-y1)), (float) (this.xAxis.scale * x3), (float) (this.yAxis.scale * (-y3)), ptPaint);
                            if (stringTokenizer.hasMoreTokens()) {
                                canvas.drawText((ptNum + 1) + "", (float) ((this.xAxis.scale * x3) + 5.0d), (float) ((this.yAxis.scale * (-y3)) - 5.0d), ptPaint);
                            } else if (x3 != x2 && y3 != y2) {
                                canvas.drawText((ptNum + 1) + "", (float) ((this.xAxis.scale * x3) + 5.0d), (float) ((this.yAxis.scale * (-y3)) - 5.0d), ptPaint);
                            }
                        } else {
                            canvas.drawText("(" + x3 + ", " + y3 + ")", (float) ((this.xAxis.scale * x3) + 5.0d), (float) ((-y3) * this.yAxis.scale - 5.0d), ptPaint);
                        }
                        x1 = x3;
                        y1 = y3;
                        ptNum++;
                    }
                    // Mode 3 fits a line to the unrounded points and takes over slot 0, whichever
                    // slot n holds the points. Slot 0 gets the fitted function, an interval
                    // covering the whole line and new display text.
                    if (displayMode == 3) {
                        this.regressionEquation = fitLine(indivXY, ptNum);
                        this.functions[0] = new ExpressionEvaluator(this.regressionEquation);
                        this.intervalTexts[0] = "intvl=(-\u221e, \u221e)";
                        this.functionInterval[0][0] = Double.NEGATIVE_INFINITY;
                        this.functionInterval[0][1] = Double.POSITIVE_INFINITY;
                        drawFunction(canvas, 0);
                        this.displayExpressions[0].expression = "// L(x) = " + this.regressionFormula + " __[linear-regression_line]";
                    }
                }
            } else if (this.expressionTypes[n] == 1) {
                drawPolar(canvas, n);
            } else if (this.expressionTypes[n] == 2) {
                // Polar parametric curve: the first evaluator gives an angle, added to the current
                // axis angle, and the second gives a radius. Each point is placed by setting
                // thetaAxis.angle and passing the scaled radius to toScreen.
                double theta0 = this.thetaAxis.angle;
                ExpressionEvaluator px = this.parametricFunctions[n][0];
                ExpressionEvaluator py = this.parametricFunctions[n][1];
                double tStart = this.parameterInterval[n][0];
                double tEnd = this.parameterInterval[n][1];
                // A start at or below −32768 becomes 0 and an end at or above 32767 becomes 2.
                if (tStart <= -32768.0d) {
                    tStart = 0.0d;
                }
                if (tEnd >= 32767.0d) {
                    tEnd = 2.0d;
                }
                double startTheta = px.evaluateAtT(tStart) + theta0;
                this.thetaAxis.angle = startTheta;
                double startRadius = py.evaluateAtT(tStart) * this.thetaAxis.scale;
                int ox = (int) Math.round(startRadius);
                boolean skipDraw = Double.isNaN(startTheta) || Double.isNaN(startRadius);
                Point prev = toScreen(ox, 0);
                Paint ptsPaint = new Paint();
                ptsPaint.setColor(this.drawColor);
                for (int i = this.sampleStep; i <= (tEnd - tStart) * this.samplesPerUnit; i += this.sampleStep) {
                    double radius = py.evaluateAtT(((double) i / this.samplesPerUnit) + tStart);
                    double theta = px.evaluateAtT(((double) i / this.samplesPerUnit) + tStart) + theta0;
                    // The radius is scaled and rounded to whole units before toScreen places it.
                    int r = (int) Math.round(radius * this.thetaAxis.scale);
                    this.thetaAxis.angle = theta;
                    Point next = toScreen(r, 0);
                    if (Double.isNaN(theta) || Double.isNaN(radius)) {
                        skipDraw = true;
                    } else {
                        if (!skipDraw) {
                            drawPointSegment(canvas, prev, next, ptsPaint);
                            drawPointSegment(canvas, prev, next, ptsPaint);
                        }
                        skipDraw = false;
                    }
                    prev = next;
                }
                // Restores the axis angle that the sampling loop moved.
                this.thetaAxis.angle = theta0;
            } else if (this.expressionTypes[n] == 4) {
                // Polar point list: the first value of each pair is an angle offset from theta0
                // and the second is a radius. Unlike the Cartesian branch, both are rounded to two
                // places before being stored, so a mode 3 fit here uses the rounded values.
                String cartesianPoints = normalizeValues(this.displayExpressions[n].cleanedExpression);
                StringTokenizer stringTokenizer = new StringTokenizer(cartesianPoints, "; ");
                StringBuffer strBuf = new StringBuffer();
                double[][] cartesianXY = new double[Math.max(32, stringTokenizer.countTokens())][33];
                Point pt = new Point(0, 0);
                Point prevPt = new Point(0, 0);
                double theta0 = this.thetaAxis.angle;
                ExpressionEvaluator evaluator = new ExpressionEvaluator("1");
                Paint ptPaint = new Paint();
                ptPaint.setColor(this.drawColor);
                ptPaint.setTextSize(getResources().getDimension(R.dimen.textSize_axisLabel) - 2.0f);
                double x2 = 0.0d;
                double y2 = 0.0d;
                if (stringTokenizer.hasMoreTokens()) {
                    String expr = stringTokenizer.nextToken();
                    strBuf.setLength(0);
                    strBuf.append(expr);
                    String firstNumber = strBuf.toString().substring(0, strBuf.toString().indexOf(","));
                    // cartesianPoints is reused to hold the second number of the pair.
                    cartesianPoints = strBuf.toString().substring(strBuf.toString().indexOf(",") + 1);
                    firstNumber = firstNumber.replace("E", "*10^");
                    evaluator.parse(firstNumber);
                    x2 = ExpressionEvaluator.roundTo(evaluator.evaluateAt(1.0d), 2);
                    cartesianPoints = cartesianPoints.replace("E", "*10^");
                    evaluator.parse(cartesianPoints);
                    y2 = ExpressionEvaluator.roundTo(evaluator.evaluateAt(1.0d), 2);
                    this.thetaAxis.angle = theta0 + x2;
                    pt = toScreen((int) Math.round(this.thetaAxis.scale * y2), 0);
                    cartesianXY[0][0] = x2;
                    cartesianXY[0][1] = y2;
                    drawDot(canvas, pt.x, pt.y, (int) ((4.0f * this.density) + 0.5d), ptPaint);
                    if (displayMode == 2) {
                        canvas.drawText("1", pt.x + 5, (-pt.y) - 5, ptPaint);
                    } else {
                        canvas.drawText("(" + x2 + ", " + y2 + ")", pt.x + 5, (-pt.y) - 5, ptPaint);
                    }
                }
                prevPt = pt;
                int ptNum = 1;
                while (stringTokenizer.hasMoreTokens()) {
                    String expr = stringTokenizer.nextToken();
                    strBuf.setLength(0);
                    strBuf.append(expr);
                    String firstNumber = strBuf.toString().substring(0, strBuf.toString().indexOf(","));
                    cartesianPoints = strBuf.toString().substring(strBuf.toString().indexOf(",") + 1);
                    firstNumber = firstNumber.replace("E", "*10^");
                    evaluator.parse(firstNumber);
                    double x3 = ExpressionEvaluator.roundTo(evaluator.evaluateAt(1.0d), 2);
                    cartesianPoints = cartesianPoints.replace("E", "*10^");
                    evaluator.parse(cartesianPoints);
                    double y3 = ExpressionEvaluator.roundTo(evaluator.evaluateAt(1.0d), 2);
                    cartesianXY[ptNum][0] = x3;
                    cartesianXY[ptNum][1] = y3;
                    this.thetaAxis.angle = theta0 + x3;
                    Point nextPt = toScreen((int) Math.round(this.thetaAxis.scale * y3), 0);
                    drawDot(canvas, nextPt.x, nextPt.y, (int) ((4.0f * this.density) + 0.5d), ptPaint);
                    if (displayMode == 2) {
                        canvas.drawLine(prevPt.x, -prevPt.y, nextPt.x, -nextPt.y, ptPaint);
                        if (stringTokenizer.hasMoreTokens()) {
                            canvas.drawText((ptNum + 1) + "", nextPt.x + 5, (-nextPt.y) - 5, ptPaint);
                        } else if (x3 != x2 && y3 != y2) {
                            canvas.drawText((ptNum + 1) + "", nextPt.x + 5, (-nextPt.y) - 5, ptPaint);
                        }
                    } else {
                        canvas.drawText("(" + x3 + "," + y3 + ")", nextPt.x + 5, (-nextPt.y) - 5, ptPaint);
                    }
                    ptNum++;
                    // Each point sets its angle afresh from theta0, and this reset leaves theta0
                    // in place when the loop ends.
                    this.thetaAxis.angle = theta0;
                    prevPt = nextPt;
                }
                // Mode 3 fits radius against angle, then draws the result with drawPolar as slot 0
                // over −2π to 2π.
                if (displayMode == 3) {
                    this.regressionEquation = fitLine(cartesianXY, ptNum);
                    this.functions[0] = new ExpressionEvaluator(this.regressionEquation);
                    this.intervalTexts[0] = "  intvl=(-2π, 2π)";
                    this.polarInterval[0][0] = -2 * Math.PI;
                    this.polarInterval[0][1] = 2 * Math.PI;
                    drawPolar(canvas, 0);
                }
            }
            // Label text is 16 density-units high, and each label row is 18 density-units rounded.
            this.textPaint.setTextSize(this.density * 16.0f);
            String labeltext;
            int tHeight = (int) ((18.0f * this.density) + 0.5d);
            // A function label reads like "f(x) = x^2   intvl=(-1, 3)". In polar mode the interval
            // comes from functionIntervalTexts, which carries the ∞ replacement and the 12π cap.
            if (expressionTypes[n] == 1) {
                labeltext = "f(x) = " + this.functions[n].expression;
                String intervalLabel = "   intvl=" + this.intervalTexts[n];
                if (!this.cartesian) {
                    // 952 is the code of θ, shown instead of x in polar mode
                    labeltext = ExpressionEvaluator.replaceVariable(labeltext, 'x', 952.0);
                    intervalLabel = "   intvl=" + this.functionIntervalTexts[n];
                }
                labeltext = ExpressionEvaluator.simplifyProduct(labeltext) + intervalLabel;
                if (!this.compactLabels) {
                    // "f(" becomes "f2(" when indexLabels[n] is 1. With showDerivatives, f1, f2
                    // and f3 are then renamed to f, f' and f''. compactLabels skips all numbering.
                    labeltext = ExpressionEvaluator.replaceAll(labeltext, "f(", "f" + (this.indexLabels[n] + 1) + "(");
                    if (this.showDerivatives) {
                        labeltext = ExpressionEvaluator.replaceAll(labeltext, "f1", "f");
                        labeltext = ExpressionEvaluator.replaceAll(labeltext, "f2", "f'");
                        labeltext = ExpressionEvaluator.replaceAll(labeltext, "f3", "f''");
                    }
                }
            } else if (this.expressionTypes[n] == 2) {
                // The two evaluators are joined through their string form, then a space is added
                // after every comma in the label.
                labeltext = "p(t) = (" + this.parametricFunctions[n][0] + ", " + this.parametricFunctions[n][1] + ")";
                labeltext = ExpressionEvaluator.simplifyProduct(labeltext) + ("   intvl=" + this.parametricIntervalTexts[n]);
                labeltext = ExpressionEvaluator.replaceAll(labeltext, ",", ", ");
                if (!this.compactLabels) {
                    labeltext = ExpressionEvaluator.replaceAll(labeltext, "p(", "p" + (this.indexLabels[n] + 1) + "(");
                    if (this.showDerivatives) {
                        labeltext = ExpressionEvaluator.replaceAll(labeltext, "p1", "p");
                        labeltext = ExpressionEvaluator.replaceAll(labeltext, "p2", "p'");
                        labeltext = ExpressionEvaluator.replaceAll(labeltext, "p3", "p''");
                    }
                }
            } else if (this.expressionTypes[n] == 4) {
                // The points are shown as typed, and "Pts" is numbered as "Pts_1", "Pts_2" and so
                // on unless compactLabels is set.
                labeltext = "Pts :     " + this.displayExpressions[n].expression;
                labeltext = ExpressionEvaluator.simplifyProduct(labeltext);
                if (!this.compactLabels) {
                    labeltext = ExpressionEvaluator.replaceAll(labeltext, "Pts", "Pts_" + (this.indexLabels[n] + 1));
                }
            } else {
                // Types other than 1, 2 and 4 get no label. n must be advanced here because
                // continue skips the increment at the end of the loop.
                n++;
                continue;
            }

            // Rows stack upward: slot n sits (functionCount − n) rows above viewHeight − offsetY +
            // 10 density-units. With 3 slots at density 1, slot 0 is 54 px above that point and
            // slot 2 is 18 px above it. Text starts 5 density-units right of −offsetX.
            canvas.drawText(labeltext, (-this.offsetX) + (5.0f * this.density), (this.viewHeight - this.offsetY) + (10.0f * this.density) - ((this.functionCount - n) * tHeight), this.textPaint);
            n++;
        }
        // Switches back to the axis color at 12 density-units for the overlay text.
        this.textPaint.setColor(this.axisColor);
        this.textPaint.setTextSize(12.0f * this.density);
        if (this.upsellEnabled && this.upsellShown && !ExpressionEvaluator.degreeMode) {
            int height = this.viewHeight - 250;
            this.textPaint.setStyle(Paint.Style.STROKE);
            this.textPaint.setColor(GraphView.palette[0]);
            this.textPaint.setTextSize(22.0f * this.density);
            canvas.drawText("Benefits of upgrade:", 5.0f, height, this.textPaint);
            this.textPaint.setColor(GraphView.palette[1]);
            this.textPaint.setTextSize(20.0f * this.density);
            canvas.drawText("Graph multiple functions, Parametric equations ", 15.0f, height + 30, this.textPaint);
            canvas.drawText("and points on the same Cartesian or polar", 25.0f, height + 60, this.textPaint);
            canvas.drawText("coordinate system.", 25.0f, height + 90, this.textPaint);
            canvas.drawText("Solve f(x) = 0 to find x-intercepts.", 15.0f, height + 120, this.textPaint);
            canvas.drawText("Find intersections of 2 functions", 15.0f, height + 150, this.textPaint);
            canvas.drawText("Find and graph interpolating polynomial, least-squares line,...", 15.0f, height + 180, this.textPaint);
            canvas.drawText("No ads.", 15.0f, height + 210, this.textPaint);
            canvas.drawText("And more...", 15.0f, height + 240, this.textPaint);
            canvas.translate((float) this.offsetX, (float) this.offsetY);
        }
        // In degree mode, the canvas is shifted by −offsetX, −offsetY and a skewed orange "DEG" is
        // drawn. It sits 40 density-units right of the view's center, at margin minus about 2
        // density-units.
        if (ExpressionEvaluator.degreeMode) {
            canvas.translate(-this.offsetX, -this.offsetY);
            this.textPaint.setColor(Color.rgb(255, 126, 0));
            this.textPaint.setTextSize(18.0f * this.density);
            this.textPaint.setTextSkewX(-0.3f);
            this.textPaint.setStyle(Paint.Style.STROKE);
            canvas.drawText("DEG", (this.viewWidth / 2) + ((int) ((40.0f * this.density) + 0.5d)), this.margin + ((int) ((-2.0f * this.density) + 0.5d)), this.textPaint);
        }
    }

    /**
     * Every comma-, semicolon- or space-separated value is evaluated to a double. When real
     * evaluation throws, the real part of a complex evaluation is used instead. With expressionType
     * 4 the values are paired, so "1,2; 3,4" gives "1.0,2.0;3.0,4.0;" and the count must be even.
     * Otherwise each value is followed by "," alone.
     */
    public String normalizeValues(String s) {
        String clean = ExpressionEvaluator.stripSpaces(s);
        StringBuilder buffer = new StringBuilder();
        // Commas, semicolons and spaces all separate tokens, so pairing depends only on token
        // order, not on which separator stands between values.
        StringTokenizer tokenizer = new StringTokenizer(clean, ",; ");
        ExpressionEvaluator evaluator = new ExpressionEvaluator("1");
        while (tokenizer.hasMoreTokens()) {
            double firstNumber;
            String firstNumber2 = tokenizer.nextToken();
            // parse runs outside the try, so only failures from evaluateAt fall back to
            // ComplexExpression.
            evaluator.parse(firstNumber2);
            try {
                firstNumber = evaluator.evaluateAt(1.0d);
            } catch (Exception parseExcep) {
                ComplexExpression pEvaluator = new ComplexExpression("1");
                pEvaluator.parse(firstNumber2);
                firstNumber = pEvaluator.evaluateAt2(1.0d).real;
            }
            buffer.append(firstNumber).append(",");
            if (expressionType == 4) {
                // With an odd number of values, this nextToken throws NoSuchElementException on
                // the last value.
                String secondNumber = tokenizer.nextToken();
                evaluator.parse(secondNumber);
                try {
                    firstNumber = evaluator.evaluateAt(1.0d);
                } catch (Exception parseExcep) {
                    ComplexExpression pEvaluator = new ComplexExpression("1");
                    pEvaluator.parse(secondNumber);
                    firstNumber = pEvaluator.evaluateAt2(1.0d).real;
                }
                buffer.append(firstNumber).append(";");
            }
        }
        return buffer.toString();
    }

    /**
     * Fits the least-squares line y = b0·x + b1 through the first size rows of data, with x in
     * column 0 and y in column 1; b0 is the slope and b1 the intercept. Returns the raw equation
     * for an evaluator and stores a display form in regressionFormula. Example: (0,1), (1,3),
     * (2,5) give d = 3·5 − 3² = 6, b0 = (3·13 − 3·9)/6 = 2 and b1 = (9·5 − 3·13)/6 = 1, so the
     * result is "2.0x + 1.0".
     */
    public final String fitLine(double[][] data, int size) {
        double x;
        double y;
        double d;
        String str = "";
        double b0;
        double b1;
        // A single point gives the constant line at its y value.
        if (size == 1) {
            this.regressionFormula = ExpressionEvaluator.formatNumberWithStyle(data[0][1], 4, 0);
            return str + data[0][1];
        }
        double sumX, sumXY, sumY, sumYY;
        sumX = 0.0d;
        sumXY = 0.0d;
        sumY = 0.0d;
        sumYY = 0.0d;
        for (int i = 0; i < size; i++) {
            x = data[i][0];
            y = data[i][1];
            sumX += x;
            sumY += y;
            sumXY += x * y;
            // sumYY accumulates x², not y².
            sumYY += x * x;
        }
        // d is zero when all x values are equal, a vertical line. In that case "infinity" is
        // returned and regressionFormula keeps its previous value.
        d = (size * sumYY) - (sumX * sumX);
        if (d != 0.0d) {
            b0 = (((size * sumXY) - (sumX * sumY)) / d);
            b1 = (((sumY * sumYY) - (sumX * sumXY)) / d);
            // With a zero intercept the raw text omits it. The display form shortens a slope of 1
            // to "x" and a slope of 0 to "0".
            if (b1 == 0.0d) {
                str = str + b0 + "x";
                this.regressionFormula = "x";
                if (b0 == 0.0d) {
                    this.regressionFormula = "0";
                } else if (b0 != 1.0d) {
                    this.regressionFormula = ExpressionEvaluator.formatNumberWithStyle(b0, 4, 0) + "x";
                }
            } else {
                str = str + b0 + "x + " + b1;
                // A zero slope shows only the intercept, while the raw text still reads "0.0x + "
                // followed by the intercept.
                if (b0 == 0.0d) {
                    this.regressionFormula = ExpressionEvaluator.formatNumberWithStyle(b1, 4, 0);
                } else if (b0 == 1.0d) {
                    this.regressionFormula = "x + " + ExpressionEvaluator.formatNumberWithStyle(b1, 4, 0);
                } else {
                    this.regressionFormula = ExpressionEvaluator.formatNumberWithStyle(b0, 4, 0) + "x + " + ExpressionEvaluator.formatNumberWithStyle(b1, 4, 0);
                }
            }
        } else {
            return "infinity";
        }
        return ExpressionEvaluator.replaceAll(str, ",", "");
    }

    /**
     * Draws a dashed vertical line at xpos, with 10-unit dashes every 20 units from −viewHeight to
     * viewHeight. drawFunction uses it to mark a jump or an infinite value in place of a
     * connecting segment.
     */
    public void drawTicks(Canvas canvas, int xpos) {
        Paint ticksPaint = new Paint();
        ticksPaint.setColor(this.drawColor);
        for (int y = -this.viewHeight; y <= this.viewHeight; y += 20) {
            int ystart = y + 5;
            drawSegment(canvas, xpos, ystart, xpos, ystart + 10, ticksPaint);
        }
    }

    /**
     * Draws a hollow circle of radius offset at p, with y negated for the canvas.
     */
    public final void drawDot(Canvas canvas, Point p, int offset) {
        Paint ptPaint = new Paint();
        ptPaint.setStyle(Paint.Style.STROKE);
        ptPaint.setColor(this.drawColor);
        canvas.drawCircle(p.x, -p.y, offset, ptPaint);
    }

    /**
     * Turns interval text "(a, b)" into numeric bounds for one slot. The text is stored unchanged
     * in intervalTexts, and empty text gets a default chosen by type and mode. Parametric and
     * polar slots have −∞ and ∞ replaced, and their displayed text is stored. Both bounds are
     * evaluated and copied into all three bound arrays, then parametric and polar ranges are
     * capped at 12π.
     */
    public void setInterval(String newIntervalText, int activeFunction) {
        String limitText;
        this.intervalTexts[activeFunction] = newIntervalText;
        String updatedIntervalText = newIntervalText;
        if (updatedIntervalText.trim().equals("")) {
            if (this.expressionTypes[activeFunction] == 1) {
                if (this.cartesian) {
                    updatedIntervalText = "intvl=(-\u221e, \u221e)";
                } else {
                    updatedIntervalText = defaultFunctionInterval;
                }
            } else if (this.expressionTypes[activeFunction] == 2) {
                updatedIntervalText = defaultParamInterval;
            }
        }
        if (this.expressionTypes[activeFunction] == 2) {
            // "-∞" must be replaced before "∞", or "(-∞, ∞)" would become "(-2π, 2π)". In this
            // order it becomes "(0, 2π)".
            updatedIntervalText = ExpressionEvaluator.replaceAll(ExpressionEvaluator.replaceAll(updatedIntervalText, "-\u221e", "0"), "\u221e", "2π");
            this.parametricIntervalTexts[activeFunction] = updatedIntervalText;
        } else if (!this.cartesian) {
            updatedIntervalText = ExpressionEvaluator.replaceAll(ExpressionEvaluator.replaceAll(updatedIntervalText, "-\u221e", "0"), "\u221e", "2π");
            this.functionIntervalTexts[activeFunction] = updatedIntervalText;
        }
        // Everything before the first "(" is dropped, so "intvl=(0, 2π)" and "(0, 2π)" parse the
        // same. min is the text between "(" and the first comma; max runs up to the final
        // character, which is dropped as the closing parenthesis. For "(0, 2π)" that gives "0" and
        // " 2π".
        String trimmedInterval = updatedIntervalText.substring(updatedIntervalText.indexOf("("));
        int commaIndex = trimmedInterval.indexOf(',');
        String minText = trimmedInterval.substring(1, commaIndex);
        // All three bound arrays start out equal. functionInterval clips Cartesian functions,
        // parameterInterval sets the parameter range and polarInterval the polar angle range.
        this.functionInterval[activeFunction][0] = new ExpressionEvaluator(minText).evaluate();
        this.polarInterval[activeFunction][0] = this.functionInterval[activeFunction][0];
        this.parameterInterval[activeFunction][0] = this.functionInterval[activeFunction][0];
        String maxText = trimmedInterval.substring(commaIndex + 1, trimmedInterval.length() - 1);
        this.functionInterval[activeFunction][1] = new ExpressionEvaluator(maxText).evaluate();
        this.polarInterval[activeFunction][1] = this.functionInterval[activeFunction][1];
        this.parameterInterval[activeFunction][1] = this.functionInterval[activeFunction][1];
        double thetaRangeLimit;
        if (this.expressionTypes[activeFunction] == 2) {
            thetaRangeLimit = this.parameterInterval[activeFunction][1] - this.parameterInterval[activeFunction][0];
            // A parameter range is capped at 12π (about 37.7) so the sample loop in onDraw stays
            // bounded. Only parameterInterval moves; functionInterval and polarInterval keep the
            // typed maximum.
            if (thetaRangeLimit > 12.0d * Math.PI) {
                this.parameterInterval[activeFunction][1] = this.parameterInterval[activeFunction][0] + (12.0d * Math.PI);
                // The displayed text keeps the lower bound and writes the upper one as lower+12π,
                // so "(1, 50)", with width 49, becomes "(1, 1+12π)". With a lower bound of 0, "(0,
                // 50)" becomes "(0, 12π)".
                limitText = trimmedInterval.substring(0, trimmedInterval.indexOf(",") + 2) + trimmedInterval.substring(1, trimmedInterval.indexOf(",")) + "+12\u03c0)";
                if (this.parameterInterval[activeFunction][0] == 0.0d) {
                    limitText = limitText.substring(0, limitText.indexOf(",") + 2) + "12" + "\u03c0" + ")";
                }
                this.parametricIntervalTexts[activeFunction] = limitText;
            }
        } else if (!this.cartesian) {
            thetaRangeLimit = this.polarInterval[activeFunction][1] - this.polarInterval[activeFunction][0];
            // Polar functions get the same 12π cap, applied to polarInterval, which drawPolar
            // reads.
            if (thetaRangeLimit > 12.0d * Math.PI) {
                this.polarInterval[activeFunction][1] = this.polarInterval[activeFunction][0] + (12.0d * Math.PI);
                limitText = trimmedInterval.substring(0, trimmedInterval.indexOf(",") + 2) + trimmedInterval.substring(1, trimmedInterval.indexOf(",")) + "+12\u03c0)";
                if (this.polarInterval[activeFunction][0] == 0.0d) {
                    limitText = limitText.substring(0, limitText.indexOf(",") + 2) + "12" + "\u03c0" + ")";
                }
                this.functionIntervalTexts[activeFunction] = limitText;
            }
        }
    }

    /**
     * This plots functions[n] in steps of sampleStep, clipped both to the getIntersection()
     * limits and to the slot's functionInterval scaled to the axis.
     */
    public void drawFunction(Canvas canvas, int n) {
        ExpressionEvaluator expressionEvaluator = this.functions[n];
        this.activeFunction = expressionEvaluator;
        ExpressionEvaluator.hasJump = false;
        double t = getIntersection().x;
        double u = getIntersection().y;
        // The bounds are in axis-scaled units, like x in the loop, and x divided by the scale is
        // the function's argument. With xAxis.scale 50 and an interval of (0, 2π), xend is at most
        // 314.
        int origin = (int) Math.max(t, this.functionInterval[n][0] * this.xAxis.scale);
        int xend = (int) Math.min(u, this.functionInterval[n][1] * this.xAxis.scale);
        Paint paint = new Paint();
        paint.setColor(this.drawColor);
        double y = 0.0d;
        int y0 = 0;
        boolean y0IsBlank = false;
        // The loop starts two steps left of origin; those priming steps only record y and y0, so
        // the first drawn step already has a previous sample. Each step draws from f(x) to f(x +
        // step) and evaluates yNext one step further ahead.
        for (int x = origin - (this.sampleStep * 2); x < xend; x += this.sampleStep) {
            int y1 = clampY(y);
            double yNext = expressionEvaluator.evaluateAt((this.sampleStep * 2 + x) / this.xAxis.scale) * this.yAxis.scale;
            if (x < origin) {
                y = yNext;
                y0 = y1;
            } else {
                // An undefined sample whose previous and next samples are both defined is an
                // isolated hole, and a hollow dot marks it.
                if (Double.isNaN(y)) {
                    if (!y0IsBlank && !Double.isNaN(yNext)) {
                        Point p = toScreen(x + 4, y0);
                        drawDot(canvas, p, (int) ((4.0f * this.density) + 0.5d));
                    }
                    // An undefined stretch shows as a hatched axis: every third undefined sample
                    // draws a short slash across it.
                    if (this.dotCount % 3 == 1) {
                        drawSegment(canvas, x + 3, 4, x - 3, -4, paint);
                    }
                    this.dotCount++;
                    y0IsBlank = true;
                } else if (!Double.isInfinite(y)) {
                    // The first defined sample after an undefined stretch is drawn as a single
                    // point and not joined back.
                    if (y0IsBlank) {
                        int xpos = x + 1;
                        drawSegment(canvas, xpos, y1, xpos, y1, paint);
                        y0IsBlank = false;
                    } else if (y0 * y1 >= 0 || Math.abs(y0 - y1) <= 1200) {
                        drawThickSegment(canvas, x, y0, x + this.sampleStep, y1, paint);
                        // hasJump is a static flag on ExpressionEvaluator; it is cleared at the
                        // top of this method and read after each drawn segment.
                        if (ExpressionEvaluator.hasJump) {
                            // resume sampling one step beyond the discontinuity
                            y0 = clampY(yNext);
                            y = expressionEvaluator.evaluateAt((x + this.sampleStep * 3) / this.xAxis.scale) * this.yAxis.scale;
                            // Together with the loop increment this advances x by two steps, and y
                            // and y0 were already set for that new position.
                            x += this.sampleStep;
                            continue;
                        }
                    } else {
                        drawTicks(canvas, x + 1);
                    }
                } else {
                    // An infinite sample also gets the dashed vertical line.
                    drawTicks(canvas, x + 1);
                }
                y = yNext;
                y0 = y1;
            }
        }
    }

    /**
     * Samples are taken in steps of sampleStep degrees converted to radians, so a step of 2 is
     * about 0.035 rad, or 180 steps for a full turn. thetaAxis.angle advances with t and is
     * restored at the end.
     */
    public void drawPolar(Canvas canvas, int n) {
        this.activeFunction = this.functions[n];
        ExpressionEvaluator curve = this.functions[n];
        ExpressionEvaluator.hasJump = false;
        double theta0 = this.thetaAxis.angle;
        double tStart = this.polarInterval[n][0];
        double tEnd = this.polarInterval[n][1];
        // A lower bound at or below −32768 starts at 0, and an upper bound at or above 32767 ends
        // at 2π.
        if (tStart <= -32768.0d) {
            tStart = 0.0d;
        }
        if (tEnd >= 32767.0d) {
            tEnd = 2 * Math.PI;
        }
        // The axis angle is shifted by tStart so the first sample sits at its own angle. Each step
        // then advances the angle together with t.
        this.thetaAxis.angle += tStart;
        double degree = (this.sampleStep * Math.PI) / 180.0d;
        double r1 = (curve.evaluateAt(tStart - degree) * this.thetaAxis.scale);
        double r2 = (curve.evaluateAt(tStart) * this.thetaAxis.scale);
        double r3 = (curve.evaluateAt(tStart + degree) * this.thetaAxis.scale);
        int y1 = clampY(r1);
        int y2 = clampY(r2);
        int y3 = clampY(r3);
        this.thetaAxis.angle -= degree;
        toScreen(y1, 0);
        this.thetaAxis.angle += degree;
        Point p2 = toScreen(y2, 0);
        toScreen(y3, 0);
        Paint paint = new Paint();
        paint.setColor(this.drawColor);
        double t = tStart;
        // Each pass evaluates one step ahead: r2 and p2 are the current point and r and p3 the
        // next, so a segment joins t to t + step. r1 and y1 trail one step behind.
        while (t < tEnd - degree) {
            double tNext = t + degree;
            double r = this.thetaAxis.scale * curve.evaluateAt(tNext);
            int y = clampY(r);
            this.thetaAxis.angle += degree;
            Point p3 = toScreen(y, 0);
            // An undefined current sample with defined neighbours is marked with a hollow dot.
            if (Double.isNaN(r2)) {
                if (!(Double.isNaN(r1) || Double.isNaN(r))) {
                    Point p = toScreen(y1, 0);
                    drawDot(canvas, p, (int) ((4.0f * this.density) + 0.5d));
                }
            } else if (Double.isNaN(r)) {
                // When the next sample is undefined, the current point is drawn alone as the end
                // of the curve.
                drawPointSegment(canvas, p2, p2, paint);
            } else if (!(r2 * r < 0.0d) || !(Math.abs(r2 - r) > 1200.0d)) {
                if (ExpressionEvaluator.hasJump) {
                    // resume sampling one step beyond the discontinuity
                    r2 = this.thetaAxis.scale * curve.evaluateAt((3.0d * degree) + t);
                    y2 = clampY(r2);
                    this.thetaAxis.angle += degree;
                    p2 = toScreen(y2, 0);
                    r1 = r;
                    y1 = y;
                    t = tNext;
                    continue;
                }
                drawPointSegment(canvas, p2, p3, paint);
            }
            y1 = y2;
            p2 = p3;
            r1 = r2;
            t = tNext;
            r2 = r;
            y2 = y;
        }
        // Restores the angle moved during sampling, so later drawing sees the original axis angle.
        this.thetaAxis.angle = theta0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here means the rest of the gesture is not delivered to this view, so a
        // tap on the toggle cannot start a drag.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x0 = (int) event.getX();
            int y0 = (int) event.getY();
            // Flipping the mode reruns setInterval with each slot's stored text, so defaults, ∞
            // replacement and the 12π cap follow the new mode. An empty function interval becomes
            // (−∞, ∞) in Cartesian mode and the default function interval in polar mode.
            if (polarEnabled && this.polarToggleBounds.contains(x0, y0)) {
                cartesian = !cartesian;
                for (int n = 0; n < functionCount; n++) {
                    setInterval(intervalTexts[n], n);
                }
                invalidate();
                return false;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Makes text the only slot: functionCount is set to 1 here and again in parseExpressions, and
     * slot 0's label number goes back to 1.
     */
    public void setExpression(String text) {
        this.functionCount = 1;
        this.indexLabels[0] = 0;
        setExpressions(new String[]{text});
    }

    /**
     * The slot count is the array length, and each entry's kind comes from whatever
     * expressionTypes already holds.
     */
    public void setExpressions(String[] exprs) {
        parseExpressions(exprs, exprs.length);
    }
}
