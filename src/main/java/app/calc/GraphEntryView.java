/*
 * A calculator row that reads its typed text, sorts it by expressionType into a constant, a
 * function of x, a parametric pair in t, a list of points or a list of values, and fills its
 * result label with a value, an error or a table. updateDisplay is the main evaluator: it
 * substitutes "Ans", branches on the type and, for numeric cases, calls evaluateAndShow, which
 * leaves pendingInput and pendingOutput for showComplexResult. onInputChanged rebuilds the text
 * with an "intvl=" interval, checks it with validateInterval and lists values from the left end
 * point. openStatGraph loads checked data into graphView and passes its settings as string extras
 * to the GraphStat activity. errorMessage and the store button text act as shared error state that
 * later steps test before going on.
 */
package app.calc;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.view.Gravity;
import android.widget.Toast;


import com.mirifen.calculator.scientific.Calculator;
import com.mirifen.calculator.scientific.GraphStat;
import com.mirifen.calculator.scientific.R;

import java.util.StringTokenizer;

public class GraphEntryView extends ExpressionRow {
    /**
     * Complex value last computed by evaluateAndShow; its String form is also kept in savedValue.
     */
    public Complex lastResult;
    /**
     * HTML error text written by failing checks. onEditDone and openStatGraph stop when its
     * trimmed form is not empty, and the parametric branch of updateDisplay only shows the
     * combined pair when it is empty.
     */
    public String errorMessage = "";

    /**
     * insertText sets this back to true on every edit.
     */
    public boolean autoScale = true;
    public boolean polarForm = true;
    public boolean useJForImaginary = false;

    /**
     * Light red used for the left-end-point message in onInputChanged.
     */
    public int errorColor = Color.rgb(255, 150, 150);

    /**
     * Three spaces that onInputChanged and onEditDone put between the expression and its "intvl="
     * part when they rebuild the input text.
     */
    public String separator = "   ";

    /**
     * graphView is created before any listener is attached, so onInputChanged and openStatGraph
     * can use it on the first event. Each listener is given this row so it can call back into it.
     */
    public GraphEntryView(Calculator theCalculator, PanelList thePanelList) {
        super(theCalculator, thePanelList);

        graphView = new GraphView2(theCalculator);

        expressionInput.addTextChangedListener(new ExpressionTextWatcher(this));

        expressionInput.setOnTouchListener(new ExpressionTouchListener(this));

        expressionInput.setOnLongClickListener(new RowSelectLongListener(this));

        resultLabel.setOnClickListener(new RowEvaluateClickListener(this));

        resultLabel.setOnLongClickListener(new RowPromoteLongListener(this));

        storeButton.setOnClickListener(new AnsClickListener(this));

        storeButton.setOnLongClickListener(new AnsLongListener(this));

    }

    public static String intervalLabelHtml = "<html><font color=#6600ff>L(0) = </font>";
    public GraphView2 graphView;


    /**
     * Returns the input text from "intvl=" to its end, or GraphView2.infiniteIntervalText when
     * that marker is absent. For example, "x^2   intvl=(-1,3)" gives "intvl=(-1,3)". When the text
     * contains "STO", every "Ans" is first replaced by "(" + lastValue + ")".
     */
    private String getIntvl() {
        String replacement;
        String e = expressionInput.getText().toString().trim();
        if (e.contains("STO")) {
            String ansStr = "Ans";
            replacement = "(" + lastValue + ")";
            e = e.replace(ansStr, replacement);
        }
        if (e.contains("valueSTO")) {
            String ansStr = "Ans";
            replacement = "(" + lastValue + ")";
            e = e.replace(ansStr, replacement);
        }
        String s1 = "intvl=";
        int t = e.indexOf(s1);
        if (t >= 0) {
            String s = e.substring(t).trim();
            return s;
        } else {
            return GraphView2.infiniteIntervalText;
        }
    }

    /**
     * Copies another row's input text and result label into pendingText and pendingLabel, reshaped
     * according to the kind of expression classifyExpression finds in that text. This row is
     * evaluated first through updateDisplay. Types without a case here keep the trimmed text and
     * the normalized label unchanged.
     */
    public void applyFrom(GraphEntryView graphEntryView) {
        updateDisplay();

        String newInputText = trimExpression(graphEntryView.expressionInput.getText().toString());
        String newInputLabel = "" + graphEntryView.resultLabel.getText();
        // Turns displayed numbers back into expression syntax, so "1,500E3" becomes "1500*10^3".
        newInputLabel = newInputLabel.replace(",", "").replace("E", "*10^");

        int type = classifyExpression(newInputText);
        String updatedLabel;
        switch (type) {
            case 1:
                // function of x: the label keeps only the part after "="
                updatedLabel = newInputLabel.substring(newInputLabel.indexOf("=") + 1).trim();
                newInputLabel = ExpressionEvaluator.parenthesizeIfNeeded(updatedLabel);
                newInputText = ExpressionEvaluator.parenthesizeIfNeeded(newInputText);
                break;
            case 0:
                // constant expression, label = result:
                newInputLabel = ExpressionEvaluator.parenthesizeIfNeeded(newInputLabel);
                newInputText = ExpressionEvaluator.parenthesizeIfNeeded(newInputText);
                break;
            case 2:
                // parametric expression: the label is the expression itself
                newInputLabel = newInputText;
                break;
            case 4:
                // statistics point data:
                String joined = ";  " + newInputText;
                newInputLabel = newInputText;
                newInputText = joined;
                break;
        }
        // These pending values are only stored here; nothing else in this class reads them.
        pendingText = newInputText;
        pendingLabel = newInputLabel;
    }


    /**
     * Evaluates a numeric expression and shows its value in the result label.
     */
    public void evaluateAndShow(String text) {
        // The "1" passed to the constructor is replaced at once by the parse of the real text.
        // numericValue is set before validation, so showComplexResult can inspect the parsed form
        // even if a later check throws.
        ComplexExpression ce = new ComplexExpression("1");
        try {
            ce.parse(text + "");
            numericValue = ce;
            ce.validate(ce.simplified);

            // The y, r and θ checks turn their variables into errors, because the value below is
            // taken only at x = 0.
            if (ExpressionEvaluator.containsFunctionChar(ce.simplified, "y")) {
                throw new InvalidOperatorException("Variable y cannot be used in numeric expressions.", "", "");
            }
            if (ExpressionEvaluator.containsFunctionChar(ce.simplified, "r")) {
                throw new InvalidOperatorException("Variable r cannot be used in numeric expressions.", "", "");
            }
            if (ExpressionEvaluator.containsFunctionChar(ce.simplified, "\u03B8")) {
                throw new InvalidOperatorException("Variables \u03B8cannot be used in numeric expressions.", "", "");
            }
            // evaluateAt2(0) gives the value at 0; for a function row this is f(0), which matches
            // the "f(0) = " label below.
            lastResult = ce.evaluateAt2(0);

            savedValue = String.valueOf(lastResult);       // unformatted version


            // pendingInput is the formatted value shown in the label; pendingOutput adds the polar
            // forms used by showComplexResult.
            pendingInput = lastResult.format(Calculator.decimalPlaces, Calculator.notationType);

            // In degree mode the angle comes from arg() and is followed by a degree sign. The
            // radian branch below reads the angle field instead. Both branches build four
            // "<br>"-separated lines: magnitude cis(angle), magnitude e^(angle i), magnitude[cos +
            // i sin] and magnitude times the cis value.
            if (ExpressionEvaluator.degreeMode) {
                pendingOutput = pendingInput+
                        "<br>= " + (new Complex(lastResult.abs(), 0)).format(Calculator.decimalPlaces, Calculator.notationType )+ "cis" +
                        "(" + (new Complex(lastResult.arg(), 0)).format(Calculator.decimalPlaces, Calculator.notationType ) + "\u00B0)"+
                        " <br>= " + (new Complex(lastResult.abs(), 0)).format(Calculator.decimalPlaces, Calculator.notationType ) + "e^"
                        + "(" + (new Complex(lastResult.arg(), 0)).format(Calculator.decimalPlaces, Calculator.notationType ) + "\u00B0i)" +
                        " <br>= " + (new Complex(lastResult.abs(), 0)).format(Calculator.decimalPlaces, Calculator.notationType ) + "[cos" +
                        "(" + (new Complex(lastResult.arg(), 0)).format(Calculator.decimalPlaces, Calculator.notationType ) + "\u00B0)+ " +
                        "i*sin" + "(" + (new Complex(lastResult.arg(), 0)).format(Calculator.decimalPlaces, Calculator.notationType ) + "\u00B0)]" +
                        " <br>= " + (new Complex(lastResult.abs(), 0)).format(Calculator.decimalPlaces, Calculator.notationType ) + "(" +
                        (new Complex(lastResult.arg(), 0)).cis().format(Calculator.decimalPlaces, Calculator.notationType) + ")";


            } else {
                pendingOutput = pendingInput +
                        "<br>= " + (new Complex(lastResult.abs(), 0)).format(Calculator.decimalPlaces, Calculator.notationType ) + "cis" +
                        "(" + (new Complex(lastResult.angle, 0)).format(Calculator.decimalPlaces, Calculator.notationType) +
                        ") <br>= " + (new Complex(lastResult.abs(), 0)).format(Calculator.decimalPlaces, Calculator.notationType ) + "e^" +
                        "(" + (new Complex(lastResult.angle, 0)).format(Calculator.decimalPlaces, Calculator.notationType) + "i)" +
                        "<br>= " + (new Complex(lastResult.abs(), 0)).format(Calculator.decimalPlaces, Calculator.notationType) + "[cos" +
                        "(" + (new Complex(lastResult.angle, 0)).format(Calculator.decimalPlaces, Calculator.notationType) + ") + i*sin" +
                        "(" + (new Complex(lastResult.angle, 0)).format(Calculator.decimalPlaces, Calculator.notationType ) + ")]" +
                        " <br >= " + (new Complex(lastResult.abs(), 0)).format(Calculator.decimalPlaces, Calculator.notationType) + "(" +
                        (new Complex(lastResult.angle,0)).cis().format(Calculator.decimalPlaces, Calculator.notationType) + ")";
            }

            // The angle-sign replacement runs before the i-to-j swap. The swap changes only an 'i'
            // that is not part of a word, so "sin", "cis" and "Infinity" stay.
            if (Calculator.isAngleForCis) {
                pendingInput = pendingInput.replace("cis", "\u2220");
                pendingOutput = pendingOutput.replace("cis", "\u2220");
            }
            if (Calculator.isJforI) {
                // For example, "2+3i" becomes "2+3j", while "sin" keeps its i because a letter
                // sits on each side of it.
                pendingInput = pendingInput.replaceAll("(?<![A-Za-z])i(?![A-Za-z])", "j");
                pendingOutput = pendingOutput.replaceAll("(?<![A-Za-z])i(?![A-Za-z])", "j");
            }
            resultLabel.setTextColor(resultTextColor);
            resultLabel.setText(pendingInput);

            // A constant row shows the value alone. A function row gets a blue "f(0) = " prefix.
            // Other types keep the plain text set above.
            if (expressionType == 0) {

                storeButton.setText(Calculator.fromHtml(ansHtml));
                String displayMessage = "" + resultLabel.getText();
                resultLabel.setText(Calculator.fromHtml(displayMessage));

            } else if (expressionType == 1) {
                // value of the function at x = 0
                storeButton.setText(Calculator.fromHtml(ansHtml));
                String displayMessage = "<html>" + "<font color=blue>f(0) = </font>" + resultLabel.getText();
                resultLabel.setText(Calculator.fromHtml(displayMessage));
            }


        } catch (InvalidOperatorException e) {
            // On a parse or check failure the label turns grey and the store button shows the
            // prompt. errorMessage combines the message, the operator in red, the context and the
            // detail. Only InvalidOperatorException is caught here.
            resultLabel.setTextColor(Color.rgb(130, 130, 130));
            storeButton.setText(Calculator.fromHtml(ansHtmlPrompt));
            errorMessage = e.getMessage() + " <font color=red>" + e.operator.trim() + "</font>"
                    + "<br> <font color=black>" + e.context + "</font>"
                    + "<font color=red></font>" + e.detail;
        }

    }


    /**
     * Checks an interval of the form "intvl=(a,b)" and returns false after writing an error to the
     * label, button and errorMessage. Point and value lists (types 4 and 5) need no interval and
     * pass at once. Example: "intvl=(-1,3)" leaves "(-1,3)", the comma is at 3, the left text is
     * "-1", the right text is "3", and -1 < 3 passes.
     */
    public boolean validateInterval(String text) {

        if (expressionType == 4) {   // statistics data needs no interval
            return true;
        }
        if (expressionType == 5) {   // statistics data needs no interval
            return true;
        }

        // If there is no "=", indexOf gives -1, so start is 0 and the whole text is checked.
        int start = text.indexOf("=") + 1;
        double leftEnd, rightEnd;
        String limitedLinePart = text.substring(start);
        int indexComma = limitedLinePart.indexOf(',');
        try {  //validate left end point:

            // A comma at index 0 or a missing comma both mean an end point is absent. This check
            // runs before the "(" check, so "(,3)" is reported as a missing end point.
            if (indexComma <= 0) {
                throw new InvalidOperatorException("Interval: An end point missing", "");
            }
            if (!limitedLinePart.startsWith("(")) {
                throw new InvalidOperatorException("Missing ( before end point", " ");
            }
            String leftEndText = limitedLinePart.substring(1, indexComma);

            ExpressionEvaluator leftEndParse = new ExpressionEvaluator(leftEndText);
            // "ij" rejects imaginary units and "xyrtθ" rejects variables, so each end point must
            // be a real constant.
            if (ExpressionEvaluator.containsFunctionChar(leftEndParse.simplified, "ij")) {
                throw new InvalidOperatorException("Left end-point: must be real number.", " ");
            }
            if (ExpressionEvaluator.containsFunctionChar(leftEndParse.simplified, "xyrt\u03B8")) {
                throw new InvalidOperatorException("End points can not contain variable", " ");

            }

            leftEnd = leftEndParse.evaluate();
        } catch (InvalidOperatorException e) {
            //   show user interval-syntax message:
            resultLabel.setTextColor(colorGreen);
            resultLabel.setText(R.string.invalid_interval);
            storeButton.setText(Calculator.fromHtml(ansHtmlPrompt));
            errorMessage = "Interval: left end point: " + e.getMessage() + " </font>"
                    + "<font color=red>" + e.operator + "</font>";
            return false;
        }
        try {  //validate right point:
            // Requiring ")" as the last character also rejects any extra text after the interval.
            if (!limitedLinePart.endsWith(")")) {
                throw new InvalidOperatorException("Missing ) after end point or extra characters after interval", " ");
            }
            // The right end text runs from after the comma up to, but not including, the final
            // ")".
            String rightEndText = limitedLinePart.substring(indexComma + 1, limitedLinePart.length() - 1);

            ExpressionEvaluator rightEndParse = new ExpressionEvaluator(rightEndText);

            if (ExpressionEvaluator.containsFunctionChar(rightEndParse.simplified, "ij")) {
                throw new InvalidOperatorException("Right end-point: must be real number.", " ");
            }

            if (ExpressionEvaluator.containsFunctionChar(rightEndParse.simplified, "xyrt\u03B8")) {
                throw new InvalidOperatorException("End points can not contain variable", " ");

            }
            rightEnd = rightEndParse.evaluateAt(0.0);
            // Equal end points fail too, so "(2,2)" is rejected.
            if (leftEnd >= rightEnd) {
                throw new InvalidOperatorException("Right end point must be bigger than left end point.", "", "");
            }

        } catch (InvalidOperatorException e) {
            // show user interval-syntax message:
            resultLabel.setTextColor(colorGreen);
            resultLabel.setText(R.string.invalid_interval);
            storeButton.setText(Calculator.fromHtml(ansHtmlPrompt));
            errorMessage = "Interval: right end point: " + e.getMessage() + " </font>"
                    + "<font color=red>" + e.operator + "</font>";
            return false;
        }
        return true;

    }

    /**
     * Evaluates the row's expression and shows its value or the first error found.
     */

    public void updateDisplay() {
        // Resets centering and gives haptic feedback on each evaluation; the table view in
        // onInputChanged switches gravity back to START.
        resultLabel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        vibrate(vibrationStrength);


        setExpressionType(getExpr());
        String modeInput = getExpr();

        // Example: lastValue "1,500E3" becomes "1500*10^3", and "Ans+1" becomes "(1500*10^3)+1".
        if (modeInput.contains("Ans")) {        // replace "Ans" with the value of lastValue
            lastValue = lastValue.replace(",", "");
            lastValue = lastValue.replace("E", "*10^");
            if (!lastValue.equals("")) {
                try {
                    // Only a trial parse. If the stored value no longer parses, all three stored
                    // values are cleared and the method returns without updating the display, so
                    // the user must re-enter an earlier expression.
                    new ExpressionEvaluator(lastValue);
                    // does it evaluate OK?
                } catch (InvalidOperatorException e) {
                    //only way to fix is to re-enter earlier expression:
                    savedValue = "";
                    lastValue = "";
                    prevValue = "";
                    return;
                }
            }

            String newInput = ExpressionEvaluator.replaceAll(modeInput, "Ans", "(" + lastValue + ")");
            modeInput = newInput;
            storeButton.setText(Calculator.fromHtml(ansHtml));
        }


        // The button and label colour are reset before branching, so an earlier error prompt does
        // not stay once the new text passes its checks.
        storeButton.setText(Calculator.fromHtml(ansHtml));
        resultLabel.setTextColor(resultTextColor);

        // Point sets re-read the raw text, so "Ans" here is replaced by prevValue rather than the
        // lastValue substitution above.
        if (expressionType == 4) {//  --- point-set    -- at least one point defined
            modeInput = getExpr();
            resultLabel.setText("");

            String listOfPointsString = "";

            if (modeInput.contains("intvl=")) {
                // strip off  interval
                int intervalIndex = modeInput.indexOf("intvl=");
                modeInput = modeInput.substring(0, intervalIndex);
            }

            listOfPointsString = ExpressionEvaluator.replaceAll(modeInput, "Ans", prevValue);

            // This test uses getExpressionType(), which can differ from the expressionType field
            // tested above; a report of 1 or 2 means x or t appears in the data.
            if (getExpressionType() == 1 || getExpressionType() == 2) {  // x or t  as variable:
                errorMessage = "<font color=red>Point components can not contain variables</font>";
                resultLabel.setTextColor(Color.rgb(130, 130, 130));
                storeButton.setText(Calculator.fromHtml(ansHtmlPrompt));
                resultLabel.setTextColor(colorGreen);
                resultLabel.setText(Calculator.fromHtml("Error!"));
                return;
            }


            // Points are separated by ";" and their coordinates by ",". StringTokenizer skips
            // empty tokens, so "1,2;;3,4" yields two points. The loop stops at the first bad
            // point, and pointCount numbers the points from 1 in messages.
            StringTokenizer tokens = new StringTokenizer(listOfPointsString, ";");
            int pointCount = 0;
            StringBuffer xvalText = new StringBuffer();

            // check each point, stop at first error:
            String onePointText;
            while (tokens.hasMoreTokens()) {
                pointCount++;
                onePointText = tokens.nextToken();
                xvalText.setLength(0);
                xvalText.append(onePointText);

                // need "x,y" format:
                int commaIndex = xvalText.toString().indexOf(",");
                if (commaIndex < 0) {
                    errorMessage = "Point_" + pointCount + ":   <font color=red>A component  missing</font> " + xvalText.toString();
                    storeButton.setText(Calculator.fromHtml(ansHtmlPrompt));
                    return;
                }
                ComplexExpression ce;
                Complex value;
                String errorText;
                try {
                    ce = new ComplexExpression(xvalText.toString().substring(0, commaIndex));
                    value = ce.evaluateAt2(1);
                } catch (InvalidOperatorException e1) {
                    String op = e1.operator;
                    errorText = "Point: x" + pointCount + ":  " +
                            e1.getMessage() + " <font color=red>" + op + "</font>";
                    errorMessage = errorText;
                    storeButton.setText(Calculator.fromHtml(ansHtmlPrompt));
                    return;
                }
                // Statistics need real numbers, so any nonzero imaginary part is reported against
                // this point.
                if (value.imaginary != 0.0) {
                    errorText = "Point: x" + pointCount + ": <font color=red>" +
                            "point components must evaluate to REAL numbers for statistical calculations.</font> " + "";
                    errorMessage = errorText;
                    storeButton.setText(Calculator.fromHtml(ansHtmlPrompt));
                    return;
                }

                Complex yVal;
                try {
                    ComplexExpression ceY = new ComplexExpression(xvalText.toString().substring(commaIndex + 1));
                    yVal = ceY.evaluateAt2(1);
                } catch (InvalidOperatorException e1) {
                    errorText = "Point: y" + pointCount + ": " +
                            e1.getMessage() + " <font color=red>" + e1.operator + "</font>";
                    errorMessage = errorText;
                    storeButton.setText(Calculator.fromHtml(ansHtmlPrompt));
                    return;
                }
                if (yVal.imaginary != 0.0) {
                    errorText = "Point: y" + pointCount + ": <font color=red>" +
                            "point components must evaluate to REAL numbers for statistical calculations.</font> " + "";
                    errorMessage = errorText;
                    storeButton.setText(Calculator.fromHtml(ansHtmlPrompt));
                    return;
                }

                // Grey on an empty label marks the data as accepted once every point has passed.
                resultLabel.setTextColor(Color.rgb(130, 130, 130));
            }

            // Point sets are never evaluated into a single value, so evaluateAndShow is not
            // reached.
            return;

        } else if (expressionType == 5) {//  x or y values defined

            modeInput = getExpr();
            resultLabel.setText("");
            String listOfXValsString = "";

            if (modeInput.contains("intvl=")) {
                // strip off  interval
                int intervalIndex = modeInput.indexOf("intvl=");
                modeInput = modeInput.substring(0, intervalIndex);
            }

            listOfXValsString = ExpressionEvaluator.replaceAll(modeInput, "Ans", prevValue);

            if (getExpressionType() == 1 || getExpressionType() == 2) {  // x or t  as variable:
                errorMessage = "<font color=red>x-values cannot contain variables</font> ";
                resultLabel.setTextColor(Color.rgb(130, 130, 130));
                storeButton.setText(Calculator.fromHtml(ansHtmlPrompt));
                resultLabel.setTextColor(colorGreen);
                resultLabel.setText(Calculator.fromHtml("Error!"));
                return;
            }


            // A value list is split on commas only. For example, "1, 2.5, 3" gives three values,
            // and each must evaluate to a real number.
            StringTokenizer tokens = new StringTokenizer(listOfXValsString, ",");
            int pointCount = 0;
            String xvalText;
            StringBuffer onePointText = new StringBuffer();

            while (tokens.hasMoreTokens()) {
                pointCount++;
                xvalText = tokens.nextToken();
                onePointText.setLength(0);
                onePointText.append(xvalText);

                ComplexExpression ce;
                Complex value;
                String errorText;
                try {
                    ce = new ComplexExpression(onePointText.toString());
                    value = ce.evaluateAt2(1);
                }
                catch (InvalidOperatorException e1) {
                    String op = e1.operator;
                    errorText = "Value: x" + pointCount + ":  " +
                            e1.getMessage() + " <font color=red>" + op + "</font>";
                    errorMessage = errorText;
                    storeButton.setText(Calculator.fromHtml(ansHtmlPrompt));
                    return;
                }
                if (value.imaginary != 0.0) {
                    errorText = "Value: x" + pointCount + ": <font color=red>" +
                            "x-values must evaluate to REAL numbers for statistical calculations.</font> " + "";
                    errorMessage = errorText;
                    storeButton.setText(Calculator.fromHtml(ansHtmlPrompt));
                    return;
                }
            }
            resultLabel.setTextColor(Color.rgb(130, 130, 130));
            return;

        } else if (expressionType == 0) {     //  constant contains no x or t variables
            // Constants are evaluated with the "Ans"-substituted text built above.
            evaluateAndShow(modeInput);

        } else { //  x or t  as variable:

            // Without a comma the text is one function and is shown as its value at 0. With a
            // comma it is treated as a pair (x(t), y(t)).
            if (modeInput.indexOf(',') < 0) {  // simple function of x or t

                evaluateAndShow(modeInput);

            } else {    // should be of form  (x(t), y(t))
                // evaluate x first, then y, and show both values
                String prefixX = getExprX();
                String prefixY = getExprY();
                evaluateAndShow(prefixX);
                // xValueString keeps the x result, because the second evaluateAndShow call
                // overwrites pendingInput.
                String xValueString = pendingInput;

                if (ExpressionEvaluator.containsFunctionChar(getExpr(), "tx")) {
                    String f0String = resultLabel.getText() + "";
                    f0String = "<html>" + "<font color=blue>p(0) = </font>" + "(" + xValueString + ", ...)";
                    resultLabel.setText(Calculator.fromHtml(f0String));
                } else {
                    resultLabel.setText("(" + xValueString + ", ...)");
                }
                // The pair is shown only when errorMessage is blank. Otherwise the label keeps the
                // "(x, ...)" partial result.
                evaluateAndShow(prefixY);
                if (errorMessage.trim().equals("")) {
                    String displayMessage = "<html>" + "<font color=blue>p(0) = </font>" + "(" + xValueString + ", ";
                    String outputMessage = displayMessage + pendingInput + ")";
                    resultLabel.setText(Calculator.fromHtml(outputMessage));
                    storeButton.setText(Calculator.fromHtml(ansHtml));
                }
            }

        }
    }

    /**
     * Normalizes the input, makes sure an interval is present and lists values
     * starting at the left end point.
     */


    public void onInputChanged() {

        // The grandparent of resultLabel is expected to be this row's type; the cast depends on
        // that layout. When another row holds focus, focus moves here, the type is reclassified
        // and the label asks the user to try again.
        GraphEntryView row2 = (GraphEntryView) resultLabel.getParent().getParent();
        if (PanelList.focusIndex != panelList.indexOf(row2)) {
            expressionInput.requestFocus();
            PanelList.focusIndex = panelList.indexOf(this);
            expressionType = classifyExpression(getExpr());
            resultLabel.setText(R.string.try_again);
        }

        Editable input_text = expressionInput.getText();
        // Inserting "" deletes any selected text and resets the edit flags that insertText sets.
        insertText("");
        if (isInvalidExpression()) return;

        // Constants, point sets and value lists only get a label naming their type. A function
        // without x, or a parametric pair without t, is reported as a constant with a vibration.
        if (getExpressionType() == 0) {
            resultLabel.setText(R.string.constant_expression);
            return;
        } else if (getExpressionType() == 4) {
            resultLabel.setText(R.string.point_set);
            return;
        } else if (getExpressionType() == 5) {  // X or Y values set
            resultLabel.setText(R.string.x_values);
            return;
        } else {
            resultLabel.scrollTo(0, 0);
            if (getExpressionType() == 1
                    && !ExpressionEvaluator.containsFunctionChar(getExpr(), "x")) {
                resultLabel.setText(R.string.constant_expression);
                vibrate(vibrationStrength);
                return;
            }
            if (getExpressionType() == 2
                    && !ExpressionEvaluator.containsFunctionChar(getExpr(), "t")) {
                resultLabel.setText(R.string.constant_expression);
                vibrate(vibrationStrength);
                return;
            }
        }

        // function or parametric:

        int k;

        Editable text1 = expressionInput.getText();
        // After spaces are stripped, commas become ", " and semicolons become ";  ", so "(1,5)" is
        // shown as "(1, 5)".
        String entryText = ExpressionEvaluator.stripSpaces(text1.toString().trim());

        if (entryText.contains(",")) {
            entryText = ExpressionEvaluator.replaceAll(entryText, ",", ", ");
        }
        if (entryText.contains(";")) {
            entryText = ExpressionEvaluator.replaceAll(entryText, ";", ";  ");
        }

        String s1 = "intvl=";
        // if expression was edited, make sure interval is there:
        k = entryText.indexOf(s1);
        String smallStr = "";

        if (k >= 0) {
            String intervalText = entryText.substring(k).trim();
            // For parametric rows the "-∞" form is replaced before the bare "∞", so its minus sign
            // does not stay in front of the max text.
            if (expressionType == 2) {
                intervalText = ExpressionEvaluator.replaceAll(intervalText, "-\u221e",
                        GraphView2.functionMinText);
                intervalText = ExpressionEvaluator.replaceAll(intervalText, "\u221e",
                        GraphView2.functionMaxText);
            }


            String expressionText = entryText.substring(0, k).trim();
            // Point sets drop their interval; other types get the expression, the separator and
            // the interval, plus a trailing space.
            if (expressionType == 4) {
                entryText = expressionText;
            } else {
                entryText = expressionText + separator + intervalText;
            }

            entryText = entryText + " ";

        } else {   //  no interval specified -- append one:
            // Example: "x^2" becomes "x^2" + separator + infiniteIntervalText. Types other than 1
            // and 2 get an empty interval, and the final trim removes the trailing separator.
            if (expressionType == 1) {
                if (ExpressionEvaluator.containsFunctionChar(entryText,"x")) {
                    smallStr =GraphView2.infiniteIntervalText;
                }
            } else if (expressionType == 2) {
                smallStr = GraphView2.defaultParamInterval;
            }
            entryText = entryText.trim() + separator + smallStr + " ";
            entryText = entryText.trim();
        }

        // write interval back to screen:
        text1.clear();
        // text1 is the field's own Editable, so clear and append rewrite the visible input in
        // place.
        text1.append(entryText);


        // getIntvl reads the text just rewritten, so a default interval added above is the one
        // checked.
        if (!validateInterval(getIntvl())) {  // validateInterval returns false if problem found

            return;
        } else {
            // set focus of edit-box to interval info:
            String inputEdit = input_text.toString().trim();
            // After a valid interval the cursor moves to the first comma in the text, if "intvl=("
            // does not start the text.
            k = inputEdit.indexOf("intvl=(");
            if (k > 0) {
                k = inputEdit.indexOf(",");
                expressionInput.setSelection(k);
            }
        }

        s1 = getIntvl();
        graphView.setInterval(s1, 0);
        // setInterval with index 0 fills the first slot. functionInterval[0][0] is the parsed left end
        // point of this row's interval, and the table starts there.
        double xVal = graphView.functionInterval[0][0];
        try {
            // A table cannot start at an infinite or undefined point. The cursor first goes to the
            // first comma and then to just after the first "∞". If no "∞" is present, indexOf
            // gives -1, so the cursor lands at 0. For NaN it returns to the comma.
            if (Double.isInfinite(xVal) || Double.isNaN(xVal)) {
                resultLabel.setText("Values are calculated starting at the left end-point. Change the left end point to a finite value.");
                resultLabel.setTextColor(errorColor);

                String inputEdit = input_text.toString().trim();
                k = inputEdit.indexOf(",");
                expressionInput.setSelection(k);

                k = inputEdit.indexOf("\u221e") + 1;
                expressionInput.setSelection(k);

                if (Double.isNaN(xVal)) {
                    k = inputEdit.indexOf(",");
                    expressionInput.setSelection(k);
                }
                return;
            }

        } catch (Exception ex) {
            resultLabel.setText(R.string.try_again);
            return;
        }
        resultLabel.setGravity(Gravity.START);

        // Parametric table: t runs from the left end point to 5 past it in steps of 0.5, so a left
        // end of 0 gives the 11 rows t = 0, 0.5, …, 5 numbered 0 to 10. Each row shows t rounded
        // to 4 places and the formatted (x(t), y(t)).
        if (getExpressionType() == 2) {
            double leftT = graphView.functionInterval[0][0];
            String xValueText;
            String yValueText;
            xVal = leftT;

            double xDisplayVal = xVal + 5;
            resultLabel.setTextColor(resultTextColor);
            resultLabel.setText("      t      |   p(t)\n");
            resultLabel.append("------------------------\n");
            int counter = 0;
            String xExpression = getExprX();
            String yExpression = getExprY();
            // Any "Ans" in either component is replaced by lastValue only when one is stored.
            if (!lastValue.trim().equals("")) {
                // replace all "Ans" tokens by the value:
                xExpression = ExpressionEvaluator.replaceAll(xExpression, "Ans", "(" + lastValue + ")");
                yExpression = ExpressionEvaluator.replaceAll(yExpression, "Ans", "(" + lastValue + ")");
            }

            ComplexExpression xExpr = new ComplexExpression(xExpression);
            ComplexExpression yExpr = new ComplexExpression(yExpression);
            while (xVal <= xDisplayVal) {
                xValueText = xExpr.evaluateAt2(xVal).format(Calculator.decimalPlaces, Calculator.notationType);
                yValueText = yExpr.evaluateAt2(xVal).format(Calculator.decimalPlaces, Calculator.notationType);
                resultLabel.append(counter + ")  " + ExpressionEvaluator.roundTo(xVal, 4) + "  |  "
                        + "(" + xValueText + ", " + yValueText + ")\n");
                counter++;
                xVal = xVal + .5;
            }

        } else if (getExpressionType() == 1) {
            double leftT = graphView.functionInterval[0][0];
            xVal = leftT;

            double xDisplayVal = xVal + 5; // interval on x
            resultLabel.setTextColor(resultTextColor);
            resultLabel.setText("      x      |   f(x)\n");
            resultLabel.append("------------------------\n");
            int counter = 0;
            String eqnString = getExpr();
            if (!lastValue.trim().equals("")) {
                // replace all "Ans" tokens by the value:
                eqnString = ExpressionEvaluator.replaceAll(eqnString, "Ans", "(" + lastValue + ")");
            }

            ComplexExpression expr = new ComplexExpression(eqnString);
            while (xVal <= xDisplayVal) {
                String yValText = expr.evaluateAt2(xVal).format(Calculator.decimalPlaces, Calculator.notationType);
                // Negative x values get one space fewer after the row number, so their minus sign
                // keeps the digits lined up with positive rows.
                if (xVal < 0) {
                    resultLabel.append(counter + ")  " +
                            ExpressionEvaluator.roundTo(xVal, 4) + "  |  " + yValText + "\n");
                } else {
                    resultLabel.append(counter + ")   " +
                            ExpressionEvaluator.roundTo(xVal, 4) + "  |  " + yValText + "\n");
                }
                counter++;
                xVal = xVal + .5;
            }
        }
        return;

    }

    /**
     * displays statistics graph.
     */

    public void openStatGraph() {

        // Statistics data substitutes prevValue for "Ans". The method stops on an invalid
        // expression, on empty text or on data containing variables.
        String expr1 = ExpressionEvaluator.replaceAll(getExpr().trim(), "Ans", prevValue);
        if (isInvalidExpression()) {
            return;
        }
        if (expr1.equals("")) {
            return;
        }

        if (getExpressionType() == 0) {
            // A constant is evaluated at 1 and only its imaginary part is kept, so any complex
            // value is refused for statistics.
            ComplexExpression ce = new ComplexExpression(expr1);
            Complex value = ce.evaluateAt2(1);
            value = new Complex( 0, value.imaginary);
            if (value.imaginary != 0) {
                resultLabel.setTextColor(colorGreen);
                resultLabel.setText(R.string.no_imaginary_for_statistical);
                return;
            }
        }
        if (getExpressionType() == 1
                || getExpressionType() == 2) {
            errorMessage = "<font color=red>Data cannot contain variables. Enter x1, x2, x3 ... or x1,y1; x2,y2; x3,y3; ...</font>";
            storeButton.setText(Calculator.fromHtml(ansHtmlPrompt));
            resultLabel.setTextColor(colorGreen);
            resultLabel.setText(Calculator.fromHtml("Error!"));
            return;
        }
        // Value and point lists always pass validateInterval. The expression plus its interval is
        // loaded into graphView as its first expression, in display mode 3 with compact labels and
        // no derivatives.
        if (validateInterval(getIntvl())) {
            int k = expr1.indexOf("intvl=(");
            if (k > 0) {
                expressionInput.setSelection(expr1.length() - 1);
            }

            String s1 = expr1 + getIntvl();

            resultLabel.scrollTo(0, 0);
            graphView.compactLabels = true;
            GraphView2.displayMode = 3;
            graphView.showDerivatives = false;
            graphView.expressionTypes[0] = expressionType;
            graphView.setExpression(s1);

            graphView.invalidate();

        }

        // A pending error stops the launch and leaves the prompt on the store button.
        if (!errorMessage.trim().equals("")) {
            storeButton.setText(Calculator.fromHtml(ansHtmlPrompt));
            return;
        }


        // Every extra is sent as a String built with "" + value, so booleans arrive as "true" or
        // "false" and numbers as their decimal text.
        Intent startGraphIntent = new Intent(calculator, GraphStat.class);


        startGraphIntent.putExtra("numExprs", "" + graphView.functionCount);
        for (int k = 0; k < graphView.functionCount; k++) {
            startGraphIntent.putExtra("exprs" + k, graphView.expressionStrings[k]);
            startGraphIntent.putExtra("interval" + k, "" + graphView.intervalTexts[k]);
            startGraphIntent.putExtra("curvesIndex" + k, "" + graphView.indexLabels[k]);
            startGraphIntent.putExtra("expressionTypes" + k, "" + graphView.expressionTypes[k]);
        }
        // put all of the expressionTypes
        for (int k = 0; k < GraphView2.MAX_GRAPHS; k++) {
            startGraphIntent.putExtra("expressionTypes" + k, "" + graphView.expressionTypes[k]);
        }

        startGraphIntent.putExtra("xScale", "" + graphView.xAxis.scale);
        startGraphIntent.putExtra("yScale", "" + graphView.yAxis.scale);

        startGraphIntent.putExtra("xMajorTicks", "" + graphView.xScaleText);
        startGraphIntent.putExtra("yMajorTicks", "" + graphView.yScaleText);

        startGraphIntent.putExtra("xAxisMajorTicks", "" + graphView.xAxis.angle);
        startGraphIntent.putExtra("yAxisMajorTicks", "" + graphView.yAxis.angle);

        startGraphIntent.putExtra("cart", "" + graphView.cartesian);
        startGraphIntent.putExtra("derGraph", "" + graphView.showDerivatives);
        startGraphIntent.putExtra("singleGraph", "" + graphView.compactLabels);
        startGraphIntent.putExtra("coarseness", "" + graphView.sampleStep);
        startGraphIntent.putExtra("cness", "" + graphView.baseSampleStep);
        startGraphIntent.putExtra("extension", "" + graphView.samplesPerUnit);
        startGraphIntent.putExtra("extn", "" + graphView.baseSamplesPerUnit);
        startGraphIntent.putExtra("showPromotionalText", "" + graphView.upsellShown);
        startGraphIntent.putExtra("showPromotionalText_FullScrn", "" + graphView.hasPendingUpdate);
        startGraphIntent.putExtra("expressionType", "" + expressionType);

        try {
            // Request code 3 identifies this launch when a result comes back. If the activity
            // cannot be found, the stack trace is printed and a toast shows errorMessage.
            calculator.startActivityForResult(startGraphIntent, 3);

        }
        catch (ActivityNotFoundException e) {
            // notify user:
            e.printStackTrace();
            showToast(errorMessage);
        }

        return;
    }

    /**
     * Evaluates through updateDisplay, then, for a result with i or j, swaps the label for the
     * polar forms in pendingOutput. The swap happens only when the button reads "Ans"; a row whose
     * parsed form contains x gets the "f(0) = " prefix.
     */
    public void showComplexResult() {
        updateDisplay();  // evaluates

        if (!ExpressionEvaluator.containsFunctionChar(pendingInput,"ij")) {
            return;
        }
        if (storeButton.getText().toString().trim().equals("Ans")) {
            resultLabel.setText(Calculator.fromHtml(pendingOutput));
            if (ExpressionEvaluator.containsFunctionChar(numericValue.simplified,"x")) {
                String displayMessage = "<html>" + "<font color=blue>f(0) = </font>" + pendingOutput;
                resultLabel.setText(Calculator.fromHtml(displayMessage));
            }
        }

        resultLabel.setGravity(Gravity.START);

    }

    /**
     * Replaces the current selection with text and applies shortcuts. Example: "1, " with the
     * cursor at 3 plus ", " gives "1, , "; replacing positions 1 to 4 yields "1;  ". Likewise "1,"
     * plus ", " gives "1,, ", which becomes "1;  ". Both start a new point in a point list.
     */
    public void insertText(CharSequence text) {
        Calculator.panelsBlanked = false;
        autoScale = true;

        int start = expressionInput.getSelectionStart();
        int end = expressionInput.getSelectionEnd();
        int selectStart = Math.min(start, end);
        int selectEnd = Math.max(start, end);

        Editable blockText = expressionInput.getText();

        // turn "**" into "x"
        if (selectStart > 0
                && blockText.toString().charAt(selectStart - 1) == '*'
                && text.equals("*")) {
            // The range starts one before the cursor, so the existing "*" and any selected text
            // are both replaced by the single "x".
            blockText.replace(selectStart - 1, selectEnd, "x");

        } else {  // add the new text:
            blockText.replace(selectStart, selectEnd, text);

            String exp1 = blockText.toString();

            // if input text contains a ^^, this maps to ^(prevValue)
            if (text.equals("^") && exp1.contains("^^")) {
                // "^^" becomes "^" applied to the previous value. The second caret, at
                // selectStart, is replaced by prevValue, with parentheses added if needed.
                blockText.replace(
                        selectStart,
                        selectStart + 1,
                        ExpressionEvaluator.parenthesizeIfNeeded(prevValue));

            }
            if (text.equals(", ") && exp1.contains(", ,")) {
                blockText.replace(
                        selectStart - 2,
                        selectStart + 1,
                        "; ");

            }
            if (text.equals(", ") && exp1.contains(",,")) {
                blockText.replace(
                        selectStart - 1,
                        selectStart + 1,
                        "; ");

            }
        }

        // if functionName token,  set cursor in parens:
        if (text.toString().endsWith("()")) {
            moveCursorLeft();
        }

    }

    /**
     * Shows the value of Ans and inserts "Ans" at the cursor.
     */
    public void showAns() {
        // An empty lastValue means no usable earlier result, so only a long toast is shown;
        // otherwise the value is shown briefly and "Ans" is inserted.
        if (lastValue.equals("")) {
            showToast("Correct your expression and try again; also no value previously assigned to this \"Ans\".");
        } else {
            Toast.makeText(calculator, "Ans = " + lastValue, Toast.LENGTH_SHORT).show();
            insertText("Ans");
        }
    }

    /**
     * Uses the application context and a long duration.
     */
    public final void showToast(String text) {
        Context context = calculator.getApplicationContext();
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
    }

    public void onEditDone() {


        storeButton.getText();
        // Editing is finished only when no error is pending; otherwise the row vibrates at
        // initialStrength and the text is left as it is.
        if (!(errorMessage.trim().equals("") )) {
            vibrate(initialStrength);
            return;  // no navigation or assignment or change of sign
        }
        Editable exp = expressionInput.getText();
        String expString = exp.toString().trim();
        String exrString = getExpr();
        int pindex = ExpressionEvaluator.matchingParen(getExpr());
        // A matchingParen result of -2 leaves the text unchanged and puts the cursor at the start.
        if (pindex == -2) {
            // put the cursor at the start and do nothing:
            expressionInput.setSelection(0);
            return;
        }
        // The interval is read before the text is cleared and rebuilt from the expression and it.
        String intervalText = getIntvl();
        exp.clear();
        // When getExpr() covers the whole trimmed text, only the parenthesized expression is
        // written back, replacing the default interval that getIntvl returned. Otherwise the text
        // becomes the parenthesized expression, the separator and the old interval.
        if (exrString.equals(expString)) {
            intervalText = ExpressionEvaluator.parenthesizeIfNeeded(exrString);
        } else {
            exp = exp.append(ExpressionEvaluator.parenthesizeIfNeeded(exrString)).append(separator);
        }

        exp.append(
                intervalText);

    }

    /**
     * Reports an invalid expression when the store button text contains "?". As a side effect it
     * also shows the invalid-expression message and sets the prompt.
     */
    public boolean isInvalidExpression() {
        String buttonText = storeButton.getText().toString().trim();
        if (buttonText.contains("?")) {
            resultLabel.setTextColor(colorGreen);
            resultLabel.setText(R.string.invalid_expression);
            storeButton.setText(Calculator.fromHtml(ansHtmlPrompt));
            return true;
        } else {
            return false;
        }
    }

    /**
     * moves cursor 1 position to the left
     */
    public void moveCursorLeft() {

        // move cursor left, between parens


        int start = Math.min(expressionInput.getSelectionStart(), expressionInput.getSelectionEnd());
        // Uses the smaller selection end and collapses any selection; at position 0 nothing moves.
        if (start > 0) {
            expressionInput.setSelection(start - 1);
        }
    }
}
