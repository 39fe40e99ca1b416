package com.mirifen.calculator.scientific;

import androidx.appcompat.app.AppCompatActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.calc.GraphView2;

/**Displays graph view in full-screen mode.

 The data used by the graph-view are expected to be passed as strings
 through the intent extras.*/
public class GraphCanvas_FullScr extends AppCompatActivity {

    //the graph-view to be displayed in full-screen mode
    public GraphView2 graphView;

    //the buttons displayed below the graph-view
    public Button centerButton, resetZoomButton;

    //the expressions passed through the intent
    public String[] expressions;

    //number of expressions passed through the intent
    public int numExpressions = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        graphView = new GraphView2(this);

        // Every value arrives as a string. A missing key makes parseInt throw
        // NumberFormatException and parseDouble throw NullPointerException.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            //the number of expressions passed through the intent
            numExpressions = Integer.parseInt(extras.getString("numExprs"));
            // numExprs must be present whenever extras exist.
            graphView.functionCount = numExpressions;

            //the expressions passed through the intent
            expressions = new String[numExpressions];

            for (int i = 0; i < numExpressions; i++) {

                //gets the next expression, its interval and its curve index
                expressions[i] = extras.getString("exprs" + i);
                graphView.intervalTexts[i] = extras.getString("interval" + i);
                graphView.indexLabels[i] = Integer.parseInt(extras.getString("curvesIndex" + i));
            }

            //receiving the type of each of the six expression slots
            for (int j = 0; j < GraphView2.MAX_GRAPHS; j++)
                graphView.expressionTypes[j] = Integer.parseInt(extras.getString("expressionTypes" + j));

            graphView.xAxis.scale = Double.parseDouble(extras.getString("xScale"));
            graphView.yAxis.scale = Double.parseDouble(extras.getString("yScale"));

            // Text labels from "xMajorTicks"/"yMajorTicks". The numeric tick spacing comes from
            // the separate "xAxisMajorTicks"/"yAxisMajorTicks" keys.
            graphView.xScaleText = extras.getString("xMajorTicks");
            graphView.yScaleText = extras.getString("yMajorTicks");

            graphView.xAxis.angle = Double.parseDouble(extras.getString("xAxisMajorTicks"));
            graphView.yAxis.angle = Double.parseDouble(extras.getString("yAxisMajorTicks"));

            graphView.cartesian = Boolean.parseBoolean(extras.getString("cart"));

            graphView.showDerivatives = Boolean.parseBoolean(extras.getString("derGraph"));

            graphView.compactLabels = Boolean.parseBoolean(extras.getString("singleGraph"));

            graphView.upsellEnabled = Boolean.parseBoolean(extras.getString("isFree"));

            graphView.upsellShown = Boolean.parseBoolean(extras.getString("showPromotionalText_FullScrn"));

            graphView.applyTheme(Boolean.parseBoolean(extras.getString("blackCanvas")));

            // Read from the singular key "expressionType", distinct from the indexed
            // "expressionTypes" keys above.
            graphView.expressionType = Integer.parseInt(extras.getString("expressionType"));

            graphView.sampleStep = Integer.parseInt(extras.getString("coarseness"));
            graphView.baseSampleStep = Integer.parseInt(extras.getString("cness"));
            graphView.samplesPerUnit = Integer.parseInt(extras.getString("extension"));
            graphView.baseSamplesPerUnit = Integer.parseInt(extras.getString("extn"));
        }

        //parsing the expressions to draw graphs of each of them
        graphView.parseExpressions(expressions, numExpressions);

        //Setting up layout parameters to be used for the graph view to make it spread fully in the screen:
        LinearLayout rl = new LinearLayout(this);
        rl.setOrientation(LinearLayout.VERTICAL);
        // Weight 1 with wrap_content height in a vertical layout gives the graph all height left
        // over after the unweighted button row.
        LinearLayout.LayoutParams rp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);

        graphView.setLayoutParams(rp);
        rl.addView(graphView);

        LinearLayout innerLayout = new LinearLayout(this);
        innerLayout.setOrientation(LinearLayout.HORIZONTAL);
        innerLayout.setGravity(Gravity.CENTER);
        innerLayout.setBackgroundColor(Color.CYAN);

        //working with the buttons displayed below the graph-view
        centerButton = new Button(this);
        resetZoomButton = new Button(this);

        centerButton.setText("Center");
        resetZoomButton.setText("Reset Zoom");

        innerLayout.addView(centerButton);
        innerLayout.addView(resetZoomButton);
        rl.addView(innerLayout);

        // The whole view tree is built before it becomes the content view.
        setContentView(rl);

        //centers the graph view when the "Center" button is pressed
        centerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                graphView.recenter();
            }
        });

        //resets the zoom level of the graph view when "Reset Zoom" button is pressed
        resetZoomButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                graphView.resetScale();
            }
        });
    }
}//end class GraphCanvas_FullScr
