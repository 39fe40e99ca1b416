package app.calc;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Vibrator;
import android.text.Editable;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.text.StringUtil;
import com.mirifen.calculator.scientific.Calculator;
import com.mirifen.calculator.scientific.R;

/**
 * One input panel: an expression field with remove and delete buttons above, then insert, add,
 * result and store controls, then a divider. Rows live in a PanelList and hold their own rowIndex.
 */
public class ExpressionRow
        extends LinearLayout {
    public static boolean unusedFlag = false;
    public static int colorGreen = Color.rgb(0, 69, 0);
    public static int expressionType = 0;
    public static int colorShadow = Color.argb(30, 0, 0, 0);
    public static int colorHighlight = Color.argb(50, 255, 255, 0);
    public static int colorTranslucent = Color.argb(30, 0, 0, 0);
    /**
     * Static initializers copy the current value, so reassigning colorShadow, colorBlack or
     * colorLight later does not change hintColor, exprTextColor or resultTextColor. These are read
     * only when a row is built, so existing rows keep their colors.
     */
    public static int hintColor = colorShadow;
    public static int removedIndex = 0;
    public static int colorBlack = Color.rgb(0, 0, 0);
    public static int colorWhite = Color.rgb(255, 255, 255);
    public static int colorBlackSecondary = Color.rgb(0, 0, 0);
    public static int exprTextColor = colorBlack;
    public static int colorLight = Color.rgb(255, 255, 255);
    public static int colorBackground = Color.rgb(255, 255, 255);
    public static int colorForeground = Color.rgb(0, 0, 0);
    public static int resultTextColor = colorLight;
    public static int colorBlueAccent = Color.rgb(33, 33, 210);
    public static int colorLightGrey = Color.rgb(210, 210, 210);
    public static int colorDarkGrey = Color.rgb(33, 33, 33);
    public static int colorAccent = colorBlueAccent;
    public static boolean vibrationEnabled = true;
    public static Vibrator vibrator;
    public static boolean lastRowRemoved;
    public boolean animateInPlace;
    public TextView valueLabel;
    public CheckBox modeCheckBox;
    public LinearLayout dividerTop;
    public LinearLayout dividerBottom;
    public LinearLayout topRow;
    public LinearLayout bottomRow;
    public EditText expressionInput;
    public TextView resultLabel;
    public Button insertButton;
    public Calculator calculator;
    public ImageButton addButton;
    public ImageButton removeButton;
    public Button deleteButton;
    public Button storeButton;
    public int rowIndex;
    public final float density;
    public PanelList panelList;
    public String expr = "";
    public String ansHtmlPrompt =
            "<html><font color=#dd0000>?</font> <font color=#0000dd>Ans</font></html>";
    public String ansHtml = "<html><font color=#0000dd>Ans</font></html>";
    public ComplexExpression numericValue
            = new ComplexExpression("11");
    public String pendingLabel;
    public String pendingInput = "";
    public String pendingOutput = "";
    public String pendingText;
    public String savedValue = "";
    public String lastValue = "";
    public String prevValue = "";
    public int vibrationStrength;
    /**
     * Both fields take Calculator.maxDigits at construction.
     */
    public int initialStrength = vibrationStrength = Calculator.maxDigits;

    public ExpressionRow(Calculator calculator, PanelList panelList) {
        super(calculator);
        this.calculator = calculator;
        this.panelList = panelList;
        // 1 is VERTICAL: topRow, bottomRow and dividerBottom stack in that order.
        this.setOrientation(1);
        this.density = this.getResources().getDisplayMetrics().density;
        this.valueLabel = new TextView(calculator);
        this.modeCheckBox = new CheckBox(calculator);
        this.expressionInput = new EditText(calculator);
        this.resultLabel = new TextView(calculator);
        this.expressionInput.setClickable(true);
        this.expressionInput.setInputType(-32769);
        new Button(calculator);
        this.removeButton = new ImageButton(calculator);
        this.addButton = new ImageButton(calculator);
        this.deleteButton = new Button(calculator);
        this.insertButton = new Button(calculator);
        this.storeButton = new Button(calculator);
        this.dividerTop = new LinearLayout(calculator);
        this.dividerBottom = new LinearLayout(calculator);
        this.topRow = new LinearLayout(calculator);
        this.bottomRow = new LinearLayout(calculator);
        this.topRow.addView(this.expressionInput);
        this.topRow.addView(this.removeButton);
        this.topRow.addView(this.deleteButton);
        this.bottomRow.addView(this.insertButton);
        this.bottomRow.addView(this.addButton);
        this.bottomRow.addView(this.resultLabel);
        this.bottomRow.addView(this.storeButton);
        this.addView(this.topRow);
        this.addView(this.bottomRow);
        this.addView(this.dividerBottom);
        // This is static and overwritten by every new row; vibrate() needs at least one row to
        // have been built.
        vibrator = (Vibrator) calculator.getSystemService("vibrator");
        this.bottomRow.setBaselineAligned(false);
        this.setBaselineAligned(false);
        int n2 = Math.round(this.getResources().getDimension(R.dimen.pad_short));
        int n3 = Math.round(this.getResources().getDimension(R.dimen.pad_med));
        int n4 = Math.round(this.getResources().getDimension(R.dimen.pad_long));
        this.setPadding(0, 0, 0, 0);
        this.topRow.setPadding(0, 0, 0, n4);
        this.bottomRow.setPadding(0, 0, 0, n3);
        float f = this.getResources().getDimension(R.dimen.textSize_ckbExpr);
        this.valueLabel.setLayoutParams(new LinearLayout.LayoutParams(-2, -1, 0.0f));
        TextView textView = this.valueLabel;
        double d = 6.0f * Calculator.screenDensity;
        Double.isNaN(d);
        Double.isNaN(d);
        // 6 dp in pixels, rounded to nearest by adding 0.5 before truncation. Example: density
        // 2.75 gives 16.5 + 0.5 = 17.
        textView.setPadding((int) (d + 0.5), 0, 0, 0);
        this.valueLabel.setTextSize(0, f);
        this.valueLabel.setTextColor(Color.rgb(65, 105, 225));
        this.valueLabel.setText("0.");
        int n5 = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
        this.modeCheckBox.setButtonDrawable(n5);
        this.modeCheckBox.setLayoutParams(new LinearLayout.LayoutParams(-2, -1, 0.0f));
        this.modeCheckBox.setTextSize(0, f);
        // 8388659 is Gravity.TOP | Gravity.START.
        this.modeCheckBox.setGravity(8388659);
        this.modeCheckBox.setTextColor(Color.rgb(65, 105, 225));
        this.modeCheckBox.setText("0.");
        this.expressionInput.setSingleLine(false);
        // Zero width with weight 1 lets the input take the width the buttons leave over.
        this.expressionInput.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
        this.expressionInput.setBackgroundResource(R.drawable.expr_bgcolor_default);
        float f2 = this.getResources().getDimension(R.dimen.textSize_expr);
        this.expressionInput.setTextSize(0, f2);
        this.expressionInput.setHint(R.string.expression);
        this.expressionInput.setTextColor(exprTextColor);
        this.expressionInput.setPadding(n4, 0, n2, n2);
        this.expressionInput.setHintTextColor(hintColor);
        int n6 = Math.round(this.getResources().getDimension(R.dimen.width_btStore) - 10.0f * Calculator.screenDensity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2, 0.0f);
        // The height 34 is in raw pixels, not scaled by density.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(n6, 34, 0.0f);
        layoutParams.gravity = 48;
        layoutParams.leftMargin = 8;
        layoutParams.rightMargin = 4;
        this.removeButton.setLayoutParams(layoutParams);
        this.deleteButton.setLayoutParams(layoutParams2);
        this.removeButton.setImageResource(R.drawable.ic_close_red_24dp);
        this.removeButton.setBackgroundResource(R.drawable.expr_bgcolor_default);
        this.removeButton.setPadding(4, 0, 4, n2);
        // 8 is GONE and 0 is VISIBLE: delete and insert start hidden, and remove is shown.
        this.deleteButton.setVisibility(8);
        this.insertButton.setVisibility(8);
        this.removeButton.setVisibility(0);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, -2, 0.0f);
        layoutParams3.gravity = 80;
        this.addButton.setLayoutParams(layoutParams3);
        this.insertButton.setLayoutParams(layoutParams3);
        this.addButton.setImageResource(R.drawable.ic_add_blue_24dp);
        this.addButton.setBackgroundResource(R.drawable.expr_bgcolor_default);
        this.addButton.setPadding(6, 2, 6, 2);
        this.deleteButton.setText(R.string.delete);
        this.deleteButton.setBackgroundResource(R.drawable.expr_bgcolor_default);
        this.deleteButton.setTextColor(Color.rgb(156, 0, 0));
        float f3 = this.getResources().getDimension(R.dimen.textSize_btDelete);
        this.deleteButton.setTextSize(0, f3);
        this.deleteButton.setPadding(0, 0, 0, 0);
        this.deleteButton.setGravity(49);
        this.insertButton.setText(Calculator.fromHtml("<b>+</b>"));
        this.insertButton.setTextColor(Color.rgb(65, 105, 225));
        this.insertButton.setBackgroundResource(R.drawable.expr_bgcolor_default);
        float f4 = this.
                getResources().getDimension(R.dimen.textSize_btInsert);
        this.insertButton.setTextSize(0, f4);
        this.insertButton.setPadding(0, 0, 0, 0);
        this.resultLabel.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 1.0f));
        this.resultLabel.setGravity(17);
        this.resultLabel.setText("...");
        this.resultLabel.setTextColor(resultTextColor);
        float f5 = this.getResources().getDimension(R.dimen.textSize_result);
        this.resultLabel.setTextSize(0, f5);
        this.resultLabel.setClickable(true);
        this.resultLabel.setBackgroundResource(R.drawable.expr_bgcolor_default);
        this.resultLabel.setPadding(n2, n3, n3, n2);
        int n7 = Math.round(this.getResources().getDimension(R.dimen.width_btStore));
        double d2 = Math.round(this.getResources().getDimension(R.dimen.width_btStore));
        Double.isNaN(d2);
        Double.isNaN(d2);
        // Height is 90% of the store width, truncated. Example: 100 px wide gives 90 px.
        this.storeButton.setLayoutParams(new LinearLayout.LayoutParams(n7, (int) (d2 * 0.9)));
        this.storeButton.setText(Calculator.fromHtml(this.ansHtmlPrompt));
        this.storeButton.setBackgroundResource(R.drawable.expr_bgcolor_default);
        float f6 = this.getResources().getDimension(R.dimen.textSize_btStore);
        this.storeButton.setTextSize(0, f6);
        this.storeButton.setPadding(n2, 0, n3, n2);
        this.dividerTop.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
        this.dividerBottom.
                setLayoutParams(new LinearLayout.LayoutParams(-1, (int) (this.density * 2.0f)));
        this.dividerTop.setBackgroundColor(Color.rgb(66, 66, 66));
        this.dividerBottom.setBackgroundColor(Color.rgb(99, 126, 99));
        this.modeCheckBox.setOnCheckedChangeListener(new FocusOnCheckedListener(this));
        this.removeButton.setOnClickListener(new ExecuteClick20(this, calculator));
        this.removeButton.setOnLongClickListener(new RetrieveInputLongClick1(this, panelList
                , calculator));
        this.addButton.setOnClickListener(new DisableThenEnableClick1(this, calculator));
        this.addButton.setOnLongClickListener(new ResetPanelLongClick(this, calculator));
        this.deleteButton.setOnClickListener(new RunPanelClick(this));
        this.deleteButton.setOnLongClickListener(new RetrieveInputLongClick2(this, panelList
                , calculator));
        this.insertButton.setOnClickListener(new ExecuteDisableClick(this, calculator));
        this.insertButton.setOnLongClickListener(new ResetLongClickListener(this, calculator));
    }

    public static void removeRow(ExpressionRow expressionRow) {
        // The list is never emptied, so the focus lookup below always has a row to fetch.
        if (expressionRow.panelList.size() == 1) {
            Toast.makeText(expressionRow.calculator,
                    "The only one remaining input panel cannot be deleted.", 1).show();
        } else {
            TranslateAnimation translateAnimation;
            float offsetY;
            int n = 0;
            lastRowRemoved = false;
            EditText editText = expressionRow.expressionInput;
            // The removed row's text and values are copied to Calculator statics before the row
            // leaves the list.
            Calculator.emptyString = editText.getText().toString().trim();
            Calculator.ansPrefix = expressionRow.lastValue;
            Calculator.sharedExprPrefix = expressionRow.prevValue;
            Calculator.sharedResultPrefix = expressionRow.savedValue;
            removedIndex = expressionRow.rowIndex;
            // Size is read before the row is hidden. Width drives the slide-out and height the
            // slide-up of the rows below.
            int n2 = expressionRow.getWidth();
            int n3 = expressionRow.getHeight();
            if (expressionRow.rowIndex != -1 + expressionRow.panelList.size()) {
                expressionRow.panelList.remove(expressionRow.rowIndex);
                expressionRow.setVisibility(8);
                translateAnimation = new TranslateAnimation(0.0f, -n2, 0.0f, 0.0f);
                translateAnimation.setDuration(500L);
                translateAnimation.setFillAfter(false);
                expressionRow.startAnimation(translateAnimation);
                int n4 = expressionRow.panelList.
                        size();
                // After removal, the rows that were below now start at rowIndex. Example: with
                // five rows, removing index 1 leaves four, so n5 is 3 and indices 1 to 3 slide up.
                int n5 = n4 - expressionRow.rowIndex;
                ExpressionRow[] expressionRowArray = new ExpressionRow[n5];
                TranslateAnimation[] translateAnimationArray = new TranslateAnimation[n5];
                for (int i = 0; i < n4 - expressionRow.rowIndex; ++i) {
                    try {
                        expressionRowArray[i] = expressionRow.panelList.get(expressionRow.rowIndex + i);
                        translateAnimationArray[i] = new TranslateAnimation(0.0f, 0.0f, n3, 0.0f);
                        translateAnimationArray[i].setDuration(500L);
                        translateAnimationArray[i].setFillAfter(false);
                        expressionRowArray[i].startAnimation(translateAnimationArray[i]);
                        continue;
                    } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
                        expressionRow.panelList.rebuild();
                        break;
                    }
                }
            } else {
                // The animation starts before the row is removed. The row slides left by its full
                // width while held up by half its height. Example: height 101 gives an offset of
                // -50, by integer division.
                translateAnimation = new TranslateAnimation(0.0f, -n2, offsetY = -n3 / 2, offsetY);
                translateAnimation.setDuration(500L);
                translateAnimation.setFillAfter(false);
                expressionRow.startAnimation(translateAnimation);
                expressionRow.panelList.remove(expressionRow.rowIndex);
                expressionRow.setVisibility(8);
                // removedIndex then points at the new last row, and lastRowRemoved makes
                // addRowBefore insert after its row.
                --removedIndex;
                lastRowRemoved = true;
            }
            expressionRow.panelList.renumber();
            // Focus goes to the row now at the removed row's position, or to the one before it
            // when the end of the list was removed. Example: with three rows, removing index 2
            // leaves size 2, so focus goes to index 1. An index of -1 falls back to 0.
            int index = expressionRow.rowIndex == expressionRow.panelList.size() ? expressionRow.rowIndex - 1 : expressionRow.rowIndex;
            if (index != -1) {
                n = index;
            }
            PanelList.focusIndex = n;
            // Every row in the list is assumed to be a GraphEntryView; any other type fails this
            // cast.
            ExpressionRow focusedRow = (GraphEntryView) expressionRow.panelList.get(n);
            focusedRow.expressionInput.requestFocus();
            // panelCount drops by one to match the removal.
            expressionRow.panelList.panelCount = -1 + expressionRow.panelList.panelCount;
            // Reclassifying may rewrite t and x in the focused row's text.
            focusedRow.setExpressionType(focusedRow.getExpr());
        }
    }

    public String getExpr() {
        String string = this.expressionInput.getText().toString().trim();
        // When the text contains STO, each Ans becomes the last value in parentheses. Example:
        // "Ans+1 STO" with lastValue 3 gives "(3)+1 STO".
        if (string.contains("STO")) {
            string = string.replace("Ans", StringUtil.newBuilder("(").append(this.lastValue).append(")").toString());
        }
        if (string.contains("valueSTO")) {
            string = string.replace("Ans", StringUtil.newBuilder("(").append(this.lastValue).append(")").toString());
        }
        return this.trimExpression(string);
    }

    public void setExpressionType(String string) {
        // The first matching branch wins, so the order is part of the rule. Comma plus semicolon
        // is 4; comma with none of x, y, t, r, θ is 5; any other comma is 2 and renames x to t;
        // the rest rename t to x. The result goes to the static expressionType, which every row
        // shares.
        if (string.indexOf(",") >= 0 && string.contains(";")) {
            expressionType = 4;
        } else if (string.contains(",") && !ExpressionEvaluator.containsFunctionChar(string, "xytr\u03b8")) {
            expressionType = 5;
            this.replaceSymbol("t", "x");
        } else if (string.contains(",")) {
            expressionType = 2;
            this.replaceSymbol("x", "t");
        } else if (!ExpressionEvaluator.containsFunctionChar(string, "xytr\u03b8")) {
            expressionType = 0;
            this.replaceSymbol("t", "x");
        } else if (!string.contains(",")) {
            expressionType = 1;
            this.replaceSymbol("t", "x");
        }
    }

    public static void vibrate(int n) {
        if (vibrationEnabled) {
            // Duration in milliseconds.
            vibrator.vibrate(n);
        }
    }

    public String trimExpression(String string) {
        int n = string.indexOf("intvl=");
        // Without "intvl=" the string is returned unchanged. Example: "sin(x) intvl=0,6" gives
        // "sin(x)".
        return n >= 0 ? string.substring(0, n).trim() : string;
    }

    public void applyResult() {
        // This must be set before addRowAfter and cleared after it, so the new row slides only
        // vertically instead of also coming in from the right.
        this.animateInPlace = true;
        String string = this.expressionInput.getText().toString().trim();
        // Ans becomes prevValue without the parentheses that getExpr and getExprX add.
        string = ExpressionEvaluator.replaceAll(string, "Ans", this.prevValue);
        this.addRowAfter();
        // addRowAfter leaves focusIndex on the new row, so this is the row just inserted.
        GraphEntryView graphEntryView = (GraphEntryView) this.panelList.get(PanelList.focusIndex);
        graphEntryView.expressionInput.setText(string);
        this.animateInPlace = false;
    }

    /*
     * Replaces each occurrence of the given symbol in the input with another,
     * with a short vibration for every replacement.
     */
    public final void replaceSymbol(String string, String string2) {
        Editable editable = this.expressionInput.getText();
        String string4 = editable.toString();
        int n = string4.indexOf(string);
        if (n >= 0) {
            do {
                if (0 != 0) break;
                String current = "" + editable;
                if (ExpressionEvaluator.isFunctionAt(current, string.charAt(0), n)) {
                    // Only the single character at n is replaced. With one-character symbols, as
                    // setExpressionType passes, later positions keep their offsets.
                    editable.replace(n, n + 1, string2);
                    // Half of vibrationStrength, rounded: a strength of 15 gives 0.5 * 15 + 0.5 =
                    // 8 ms.
                    double d = vibrationStrength;
                    Double.isNaN(d);
                    ExpressionRow.vibrate((int) (0.5 * d + 0.5));
                }
                n = string4.indexOf(string, n + 1);
            } while (n > 0);
        }
    }

    public int classifyExpression(String expression) {
        // Unlike setExpressionType, type 4 here also requires that none of x, y, t, r, θ appear,
        // and the text is never changed.
        if (expression.indexOf(",") >= 0
                && expression.contains(";")
                && !ExpressionEvaluator.containsFunctionChar(expression, "xytr\u03b8")) {
            return 4;
        }
        if (expression.contains(",") && !ExpressionEvaluator.containsFunctionChar(expression, "xytr\u03b8")) {
            return 5;
        }
        if (expression.contains(",")) {
            return 2;
        }
        if (!ExpressionEvaluator.containsFunctionChar(expression, "xytr\u03b8")) {
            // Only this case writes the shared static, and the return below then yields 0.
            ExpressionRow.expressionType = 0;
        } else if (!expression.contains(",")) {
            return 1;
        }
        return ExpressionRow.expressionType;
    }

    public void addRowAfter() {
        GraphEntryView graphEntryView = new GraphEntryView(this.calculator, this.panelList);
        this.panelList.add(this.rowIndex + 1, graphEntryView);
        this.panelList.rebuild();
        int n = this.getWidth();
        int n2 = this.getHeight();
        TranslateAnimation translateAnimation = new TranslateAnimation(n, 0.0f, -n2, 0.0f);
        if (this.animateInPlace) {
            translateAnimation = new TranslateAnimation(0.0f, 0.0f, -n2, 0.0f);
        }
        translateAnimation.setDuration(500L);
        translateAnimation.setFillAfter(false);
        graphEntryView.startAnimation(translateAnimation);
        int n3 = this.panelList.size();
        ExpressionRow[] expressionRowArray = new ExpressionRow[n3 - this.rowIndex];
        TranslateAnimation translateAnimation2 = new TranslateAnimation(0.0f, 0.0f, -n2, 0.0f);
        translateAnimation2.setDuration(500L);
        translateAnimation2.setFillAfter(false);
        // Starts at offset 2, so this row (offset 0) and the new row (offset 1) are skipped. Every
        // row below shares one animation, and array slots 0 and 1 stay null. Example: rowIndex 1
        // with 5 rows after insertion animates indices 3 and 4.
        for (int n4 = 2; n4 < n3 - this.rowIndex; ++n4) {
            expressionRowArray[n4] = this.panelList.get(this.rowIndex + n4);
            expressionRowArray[n4].startAnimation(translateAnimation2);
        }
        this.calculator.inputView.requestLayout();
        // Focus moves to the new row and panelCount grows by one; addRowBefore leaves focus where
        // it was.
        PanelList.focusIndex = this.rowIndex + 1;
        graphEntryView.expressionInput.requestFocus();
        this.panelList.panelCount++;
    }

    public void addRowBefore() {
        int n = this.rowIndex;
        GraphEntryView linearLayout = new GraphEntryView(this.calculator, this.panelList);
        // removeRow sets this when the removed row was the last one, and the new row then goes
        // after this row instead of at its index. Nothing here clears the flag.
        if (lastRowRemoved) {
            this.panelList.add(n + 1, linearLayout);
        } else {
            this.panelList.add(n, linearLayout);
        }
        this.panelList.rebuild();
        int n2 = this.getWidth();
        int n3 = this.getHeight();
        TranslateAnimation translateAnimation = new TranslateAnimation(-n2, 0.0f, 0.0f, 0.0f);
        translateAnimation.setDuration(500L);
        translateAnimation.setFillAfter(false);
        linearLayout.startAnimation(translateAnimation);
        int n4 = this.panelList.size();
        ExpressionRow[] expressionRowArray = new ExpressionRow[n4 - n];
        TranslateAnimation translateAnimation2 = new TranslateAnimation(0.0f, 0.0f, -n3, 0.0f);
        translateAnimation2.setDuration(500L);
        translateAnimation2.setFillAfter(false);
        // Starts at offset 1, so the slot at the insertion index is skipped and rows from n + 1
        // down slide in from one row height above.
        for (int i = 1; i < n4 - n; ++i) {
            expressionRowArray[i] = this.panelList.get(i + n);
            expressionRowArray[i].startAnimation(translateAnimation2);
        }
        this.calculator.inputView.requestLayout();
        this.panelList.panelCount++;
    }

    public String getExprX() {
        String string = this.getExpr();
        if (string.contains("Ans")) {
            string = ExpressionEvaluator.replaceAll(string, "Ans", StringUtil.newBuilder("(").append(this.lastValue).append(")").toString());
            // Once Ans is expanded, the store button shows the plain Ans label.
            this.storeButton.setText(Calculator.fromHtml(this.ansHtml));
        }
        // The expression must contain a comma (char 44). Without one, indexOf returns -1 and
        // substring(0, -1) throws StringIndexOutOfBoundsException.
        return string.substring(0, string.indexOf(44));
    }

    public String getExprY() {
        String string = this.getExpr();
        if (string.contains("Ans")) {
            string = ExpressionEvaluator.replaceAll(string, "Ans", StringUtil.newBuilder("(").append(this.lastValue).append(")").toString());
            this.storeButton.setText(Calculator.fromHtml(this.ansHtml));
        }
        // Text after the first comma; with no comma indexOf gives -1 and the whole expression
        // comes back. Example: "(3)*2,t" gives "t".
        return string.substring(string.indexOf(44) + 1);
    }

    public int getExpressionType() {
        // Classifies without renaming symbols in the text.
        return this.classifyExpression(this.getExpr());
    }
}
