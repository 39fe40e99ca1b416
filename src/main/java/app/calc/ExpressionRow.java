/*
 * Builds one row of a vertical list of expression panels and moves rows in and out of a PanelList
 * with slide animations. Each row pairs an editable expression with a result label and buttons,
 * and its listeners are built around the row itself. The expression text is cleaned, has "Ans"
 * swapped for a parenthesized stored value, is split at its first comma, and is sorted into a
 * numeric type code from its commas, semicolons and function characters. Static fields are shared
 * by every row: colors, the current type code, the vibrator, and the index and last-row flag that
 * removeRow records and addRowBefore later reads. applyResult depends on addRowAfter moving
 * PanelList.focusIndex to the new row before it writes into it.
 */
package app.calc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirifen.calculator.scientific.Calculator;
import com.mirifen.calculator.scientific.R;

/**
 * One input panel. Static fields hold state for all rows, while instance fields hold this row's
 * views, its position in the panel list and its value strings.
 */
public class ExpressionRow
        extends LinearLayout {
    public static boolean unusedFlag = false;
    public static int colorGreen = Color.rgb(0, 69, 0);
    /**
     * Shared type code that setExpressionType writes and classifyExpression may write. Because it
     * is static, classifying any row changes it for every row.
     */
    public static int expressionType = 0;
    public static int colorShadow = Color.argb(30, 0, 0, 0);
    public static int colorHighlight = Color.argb(50, 255, 255, 0);
    public static int colorTranslucent = Color.argb(30, 0, 0, 0);
    public static int hintColor = colorShadow;
    /**
     * Index of the row most recently removed by removeRow, lowered by one when that row was the
     * last.
     */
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
    /**
     * Assigned by every constructor, so vibrate works only after at least one row has been built.
     */
    public static Vibrator vibrator;
    /**
     * Set by removeRow when the removed row was the last one, and cleared on any other removal.
     * addRowBefore reads it to decide the insertion slot.
     */
    public static boolean lastRowRemoved;
    /**
     * Set only while applyResult runs, so addRowAfter slides the new row in vertically instead of
     * from the side.
     */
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
    /**
     * This row's position in panelList. removeRow and both add methods use it as the list index
     * for their insertions, removals and animation ranges.
     */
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
    /**
     * Value substituted for "Ans" in getExpr, getExprX and getExprY, always wrapped in
     * parentheses.
     */
    public String lastValue = "";
    /**
     * Value substituted for "Ans" by applyResult, without parentheses.
     */
    public String prevValue = "";
    public int vibrationStrength;
    /**
     * Both fields take Calculator.vibrationDuration at construction.
     */
    public int initialStrength = vibrationStrength = Calculator.vibrationDuration;

    /**
     * Creates and styles every child view and attaches the click handlers. Sizes come from
     * dimension resources and screen density, and the top row holds the input with the remove and
     * delete buttons. The bottom row holds the insert, add, result and store views.
     */
    public ExpressionRow(Calculator calculator, PanelList panelList) {
        super(calculator);
        this.calculator = calculator;
        this.panelList = panelList;
        // topRow, bottomRow and dividerBottom stack in that order.
        this.setOrientation(LinearLayout.VERTICAL);
        // Pixels per density-independent pixel, used later for the height of the bottom divider.
        this.density = this.getResources().getDisplayMetrics().density;
        this.valueLabel = new TextView(calculator);
        this.modeCheckBox = new CheckBox(calculator);
        this.expressionInput = new EditText(calculator);
        this.resultLabel = new TextView(calculator);
        this.expressionInput.setClickable(true);
        this.expressionInput.setInputType(~InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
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
        // Static, so each new row overwrites it with the same system service.
        vibrator = (Vibrator) calculator.getSystemService(Context.VIBRATOR_SERVICE);
        this.bottomRow.setBaselineAligned(false);
        this.setBaselineAligned(false);
        // Dimension resources are in pixels, so rounding gives whole-pixel padding values.
        int padShort = Math.round(this.getResources().getDimension(R.dimen.pad_short));
        int padMed = Math.round(this.getResources().getDimension(R.dimen.pad_med));
        int padLong = Math.round(this.getResources().getDimension(R.dimen.pad_long));
        this.setPadding(0, 0, 0, 0);
        this.topRow.setPadding(0, 0, 0, padLong);
        this.bottomRow.setPadding(0, 0, 0, padMed);
        float labelTextSize = this.getResources().getDimension(R.dimen.textSize_ckbExpr);
        this.valueLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0.0f));
        // Converts 6 dp to pixels, rounding half up. At density 2 this gives (int) 12.5, which is
        // 12 px.
        this.valueLabel.setPadding((int) (6.0f * Calculator.screenDensity + 0.5), 0, 0, 0);
        this.valueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        this.valueLabel.setTextColor(Color.rgb(65, 105, 225));
        this.valueLabel.setText("0.");
        // Looks up a platform drawable by name at runtime. Resources.getIdentifier returns 0 when
        // no resource has that name.
        int checkDrawableId = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
        this.modeCheckBox.setButtonDrawable(checkDrawableId);
        this.modeCheckBox.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0.0f));
        this.modeCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        this.modeCheckBox.setGravity(Gravity.TOP | Gravity.START);
        this.modeCheckBox.setTextColor(Color.rgb(65, 105, 225));
        this.modeCheckBox.setText("0.");
        this.expressionInput.setSingleLine(false);
        this.expressionInput.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        this.expressionInput.setBackgroundResource(R.drawable.expr_bgcolor_default);
        this.expressionInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.textSize_expr));
        this.expressionInput.setHint(R.string.expression);
        this.expressionInput.setTextColor(exprTextColor);
        this.expressionInput.setPadding(padLong, 0, padShort, padShort);
        this.expressionInput.setHintTextColor(hintColor);
        // The delete button is the store button's width minus 10 dp. Its height in layoutParams2
        // is a raw 34 px that does not scale with density.
        int deleteWidth = Math.round(this.getResources().getDimension(R.dimen.width_btStore) - 10.0f * Calculator.screenDensity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(deleteWidth, 34, 0.0f);
        layoutParams.gravity = Gravity.TOP;
        layoutParams.leftMargin = 8;
        layoutParams.rightMargin = 4;
        this.removeButton.setLayoutParams(layoutParams);
        this.deleteButton.setLayoutParams(layoutParams2);
        this.removeButton.setImageResource(R.drawable.ic_close_red_24dp);
        this.removeButton.setBackgroundResource(R.drawable.expr_bgcolor_default);
        this.removeButton.setPadding(4, 0, 4, padShort);
        // Delete and insert start hidden, and remove is shown.
        this.deleteButton.setVisibility(View.GONE);
        this.insertButton.setVisibility(View.GONE);
        this.removeButton.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f);
        layoutParams3.gravity = Gravity.BOTTOM;
        this.addButton.setLayoutParams(layoutParams3);
        this.insertButton.setLayoutParams(layoutParams3);
        this.addButton.setImageResource(R.drawable.ic_add_blue_24dp);
        this.addButton.setBackgroundResource(R.drawable.expr_bgcolor_default);
        this.addButton.setPadding(6, 2, 6, 2);
        this.deleteButton.setText(R.string.delete);
        this.deleteButton.setBackgroundResource(R.drawable.expr_bgcolor_default);
        this.deleteButton.setTextColor(Color.rgb(156, 0, 0));
        this.deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.textSize_btDelete));
        this.deleteButton.setPadding(0, 0, 0, 0);
        this.deleteButton.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        this.insertButton.setText(Calculator.fromHtml("<b>+</b>"));
        this.insertButton.setTextColor(Color.rgb(65, 105, 225));
        this.insertButton.setBackgroundResource(R.drawable.expr_bgcolor_default);
        this.insertButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.textSize_btInsert));
        this.insertButton.setPadding(0, 0, 0, 0);
        this.resultLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));
        this.resultLabel.setGravity(Gravity.CENTER);
        this.resultLabel.setText("...");
        this.resultLabel.setTextColor(resultTextColor);
        this.resultLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.textSize_result));
        this.resultLabel.setClickable(true);
        this.resultLabel.setBackgroundResource(R.drawable.expr_bgcolor_default);
        this.resultLabel.setPadding(padShort, padMed, padMed, padShort);
        int storeWidth = Math.round(this.getResources().getDimension(R.dimen.width_btStore));
        // The store button is 90% as tall as it is wide. For example, a width of 100 px gives a
        // height of 90 px.
        this.storeButton.setLayoutParams(new LinearLayout.LayoutParams(storeWidth, (int) (storeWidth * 0.9)));
        // Starts with the prompt form of the "Ans" label. getExprX and getExprY switch it to the
        // plain form once a substitution happens.
        this.storeButton.setText(Calculator.fromHtml(this.ansHtmlPrompt));
        this.storeButton.setBackgroundResource(R.drawable.expr_bgcolor_default);
        this.storeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.textSize_btStore));
        this.storeButton.setPadding(padShort, 0, padMed, padShort);
        this.dividerTop.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        // The bottom divider is 2 dp high. At density 3 that is 6 px.
        this.dividerBottom.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (this.density * 2.0f)));
        this.dividerTop.setBackgroundColor(Color.rgb(66, 66, 66));
        this.dividerBottom.setBackgroundColor(Color.rgb(99, 126, 99));
        // The visible remove and add buttons and the hidden delete and insert buttons each get
        // their own click and long-click listener objects. Every listener is given this row, and
        // some are also given the calculator or the panel list.
        this.modeCheckBox.setOnCheckedChangeListener(new FocusOnCheckedListener(this));
        this.removeButton.setOnClickListener(new RemoveRowClick(this, calculator));
        this.removeButton.setOnLongClickListener(new RetrieveInputLongClick(this, panelList
                , calculator));
        this.addButton.setOnClickListener(new AddRowClick(this, calculator));
        this.addButton.setOnLongClickListener(new ApplyResultLongClick(this, calculator));
        this.deleteButton.setOnClickListener(new RemoveRowClickListener(this));
        this.deleteButton.setOnLongClickListener(new RetrieveInputLongClickListener(this, panelList
                , calculator));
        this.insertButton.setOnClickListener(new AddRowClickListener(this, calculator));
        this.insertButton.setOnLongClickListener(new ApplyResultLongClickListener(this, calculator));
    }

    /**
     * Deletes a row from its panel list unless it is the only one, in which case a toast is shown
     * instead. The row's input and values are copied into Calculator's static fields first. The
     * row then slides off to the left, focus moves to a neighbouring row, and the panel count
     * drops by one.
     */
    public static void removeRow(ExpressionRow expressionRow) {
        if (expressionRow.panelList.size() == 1) {
            Toast.makeText(expressionRow.calculator,
                    "The only one remaining input panel cannot be deleted.", Toast.LENGTH_LONG).show();
        } else {
            TranslateAnimation translateAnimation;
            float offsetY;
            int n = 0;
            lastRowRemoved = false;
            EditText editText = expressionRow.expressionInput;
            // These copies are taken before the row leaves the list, so its text and values stay
            // available after it is gone.
            Calculator.removedInput = editText.getText().toString().trim();
            Calculator.removedLastValue = expressionRow.lastValue;
            Calculator.removedPrevValue = expressionRow.prevValue;
            Calculator.removedSavedValue = expressionRow.savedValue;
            removedIndex = expressionRow.rowIndex;
            // The size is read before the view is set to GONE and is used as the distance for the
            // slide animations.
            int rowWidth = expressionRow.getWidth();
            int rowHeight = expressionRow.getHeight();
            // Checks whether the row is not the last one. Example: with four rows, only rowIndex 3
            // takes the else branch.
            if (expressionRow.rowIndex != -1 + expressionRow.panelList.size()) {
                expressionRow.panelList.remove(expressionRow.rowIndex);
                expressionRow.setVisibility(View.GONE);
                translateAnimation = new TranslateAnimation(0.0f, -rowWidth, 0.0f, 0.0f);
                translateAnimation.setDuration(500L);
                translateAnimation.setFillAfter(false);
                expressionRow.startAnimation(translateAnimation);
                int rowCount = expressionRow.panelList.size();
                // After removal, the rows that were below now start at rowIndex. Example: with
                // five rows, removing index 1 leaves four, so belowCount is 3 and indices 1 to 3
                // slide up.
                int belowCount = rowCount - expressionRow.rowIndex;
                ExpressionRow[] expressionRowArray = new ExpressionRow[belowCount];
                TranslateAnimation[] translateAnimationArray = new TranslateAnimation[belowCount];
                // Each row that moved up starts one row height lower and slides into place, so the
                // gap appears to close.
                for (int i = 0; i < rowCount - expressionRow.rowIndex; ++i) {
                    try {
                        expressionRowArray[i] = expressionRow.panelList.get(expressionRow.rowIndex + i);
                        translateAnimationArray[i] = new TranslateAnimation(0.0f, 0.0f, rowHeight, 0.0f);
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
                // For the last row, the slide keeps a constant upward offset of half the row
                // height while moving left. removedIndex is then lowered to point at the row that
                // is now last.
                translateAnimation = new TranslateAnimation(0.0f, -rowWidth, offsetY = -rowHeight / 2, offsetY);
                translateAnimation.setDuration(500L);
                translateAnimation.setFillAfter(false);
                expressionRow.startAnimation(translateAnimation);
                expressionRow.panelList.remove(expressionRow.rowIndex);
                expressionRow.setVisibility(View.GONE);
                --removedIndex;
                lastRowRemoved = true;
            }
            // Renumbering happens before the focus index is chosen, so the index refers to the
            // shortened list.
            expressionRow.panelList.renumber();
            // When the removed row was the last one, its index now equals the list size, so focus
            // goes to the row before it. Example: with three rows, removing index 2 leaves a size
            // of 2, so focus goes to index 1. Otherwise the row that took its place gets focus,
            // and an index of -1 falls back to 0.
            int index = expressionRow.rowIndex == expressionRow.panelList.size() ? expressionRow.rowIndex - 1 : expressionRow.rowIndex;
            if (index != -1) {
                n = index;
            }
            PanelList.focusIndex = n;
            ExpressionRow focusedRow = expressionRow.panelList.get(n);
            focusedRow.expressionInput.requestFocus();
            expressionRow.panelList.panelCount = -1 + expressionRow.panelList.panelCount;
            // The shared type code is recomputed from the row that now has focus, not from the
            // removed one.
            focusedRow.setExpressionType(focusedRow.getExpr());
        }
    }

    /**
     * Returns the trimmed input with any "intvl=" tail cut off. When the text contains "STO", each
     * "Ans" is first replaced by the parenthesized lastValue.
     */
    public String getExpr() {
        String string = this.expressionInput.getText().toString().trim();
        if (string.contains("STO")) {
            string = string.replace("Ans", "(" + this.lastValue + ")");
        }
        if (string.contains("valueSTO")) {
            string = string.replace("Ans", "(" + this.lastValue + ")");
        }
        return this.trimExpression(string);
    }

    /**
     * Sets the shared type code, and in some cases renames t and x in the input. The tests run in
     * order, so the first match wins: comma and semicolon give 4; comma without function
     * characters gives 5 and turns t into x; any other comma gives 2 and turns x into t; no
     * function characters gives 0; anything left has function characters and no comma, and gives
     * 1.
     */
    public void setExpressionType(String string) {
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

    /**
     * The argument is a duration in milliseconds. Nothing happens when vibrationEnabled is false.
     */
    public static void vibrate(int n) {
        if (vibrationEnabled) {
            vibrator.vibrate(n);
        }
    }

    /**
     * Drops "intvl=" and everything after it, then trims. Example: "sin(t),cos(t) intvl=0,6"
     * becomes "sin(t),cos(t)".
     */
    public String trimExpression(String string) {
        int n = string.indexOf("intvl=");
        return n >= 0 ? string.substring(0, n).trim() : string;
    }

    /**
     * Copies this row's text, with "Ans" replaced by prevValue, into a new row inserted below it.
     * The flag is set first so addRowAfter uses the vertical-only animation. The new row is found
     * through focusIndex, which addRowAfter has just moved to it.
     */
    public void applyResult() {
        this.animateInPlace = true;
        String string = this.expressionInput.getText().toString().trim();
        string = ExpressionEvaluator.replaceAll(string, "Ans", this.prevValue);
        this.addRowAfter();
        GraphEntryView graphEntryView = this.panelList.get(PanelList.focusIndex);
        graphEntryView.expressionInput.setText(string);
        this.animateInPlace = false;
    }

    /*
     * Replaces each occurrence of the given symbol in the input with another,
     * with a short vibration for every replacement.
     */
    public final void replaceSymbol(String symbol, String replacement) {
        // Positions are searched in the text captured before any edit. Every caller passes a
        // one-character replacement, so each replace keeps later positions aligned with the
        // editable.
        Editable editable = this.expressionInput.getText();
        String text = editable.toString();
        int n = text.indexOf(symbol);
        if (n >= 0) {
            do {
                String current = "" + editable;
                // A character is replaced only where ExpressionEvaluator.isFunctionAt accepts it
                // at that position, and each replacement triggers a short vibration.
                if (ExpressionEvaluator.isFunctionAt(current, symbol.charAt(0), n)) {
                    editable.replace(n, n + 1, replacement);
                    // Vibrates for half of vibrationStrength, rounded. For example, 25 gives 13
                    // ms.
                    ExpressionRow.vibrate((int) (0.5 * vibrationStrength + 0.5));
                }
                // The loop stops once indexOf returns -1. Because the condition is n > 0, a match
                // at position 0 also ends it.
                n = text.indexOf(symbol, n + 1);
            } while (n > 0);
        }
    }

    /**
     * Returns a type code using the same tests as setExpressionType, except that code 4 also
     * requires no function characters and no symbols are renamed. Only the no-function-character
     * case writes the shared expressionType, setting it to 0, and that value is returned. Any
     * later case has no comma and returns 1.
     */
    public int classifyExpression(String expression) {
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
            ExpressionRow.expressionType = 0;
        } else if (!expression.contains(",")) {
            return 1;
        }
        return ExpressionRow.expressionType;
    }

    /**
     * Inserts a new row just below this one and rebuilds the list. The new row is animated in, and
     * the rows further down slide from one row height above. Focus then moves to the new row and
     * the panel count goes up.
     */
    public void addRowAfter() {
        GraphEntryView graphEntryView = new GraphEntryView(this.calculator, this.panelList);
        this.panelList.add(this.rowIndex + 1, graphEntryView);
        this.panelList.rebuild();
        int rowWidth = this.getWidth();
        int rowHeight = this.getHeight();
        // By default the new row slides in from the right and from one row above. applyResult's
        // flag reduces this to the vertical slide only.
        TranslateAnimation translateAnimation = new TranslateAnimation(rowWidth, 0.0f, -rowHeight, 0.0f);
        if (this.animateInPlace) {
            translateAnimation = new TranslateAnimation(0.0f, 0.0f, -rowHeight, 0.0f);
        }
        translateAnimation.setDuration(500L);
        translateAnimation.setFillAfter(false);
        graphEntryView.startAnimation(translateAnimation);
        int rowCount = this.panelList.size();
        ExpressionRow[] expressionRowArray = new ExpressionRow[rowCount - this.rowIndex];
        TranslateAnimation translateAnimation2 = new TranslateAnimation(0.0f, 0.0f, -rowHeight, 0.0f);
        translateAnimation2.setDuration(500L);
        translateAnimation2.setFillAfter(false);
        // Starts at offset 2, which skips this row and the new one. Example: with rowIndex 1 and
        // five rows after insertion, indices 3 and 4 are animated, and array slots 0 and 1 stay
        // empty. All of these rows share one animation instance.
        for (int offset = 2; offset < rowCount - this.rowIndex; ++offset) {
            expressionRowArray[offset] = this.panelList.get(this.rowIndex + offset);
            expressionRowArray[offset].startAnimation(translateAnimation2);
        }
        this.calculator.inputView.requestLayout();
        // Focus moves to the inserted row. applyResult uses this index to find that row.
        PanelList.focusIndex = this.rowIndex + 1;
        graphEntryView.expressionInput.requestFocus();
        this.panelList.panelCount++;
    }

    /**
     * Inserts a new row at this row's index, pushing this row down, unless the last removal took
     * the final row, in which case the new row goes just below. The new row slides in from the
     * left. Unlike addRowAfter, focus is left where it was.
     */
    public void addRowBefore() {
        int index = this.rowIndex;
        GraphEntryView newRow = new GraphEntryView(this.calculator, this.panelList);
        if (lastRowRemoved) {
            this.panelList.add(index + 1, newRow);
        } else {
            this.panelList.add(index, newRow);
        }
        this.panelList.rebuild();
        int rowWidth = this.getWidth();
        int rowHeight = this.getHeight();
        TranslateAnimation translateAnimation = new TranslateAnimation(-rowWidth, 0.0f, 0.0f, 0.0f);
        translateAnimation.setDuration(500L);
        translateAnimation.setFillAfter(false);
        newRow.startAnimation(translateAnimation);
        int rowCount = this.panelList.size();
        ExpressionRow[] expressionRowArray = new ExpressionRow[rowCount - index];
        TranslateAnimation translateAnimation2 = new TranslateAnimation(0.0f, 0.0f, -rowHeight, 0.0f);
        translateAnimation2.setDuration(500L);
        translateAnimation2.setFillAfter(false);
        // Starts at offset 1, so the slot at the insertion index is skipped and rows from index + 1
        // down slide in from one row height above.
        for (int i = 1; i < rowCount - index; ++i) {
            expressionRowArray[i] = this.panelList.get(i + index);
            expressionRowArray[i].startAnimation(translateAnimation2);
        }
        this.calculator.inputView.requestLayout();
        this.panelList.panelCount++;
    }

    /**
     * Returns the part before the first comma. "Ans" is replaced by the parenthesized lastValue,
     * which also switches the store button to its plain label. Example: "Ans*2,3" with lastValue 5
     * gives "(5)*2".
     */
    public String getExprX() {
        String string = this.getExpr();
        if (string.contains("Ans")) {
            string = ExpressionEvaluator.replaceAll(string, "Ans", "(" + this.lastValue + ")");
            this.storeButton.setText(Calculator.fromHtml(this.ansHtml));
        }
        // The expression must contain a comma. Without one, indexOf returns -1 and
        // substring(0, -1) throws StringIndexOutOfBoundsException.
        return string.substring(0, string.indexOf(','));
    }

    /**
     * Returns the part after the first comma, with the same "Ans" handling as getExprX. Example:
     * "Ans*2,3" gives "3". With no comma, indexOf returns -1, so the whole expression is returned.
     */
    public String getExprY() {
        String string = this.getExpr();
        if (string.contains("Ans")) {
            string = ExpressionEvaluator.replaceAll(string, "Ans", "(" + this.lastValue + ")");
            this.storeButton.setText(Calculator.fromHtml(this.ansHtml));
        }
        return string.substring(string.indexOf(',') + 1);
    }

    /**
     * Classifies the cleaned expression through classifyExpression, which may update the shared
     * type code.
     */
    public int getExpressionType() {
        return this.classifyExpression(this.getExpr());
    }
}
