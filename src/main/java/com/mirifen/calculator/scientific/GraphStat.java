/*
 * Reads graph settings and a list of data values from the launching intent's string extras, passes
 * them to a GraphView2 for drawing, and fills the statistics text views from two StatisticsList
 * objects. onCreate works in a fixed order. The canvas is configured and its expressions parsed
 * before displayExpressions[0] is read as the raw data. Both lists are filled before computeStats
 * runs and before any value is formatted. insertLx sends the canvas's regressionEquation back to
 * the caller, and fullScreenCanvas shows or hides the statistics panel.
 */
package com.mirifen.calculator.scientific;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.calc.ComplexExpression;
import app.calc.Complex;
import app.calc.ExpressionEvaluator;
import app.calc.GraphView2;
import app.calc.StatisticsList;

import java.util.StringTokenizer;

/**
 * Plots data received through intent extras and shows summary statistics for x values, and also
 * for y values when expressionType is 4.
 */
public class GraphStat extends AppCompatActivity {
    /**
     * Expression strings copied from the extras exprs0 through exprs(numExprs-1), so after
     * onCreate its length equals numExprs.
     */
    public String[] expressions;
    /**
     * Starts at 1 and is replaced by the numExprs extra. It sets the size of expressions and
     * bounds the loop that writes into the canvas's per-function arrays.
     */
    public int numExprs = 1;
    public GraphView2 graphCanvas;
    /**
     * First holds the first display expression, then its form after stripSpaces for tokenizing,
     * and finally the plain text of the parsed data.
     */
    public String rawData;

    /**
     * Values are appended in token order. In mode 4 every second token goes to yData instead, so
     * index i of both lists forms one pair.
     */
    public StatisticsList xData = new StatisticsList();
    public StatisticsList yData = new StatisticsList();
    public Button resetZoomButton, centerButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph_stat);

        graphCanvas = new GraphView2(this);
        // Weight 1 leaves room under the graph for the Center and Reset Zoom row.
        ((LinearLayout) findViewById(R.id.pGraphCanvas)).addView(graphCanvas,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        TextView tvData = findViewById(R.id.tvData);
        tvData.setMovementMethod(LinkMovementMethod.getInstance());
        ((CompoundButton) findViewById(R.id.cbFullScreenCanvas)).setButtonDrawable(
                Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android")
        );

        Bundle bundle = getIntent().getExtras();

        // Without extras onCreate stops here. The button row is never created, no listeners are
        // attached, and no statistics are shown.
        if (bundle == null)
            return;

        String newExprs;

        // Every setting arrives as a string extra and is parsed here, so a non-numeric value makes
        // parseInt throw out of onCreate.
        numExprs = Integer.parseInt(bundle.getString("numExprs", "1"));
        graphCanvas.functionCount = numExprs;

        // copy expressions to new array
        expressions = new String[numExprs];
        // For each function i the extras exprsi, intervali and curvesIndexi are read. A missing
        // curvesIndex defaults to 0, while a missing expression or interval is stored as null.
        for (int i = 0; i < numExprs; i++) {
            expressions[i] = bundle.getString("exprs" + i);
            newExprs = bundle.getString("interval" + i);
            graphCanvas.intervalTexts[i] = newExprs;

            int s = Integer.parseInt(bundle.getString("curvesIndex" + i, "0"));
            graphCanvas.indexLabels[i] = s;
        }

        // Types are read for all MAX_GRAPHS slots, not just numExprs, so slots without an extra
        // are set to 0.
        for (int i = 0; i < GraphView2.MAX_GRAPHS; i++) {
            int s = Integer.parseInt(bundle.getString("expressionTypes" + i, "0"));
            graphCanvas.expressionTypes[i] = s;
        }

        // Axis scales and angles default to 20 when their extras are absent. The tick texts are
        // stored as strings without being parsed.
        graphCanvas.xAxis.scale = Double.parseDouble(bundle.getString("xScale", "20"));
        graphCanvas.yAxis.scale = Double.parseDouble(bundle.getString("yScale", "20"));
        graphCanvas.xScaleText = bundle.getString("xMajorTicks", "20");
        graphCanvas.yScaleText = bundle.getString("yMajorTicks", "20");
        graphCanvas.xAxis.angle = Double.parseDouble(bundle.getString("xAxisMajorTicks", "20"));
        graphCanvas.yAxis.angle = Double.parseDouble(bundle.getString("yAxisMajorTicks", "20"));
        // Boolean.parseBoolean returns true only for the text true, ignoring case, so a missing
        // flag turns its option off.
        graphCanvas.cartesian = Boolean.parseBoolean(bundle.getString("cart"));
        graphCanvas.showDerivatives = Boolean.parseBoolean(bundle.getString("derGraph"));
        graphCanvas.compactLabels = Boolean.parseBoolean(bundle.getString("singleGraph"));
        graphCanvas.upsellEnabled = Boolean.parseBoolean(bundle.getString("isFree"));
        graphCanvas.upsellShown = Boolean.parseBoolean(bundle.getString("showPromotionalText_FullScrn"));

        // The same parse rule applies here, so a missing blackCanvas extra passes false.
        graphCanvas.applyTheme(Boolean.parseBoolean(bundle.getString("blackCanvas")));

        // expressionType picks the mode: 4 reads x,y pairs, and 5 or 0 hides the insert panel
        // below.
        graphCanvas.expressionType = Integer.parseInt(bundle.getString("expressionType", "1"));

        // The current and base sample step, then the current and base samples per unit, each
        // default to 1.
        graphCanvas.sampleStep = Integer.parseInt(bundle.getString("coarseness", "1"));
        graphCanvas.baseSampleStep = Integer.parseInt(bundle.getString("cness", "1"));

        graphCanvas.samplesPerUnit = Integer.parseInt(bundle.getString("extension", "1"));
        graphCanvas.baseSamplesPerUnit = Integer.parseInt(bundle.getString("extn", "1"));

        // Runs after every setting above has been copied onto the canvas. The data text is later
        // read from this canvas's displayExpressions[0].
        graphCanvas.parseExpressions(expressions, numExprs);

        // In modes 5 and 0 the insert panel is hidden. In portrait its layout params are also set
        // to match-parent; in landscape the statistics panel is set to fill instead.
        if (graphCanvas.expressionType == 5
                || graphCanvas.expressionType == 0) {
            findViewById(R.id.pGraph_InsertLx_FullScrn).setVisibility(View.GONE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                findViewById(R.id.pGraph_InsertLx_FullScrn).setLayoutParams(new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            } else
                findViewById(R.id.pData_stat).setLayoutParams(new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }

        // A vertical wrapper holding a horizontal row with the Center and Reset Zoom buttons. It
        // is added to pGraphCanvas after the canvas, so it sits below the graph.
        LinearLayout tlp = new LinearLayout(this);
        tlp.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bottomGroup = new LinearLayout(this);
        bottomGroup.setOrientation(LinearLayout.HORIZONTAL);
        bottomGroup.setGravity(Gravity.CENTER);
        bottomGroup.setBackgroundColor(0xFF00FFFF);
        centerButton = new Button(this);
        resetZoomButton = new Button(this);
        centerButton.setText(R.string.center);
        resetZoomButton.setText(R.string.reset_zoom);
        bottomGroup.addView(centerButton);
        bottomGroup.addView(resetZoomButton);
        tlp.addView(bottomGroup);
        ((LinearLayout) findViewById(R.id.pGraphCanvas)).addView(tlp);

        // Data comes from the first display expression only, whatever numExprs is.
        rawData = graphCanvas.displayExpressions[0].expression;

        // get data and convert it to constant array
        String item = "data entered=" + rawData;
        // The toast shows the text as received, before stripSpaces runs.
        Toast.makeText(getApplicationContext(), item, Toast.LENGTH_LONG).show();
        rawData = ExpressionEvaluator.stripSpaces(rawData);

        // Tokens are split on commas, semicolons and spaces. Neighbouring delimiters produce no
        // empty tokens, so 1,,2 gives two values.
        StringTokenizer st = new StringTokenizer(rawData, ",; ");
        String expr;
        // A single real evaluator is reused for every token by parsing that token again. Each
        // token is evaluated with the argument 1.
        ExpressionEvaluator expression = new ExpressionEvaluator("1");
        ComplexExpression cexpression;
        // a value with an imaginary part stops parsing and skips the statistics output
        showStats:
        {
            while (st.hasMoreTokens()) {
                expr = st.nextToken();
                expression.parse(expr);

                double xVal, yVal;

                // The real evaluator is tried first. If it throws, the token is parsed as complex
                // and accepted only when its imaginary part is exactly 0.0; a complex value of
                // 3+0i adds 3.
                try {
                    xVal = expression.evaluateAt(1);
                } catch (Exception e) {
                    cexpression = new ComplexExpression("1");
                    cexpression.parse(expr);
                    Complex z = cexpression.evaluateAt2(1);
                    if (z.imaginary != 0.0)
                        break showStats;
                    xVal = z.real;
                }
                xData.add(xVal);

                // In mode 4 the token after each x is taken as its y, so the tokens 1,2,3,4 give
                // the pairs (1,2) and (3,4).
                if (graphCanvas.expressionType == 4) {
                    expr = st.nextToken();
                    expression.parse(expr);

                    try {
                        yVal = expression.evaluateAt(1);
                    } catch (Exception e) {
                        cexpression = new ComplexExpression("1");
                        cexpression.parse(expr);
                        Complex z = cexpression.evaluateAt2(1);
                        if (z.imaginary != 0.0)
                            break showStats;
                        yVal = z.real;
                    }
                    yData.add(yVal);
                }
            }

            // Reached only when the loop ends without a break. A complex value jumps past this
            // line and all output below it.
            xData.computeStats();

            tvData = findViewById(R.id.tvData);
            tvData.setTextColor(0xFFFFFFFF);
            StringBuilder result = new StringBuilder();
            // On empty data only a toast is shown, and no statistics.
            if (xData.size() < 1) {
                Toast.makeText(getApplicationContext(), "Data is empty", Toast.LENGTH_SHORT).show();
                // Leaving the block here also skips the sum, mean and the other statistic views,
                // which keep their previous text.
                break showStats;
            } else {
                StringBuilder dataStr;
                if (graphCanvas.expressionType == 4) {
                    for (int i = 0; i < xData.size(); i++) {
                        result.append("(");
                        result.append(ExpressionEvaluator
                                .formatNumber(xData.get(i), Calculator.decimalPlaces));
                        result.append(",  ");
                        result.append(ExpressionEvaluator
                                .formatNumber(yData.get(i), Calculator.decimalPlaces));
                        result.append("),  ");
                    }
                    // Cutting at the last comma drops the trailing separator. Ignoring number
                    // formatting, two pairs become (1,  2),  (3,  4).
                    dataStr = new StringBuilder(result.substring(0, result.lastIndexOf(",")));

                    // rawData keeps the plain pair list, while tvData shows the copy wrapped in
                    // green font tags.
                    rawData = dataStr.toString();
                    dataStr = new StringBuilder("<font color=green>{ " + dataStr + " }</font>");
                } else {
                    // For single values rawData takes xData.toString(). The view shows the values
                    // in entry order, then a sorted copy.
                    rawData = xData.toString();
                    dataStr = new StringBuilder("<font color=green>"
                            + xData.toFormattedString()
                            + "</font><br>Sorted = <font color=green>"
                            + xData.sortedCopy().toFormattedString()
                            + "</font>");
                }
                dataStr.insert(0, "Data = ");

                // Size uses xData.count, and the whole string is rendered as HTML through
                // Calculator.fromHtml.
                String dataResult = "<html>Size = <font color=green><b>" + xData.count
                        + "</b></font>, " + dataStr;
                tvData.setText(Calculator.fromHtml(dataResult));
            }
            // Each x statistic is formatted with the global decimalPlaces and notationType and
            // written to its own text view.
            String item1 = ExpressionEvaluator.formatNumberWithStyle(
                    xData.sum,
                    Calculator.decimalPlaces,
                    Calculator.notationType
            );
            ((TextView) findViewById(R.id.tvSum_valueX)).setText(item1);
            item1 = ExpressionEvaluator.formatNumberWithStyle(
                    xData.mean,
                    Calculator.decimalPlaces,
                    Calculator.notationType
            );
            ((TextView) findViewById(R.id.tvMean_valueX)).setText(item1);
            item1 = ExpressionEvaluator.formatNumberWithStyle(
                    xData.geometricMean,
                    Calculator.decimalPlaces,
                    Calculator.notationType
            );
            ((TextView) findViewById(R.id.tvGeoMean_valueX)).setText(item1);
            item1 = ExpressionEvaluator.formatNumberWithStyle(
                    xData.min,
                    Calculator.decimalPlaces,
                    Calculator.notationType
            );
            ((TextView) findViewById(R.id.tvMin_valueX)).setText(item1);
            item1 = ExpressionEvaluator.formatNumberWithStyle(
                    xData.max,
                    Calculator.decimalPlaces,
                    Calculator.notationType
            );
            ((TextView) findViewById(R.id.tvMax_valueX)).setText(item1);
            // Range is computed here and stored back into xData.range. For values 2, 5 and 9 it is
            // 9 - 2 = 7.
            item1 = ExpressionEvaluator.formatNumberWithStyle(
                    xData.range = xData.max - xData.min,
                    Calculator.decimalPlaces,
                    Calculator.notationType
            );
            ((TextView) findViewById(R.id.tvRange_valueX)).setText(item1);
            item1 = ExpressionEvaluator.formatNumberWithStyle(
                    xData.median,
                    Calculator.decimalPlaces,
                    Calculator.notationType
            );
            ((TextView) findViewById(R.id.tvMedian_valueX)).setText(item1);
            // Q3 and Q1 come from method calls, not from fields that computeStats fills in.
            item1 = ExpressionEvaluator.formatNumberWithStyle(
                    xData.upperQuartile(),
                    Calculator.decimalPlaces,
                    Calculator.notationType
            );
            ((TextView) findViewById(R.id.tvQ3_valueX)).setText(item1);
            item1 = ExpressionEvaluator.formatNumberWithStyle(
                    xData.lowerQuartile(),
                    Calculator.decimalPlaces,
                    Calculator.notationType
            );
            ((TextView) findViewById(R.id.tvQ1_valueX)).setText(item1);
            // Both sampleVariance and variance are shown, then stdDev and sampleStdDev, each in
            // its own view.
            item1 = ExpressionEvaluator.formatNumberWithStyle(
                    xData.sampleVariance,
                    Calculator.decimalPlaces,
                    Calculator.notationType
            );
            ((TextView) findViewById(R.id.tvSampleVariance_valueX)).setText(item1);
            item1 = ExpressionEvaluator.formatNumberWithStyle(
                    xData.variance,
                    Calculator.decimalPlaces,
                    Calculator.notationType
            );
            ((TextView) findViewById(R.id.tvVariance_valueX)).setText(item1);
            item1 = ExpressionEvaluator.formatNumberWithStyle(
                    xData.stdDev,
                    Calculator.decimalPlaces,
                    Calculator.notationType
            );
            ((TextView) findViewById(R.id.tvStndDev_valueX)).setText(item1);
            item1 = ExpressionEvaluator.formatNumberWithStyle(
                    xData.sampleStdDev,
                    Calculator.decimalPlaces,
                    Calculator.notationType
            );
            ((TextView) findViewById(R.id.tvSampleDev_valueX)).setText(item1);

            // y statistics are computed only in pair mode, after all x output, using the same
            // formatting. In other modes the y views are never written.
            if (graphCanvas.expressionType == 4) {
                yData.computeStats();
                item1 = ExpressionEvaluator.formatNumberWithStyle(
                        yData.sum,
                        Calculator.decimalPlaces,
                        Calculator.notationType
                );
                ((TextView) findViewById(R.id.tvSum_valueY)).setText(item1);
                item1 = ExpressionEvaluator.formatNumberWithStyle(
                        yData.mean,
                        Calculator.decimalPlaces,
                        Calculator.notationType
                );
                ((TextView) findViewById(R.id.tvMean_valueY)).setText(item1);
                item1 = ExpressionEvaluator.formatNumberWithStyle(
                        yData.geometricMean,
                        Calculator.decimalPlaces,
                        Calculator.notationType
                );
                ((TextView) findViewById(R.id.tvGeoMean_valueY)).setText(item1);
                item1 = ExpressionEvaluator.formatNumberWithStyle(
                        yData.min,
                        Calculator.decimalPlaces,
                        Calculator.notationType
                );
                ((TextView) findViewById(R.id.tvMin_valueY)).setText(item1);
                item1 = ExpressionEvaluator.formatNumberWithStyle(
                        yData.max,
                        Calculator.decimalPlaces,
                        Calculator.notationType
                );
                ((TextView) findViewById(R.id.tvMax_valueY)).setText(item1);
                // As for x, the y range is computed inline and stored into yData.range.
                item1 = ExpressionEvaluator.formatNumberWithStyle(
                        yData.range = yData.max - yData.min,
                        Calculator.decimalPlaces,
                        Calculator.notationType
                );
                ((TextView) findViewById(R.id.tvRange_valueY)).setText(item1);
                item1 = ExpressionEvaluator.formatNumberWithStyle(
                        yData.median,
                        Calculator.decimalPlaces,
                        Calculator.notationType
                );
                ((TextView) findViewById(R.id.tvMedian_valueY)).setText(item1);
                item1 = ExpressionEvaluator.formatNumberWithStyle(
                        yData.upperQuartile(),
                        Calculator.decimalPlaces,
                        Calculator.notationType
                );
                ((TextView) findViewById(R.id.tvQ3_valueY)).setText(item1);
                item1 = ExpressionEvaluator.formatNumberWithStyle(
                        yData.lowerQuartile(),
                        Calculator.decimalPlaces,
                        Calculator.notationType
                );
                ((TextView) findViewById(R.id.tvQ1_valueY)).setText(item1);
                item1 = ExpressionEvaluator.formatNumberWithStyle(
                        yData.sampleVariance,
                        Calculator.decimalPlaces,
                        Calculator.notationType
                );
                ((TextView) findViewById(R.id.tvSampleVariance_valueY)).setText(item1);
                item1 = ExpressionEvaluator.formatNumberWithStyle(
                        yData.variance,
                        Calculator.decimalPlaces,
                        Calculator.notationType
                );
                ((TextView) findViewById(R.id.tvVariance_valueY)).setText(item1);
                item1 = ExpressionEvaluator.formatNumberWithStyle(
                        yData.stdDev,
                        Calculator.decimalPlaces,
                        Calculator.notationType
                );
                ((TextView) findViewById(R.id.tvStndDev_valueY)).setText(item1);
                item1 = ExpressionEvaluator.formatNumberWithStyle(
                        yData.sampleStdDev,
                        Calculator.decimalPlaces,
                        Calculator.notationType
                );
                ((TextView) findViewById(R.id.tvSampleDev_valueY)).setText(item1);
            }
        }

        // Both breaks from showStats land here, so Center and Reset Zoom work even when the
        // statistics were skipped. Center calls recenter and Reset Zoom calls resetScale on the
        // canvas.
        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                graphCanvas.recenter();
            }
        });
        resetZoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                graphCanvas.resetScale();
            }
        });
    }//END: onCreate(Bundle bundle)

    /**
     * Uses GONE rather than INVISIBLE, so the hidden statistics panel takes no layout space while
     * the checkbox is checked.
     */
    public void fullScreenCanvas(View view) {
        if (((CompoundButton) view).isChecked())
            findViewById(R.id.pData_stat).setVisibility(View.GONE);
        else
            findViewById(R.id.pData_stat).setVisibility(View.VISIBLE);
    }

    /**
     * Returns whatever regressionEquation the canvas holds when tapped, under the lxValue key with
     * RESULT_OK, then closes this screen.
     */
    public void insertLx(View view) {
        String lx = graphCanvas.regressionEquation;
        Bundle outBundle = new Bundle();
        outBundle.putString("lxValue", lx);
        Intent intent = new Intent();
        intent.putExtras(outBundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}//END
