/*
 * Runs the calculator screen: a scrolling list of expression rows above a two-page swipeable
 * keypad, with settings and row text kept in the private preferences file "setting". Most key
 * handlers call getCurrentEditText to pick the row at PanelList.focusIndex, climb two parents from
 * its EditText to the GraphEntryView row, and edit that row's text or call its insertText.
 * onCreate reads the preferences, builds the PanelList and wires the fixed keys.
 * KeypadPagerAdapter wires keypad keys as pages inflate and then applies the stored look, and
 * onStop writes the same keys back. Child activities return values through onActivityResult.
 */
package com.mirifen.calculator.scientific;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.internal.view.SupportMenu;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.calc.AcLongPressListener1;
import app.calc.AppendXLongListener;
import app.calc.CeilLongClickListener;
import app.calc.ClearClick;
import app.calc.CombinationLongClick;
import app.calc.ConstantsClickListener;
import app.calc.DeleteLeftClickListener;
import app.calc.DeleteRightClick;
import app.calc.ExpressionEvaluator;
import app.calc.ExpressionRow;
import app.calc.GraphEntryView;
import app.calc.GraphStatClickListener;
import app.calc.GraphView2;
import app.calc.HistorySwapLongListener;
import app.calc.InsertAcClickListener1;
import app.calc.InsertAcLpClickListener;
import app.calc.InsertExpLongClick;
import app.calc.MarketLinkClickListener;
import app.calc.MoveLeftClickListener;
import app.calc.MoveRightClick;
import app.calc.PanelList;
import app.calc.QuantitiesClickListener;
import app.calc.RecallClickListener;
import app.calc.RecallLongClickListener;
import app.calc.RefreshDisplayLongClick;
import app.calc.RefreshDisplayLongClickListener;
import app.calc.SelectEndLongClick;
import app.calc.SelectStartLongClick;
import app.calc.SlidingScrollView;
import app.calc.StoreClick;
import app.calc.ToggleModeClickListener;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Static fields serve as process-wide settings that other classes read (number format, key labels,
 * screen size). Instance fields hold this activity's views and its preference-backed look.
 * Handlers overwrite currentEditText and resultView on nearly every call, so those two point at
 * whichever row was targeted last.
 */
public class Calculator extends AppCompatActivity {

    /**
     * Id of the notation radio button last chosen. It is sent to NumberFormatUI so that screen can
     * pre-check it, is updated from that screen's result, and is saved as "id_checkedNotation".
     */
    public int notationChecked;
    /**
     * Same as notationChecked, but for the decimal-places radio button, saved as
     * "id_checkedDecimalPlaces".
     */
    public int decimalPlacesChecked;
    /**
     * When false, showGraphStat shows a toast and returns without opening the stat graph.
     */
    public boolean isLicensed = true;
    /**
     * Builds the two keypad pages and wires their keys when the pager asks for them.
     */
    public KeypadPagerAdapter pagerAdapter;
    public ViewPager pager;
    /**
     * Ordered rows of the input window, addressed by index; the static PanelList.focusIndex names
     * the row that key presses go to.
     */
    public PanelList panelList;
    /**
     * Reassigned by getCurrentEditText in each key handler, so it holds the expression field of
     * the row targeted most recently.
     */
    public EditText currentEditText;
    /**
     * Result label of the row targeted most recently; showConstants and openQuantities write
     * launch errors into it.
     */
    public TextView resultView;
	/**
	 * When true, insertAC_LP switches the pager to page 1, the number pad, after inserting a
	 * function.
	 */
	public boolean autoSwipe =true;
	/**
	 * Page layouts in pager order: index 0 is the functions pad and index 1 the number pad.
	 * getCount returns the length, instantiateItem treats position 0 as the functions pad, and
	 * onCreate opens on page 1.
	 */
	public int [] keypadLayouts = 
	{ 	R.layout.functions, 
		R.layout.num_pad };

	/**
	 * Input window height in pixels, read from "height_inputWindow" (0 when absent). It is used in
	 * portrait only when PanelList.keyPadShown is false.
	 */
	public int inputWindowHeight;
	public SlidingScrollView inputView;
	/**
	 * Current input window background as an ARGB int; inputWindowColorId holds the menu item id
	 * that chose it.
	 */
	public int inputWindowColor;
	public int inputWindowColorId;
	public int defaultInputWindowColor;
	/**
	 * Keypad background as an ARGB int; the toolbar and the status bar use darker versions of it.
	 * keypadColorId is the chosen menu id, and it also selects the _default drawable variants when
	 * it equals R.id.mnDefault_keypad.
	 */
	public int keypadColor;
	public int keypadColorId;
	public int defaultKeypadColor;
	public LinearLayout inputWindowLayout;
	public LinearLayout keypadLayout;
	/**
	 * Assigned only in landscape, where its width comes either from clearWindowWidth or from a
	 * 0.55 weight.
	 */
	public LinearLayout clearWindowLayout; // just the clear button
	/**
	 * Fixed pixel width of the clear-button pane in landscape, used when PanelList.widthAdjusted
	 * is false; read from "width_inputWindow_clear".
	 */
	public int clearWindowWidth;
	public Toolbar toolbar;
	public ArrayList<String> savedInputs;

	// variables for prefs
	public boolean useGradientColors = false;
	public boolean useRoundCorners = false;
	/**
	 * Digits after the decimal point used when formatting results. It is 4 until the number-format
	 * screen returns a value through onActivityResult.
	 */
	public static int decimalPlaces = 4;
	/**
	 * onActivityResult sets 3 when the returned notation matches none of the def, fix or sci
	 * prefixes, and 0 when the notation string is null.
	 */
	public static int notationType; // 0 = DEFAULT, 1=FIX, 2=SCI, 3=other
	public static int vibrationDuration = 20;
	/**
	 * When true, the rate menu item opens amazonUrl instead of marketUrl.
	 */
	public boolean useStoreAmazonUrl = false;
	public String storedExpression = ""; // stored expression or "Ans"
	/**
	 * recall inserts this text; an empty string means nothing has been stored yet.
	 */
	public String storedResult = ""; // stored result or the value of "Ans"
	public String marketUrl = "market://details?id=com.mirifen.calculator.scientific";
	public String marketGraphingUrl = "market://details?id=com.mirifen.calculator.graphingfree";
	public String amazonUrl = "amzn://apps/android?p=com.mirifen.calculator.scientific";
	public String amazonGraphingUrl = "amzn://apps/android?p=com.mirifen.amzn.calculator.graphingfree";

    /**
     * Default row colors read from resources in onCreate. They are the fallbacks when the
     * preferences hold no custom expression, result or store-button color.
     */
    public static int exprTextColor;
    public static int resultTextColor;
    public static int storeButtonTextColor;
	
	public static String arrowUpSymbol =  "\u2191";
	public static String arrowDownSymbol = "\u2193";
	/**
	 * When true, the btI key shows "j" instead of "i". It is set from the menu and the preferences
	 * and is re-applied whenever the keypad pages are built.
	 */
	public static boolean isJforI;
	/**
	 * When true, the btCis key shows the angle sign instead of the cis label; handled the same way
	 * as isJforI.
	 */
	public static boolean isAngleForCis;
	/**
	 * Screen size in pixels and the density factor, captured once in onCreate from DisplayMetrics
	 * and kept in statics that other classes can read.
	 */
	public static int screenWidthPx;
	public static int screenHeightPx;
	public static float screenDensity; // dpi/160
	public static String removedInput = "";
	public static String removedLastValue;
	public static String removedPrevValue;
	public static String removedSavedValue;
	public static String appName ;
	public static boolean panelsBlanked;
	/**
	 * Dots per inch, derived as density × 160; for example, density 2.0 gives 320.
	 */
	public float dpi;
	/**
	 * Degree-mode flag. updateDegRadButton copies it into ExpressionEvaluator.degreeMode, which is
	 * where the evaluator reads it.
	 */
	public boolean isDegMode;
	/**
	 * Set in onCreate from the configuration. It decides whether the layout weights split the
	 * width (landscape) or the height (portrait).
	 */
	public boolean isLandscape;


    // -------------------------------------------------------------------
    // clear editText
    // -------------------------------------------------------------------
    public void clear(View v) {

    	// Acts as a toggle, using the row's expr field as a one-slot stash. A non-blank row is
    	// copied into expr and emptied, and its result label is set to " ...". A blank row gets
    	// expr appended back. Example: with "2+3" typed, the first press empties the field and
    	// keeps "2+3"; a second press restores "2+3".
    	currentEditText = this.getCurrentEditText();
		// The EditText sits two levels below its row view, so two getParent calls reach the
		// GraphEntryView; the cast fails if that nesting changes. The cast result is assignable to
		// ExpressionRow, so GraphEntryView is an ExpressionRow.
		ExpressionRow gevEntry = (GraphEntryView) currentEditText.getParent().getParent();
		Editable strEditable = gevEntry.expressionInput.getText();
    	// The text is trimmed, so a row holding only spaces counts as blank and takes the restore
    	// branch.
    	String strEntryText = strEditable.toString().trim();

    	if (!strEntryText.trim().equals("")) {
	    	
    		gevEntry.expr = strEntryText;
	    	strEditable.clear();
	    	gevEntry.resultLabel.setText(" ...");
    	}
    	else if (strEntryText.trim().equals("")) {
	    	strEditable.append(gevEntry.expr);
    	}

    }  // end method clear



    // -------------------------------------------------------------------
    // Delete character left of cursor or highlighted entry
    // -------------------------------------------------------------------
    public void deleteLeft(View v) {

    	// Deletes from the focused row. First the result label is shortened. Then a blank row gets
    	// its stash back and the stash is emptied. Otherwise the function name, "Ans" or single
    	// character left of the cursor is removed, or the whole selection is removed.
    	currentEditText = this.getCurrentEditText();
		GraphEntryView gevEntry = (GraphEntryView) currentEditText.getParent().getParent();

		// ---------------------------------------------
		// Shorten the result label for long results
		// ---------------------------------------------
		gevEntry.resultLabel.scrollTo(0, 0);
		// After the label is scrolled back to its start, only a wrapped label (more than one line)
		// with no error message is shortened. The display is refreshed, then cut to its first 15
		// characters, with "..." added only when the full text exceeds 20. Example: a 25-character
		// result shows 15 characters plus "..."; an 18-character one shows 15 characters and no
		// ellipsis.
		if ( gevEntry.resultLabel.getLineCount() > 1 && gevEntry.errorMessage.equals("")) {
			
			gevEntry.updateDisplay();

			CharSequence resultTextCharSequence = gevEntry.resultLabel.getText();
			int resultTextLength = resultTextCharSequence.length();
		
			int charLimit = 15;
			CharSequence subCharSequence = resultTextCharSequence.subSequence(0, Math.min(resultTextLength, charLimit));
			if ( resultTextLength > 20 )
				subCharSequence = subCharSequence + "...";
			gevEntry.resultLabel.setText(subCharSequence);
		}
		// If the label still wraps, for instance while an error message is shown, it is replaced
		// by "..." and the store button shows the row's Ans prompt.
		if ( gevEntry.resultLabel.getLineCount() > 1 ) {
			gevEntry.resultLabel.setText("...");
			gevEntry.storeButton.setText(fromHtml(gevEntry.ansHtmlPrompt));
		}

		Editable strEditable = gevEntry.expressionInput.getText();
    	
    	String strEntryText = strEditable.toString().trim();

    	// Unlike clear, the stash is emptied once it is put back, so it can be restored only once.
    	if (strEntryText.trim().equals("")) {
	    	
    		strEditable.append(gevEntry.expr);
    		gevEntry.expr = "";
    	}
    	else {

	    	// The selection start can be greater than the end when the user selects backwards, so
	    	// min and max give the left and right edges.
	    	int selStart = Math.min(gevEntry.expressionInput.getSelectionStart(), gevEntry.expressionInput.getSelectionEnd());
	    	int selEnd = Math.max(gevEntry.expressionInput.getSelectionStart(), gevEntry.expressionInput.getSelectionEnd());

	    	String tempString = "";
	        int functionLength = 0;

	        // trailingFunctionLength reports how many characters of a function name end at the
	        // right edge, so a name is deleted as one unit. A result of 0 means no name was found,
	        // and one character is deleted instead.
	        tempString = "" + strEditable.subSequence(0, selEnd);
	        functionLength = ExpressionEvaluator.trailingFunctionLength(tempString);
	        if (functionLength == 0) functionLength = 1;
	        tempString = strEditable.subSequence(0, selEnd).toString();

	        // A trailing "Ans" is always removed as three characters; for example, "2+Ans" with
	        // the cursor at the end becomes "2+". This single-unit delete runs only when there is
	        // no selection and the cursor is past position 0. A selection is removed whole
	        // instead.
	        if( tempString.endsWith("Ans") )
	        	functionLength = 3;
	        
	        // delete w/ no highlighted entry
	        if (selStart == selEnd && selStart > 0 ) 
	        	strEditable.replace(selEnd - functionLength, selEnd, "");

	        // delete w/ highlighted selection
	        if (selStart < selEnd ) strEditable.replace(selStart, selEnd, "");
	        
	        gevEntry.autoScale = true; // auto scale after deletion

    	}

    }  // end method deleteLeft




    // ------------------------------------------------------------------
    // Delete character right of cursor
    // ------------------------------------------------------------------
    public void deleteRight(View v) {

    	// Shortens the result label the same way as deleteLeft. A blank row then gets its stash
    	// back and is removed from the list; otherwise the selection, or the one character right
    	// of the cursor, is deleted.
    	currentEditText = getCurrentEditText();
		GraphEntryView gevEntry = (GraphEntryView) currentEditText.getParent().getParent();
		
		// ---------------------------------------------
		// Shorten the result label for long results
		// ---------------------------------------------
		gevEntry.resultLabel.scrollTo(0, 0);
		if ( gevEntry.resultLabel.getLineCount() > 1 && gevEntry.errorMessage.equals("")) {
			gevEntry.updateDisplay();

			CharSequence resultTextCharSequence = gevEntry.resultLabel.getText();
			int resultTextLength = resultTextCharSequence.length();
		
			int charLimit = 15;
			CharSequence subCharSequence = resultTextCharSequence.subSequence(0, Math.min(resultTextLength, charLimit));
			if ( resultTextLength > 20 )
				subCharSequence = subCharSequence + "...";
			gevEntry.resultLabel.setText(subCharSequence);
		}
		if ( gevEntry.resultLabel.getLineCount() > 1 ) {
			gevEntry.resultLabel.setText("...");
			gevEntry.storeButton.setText(fromHtml(gevEntry.ansHtmlPrompt));
		}

		Editable strEditable = gevEntry.expressionInput.getText();
    	String strEntryText = strEditable.toString().trim();

    	// As in deleteLeft, a blank row gets its stash back, and the row itself is then removed.
    	if (strEntryText.trim().equals("")) {
	    	
    		strEditable.append(gevEntry.expr);
    		gevEntry.expr = "";
    		ExpressionRow.removeRow(gevEntry);
    	}
    	else {
	    	int selStart = Math.min(gevEntry.expressionInput.getSelectionStart(), gevEntry.expressionInput.getSelectionEnd());
	    	int selEnd = Math.max(gevEntry.expressionInput.getSelectionStart(), gevEntry.expressionInput.getSelectionEnd());

	        if (selStart < selEnd ) 
	        	strEditable.replace(selStart, selEnd, "");

	        // With no selection, the character after the cursor is removed unless the cursor is
	        // already at the end. Function names are not grouped here, so "sin" loses one letter
	        // at a time.
	        if ((selStart == selEnd) && (selEnd < strEditable.length())) 
	        	strEditable.replace(selStart, selEnd + 1, "");
	        
	        gevEntry.autoScale = true; // auto scale after deletion

    	}

    }  // end method deleteRight



    // ---------------------------------------------------------------
    // Insert the text of the clicked button
    // ---------------------------------------------------------------
    public void insertAC(View v) {

    	// Inserts the label of the pressed Button into the focused row, with three keys handled
    	// specially. θ inserts "x" and shows a hint toast, "intvl=(" inserts nothing, and the
    	// U+2212 minus sign is replaced by an ASCII "-".
    	currentEditText = this.getCurrentEditText();
		GraphEntryView gevEntry = (GraphEntryView) currentEditText.getParent().getParent();
		
        // v must be a Button; any other view type makes this cast throw.
        CharSequence buttonCharSequence = ((Button) v).getText();
        
        if ( buttonCharSequence.equals("\u03B8") ) {
        	buttonCharSequence = "x";
        	String initialMessage = "Use x instead of \u03B8. The calculator replaces x's " +
        			"with \u03B8's when you select Polar coordinate system.";
        	
        	gevEntry.showToast(initialMessage);
        }
        else if ( buttonCharSequence.equals("intvl=(")) {
        	// This key only returns; nothing is inserted.
        	return;
        }
        else if ( buttonCharSequence.equals("\u2212") ) { // minus key in function pad
        	buttonCharSequence = "-";
        }
		// The row's insertText does the actual insertion at the cursor.
		gevEntry.insertText(buttonCharSequence);

    }  // end method insertAC



    // ---------------------------------------------------------------
	// insert AC on Functions pad PLUS PARENTHESES
    // ---------------------------------------------------------------
    public void insertAC_LP(View v) {

    	// Inserts a function label followed by "()" into the focused row; for example, "sin"
    	// becomes "sin()". The cube-root key's label is first swapped for a superscript 3 followed
    	// by the root sign.
    	currentEditText = this.getCurrentEditText();
		GraphEntryView gevEntry = (GraphEntryView) currentEditText.getParent().getParent();
		
        CharSequence buttonCharSequence = ((Button) v).getText();
        Resources res = gevEntry.getResources();
        if ( buttonCharSequence.equals(res.getString(R.string.cbrt)) ) {
        	buttonCharSequence = "\u00B3\u221A";
        }
        String strButtonCharSequence  = buttonCharSequence + "()";
    	gevEntry.insertText(strButtonCharSequence);
		// When autoSwipe is on, the pager then jumps to page 1, the number pad.
		if ( autoSwipe )
			pager.setCurrentItem(1);
    }  // end method insertAC_LP



    // ---------------------------------------------------------------
	// insert long click buttons AC Long
    // ---------------------------------------------------------------
    public void insertAC_Long(View v) {

    	// Handles long presses. By default it inserts the reciprocal of the key label; for
    	// example, a long press on "7" inserts "(1/7)". Four keys, matched by view identity
    	// against the activity's own views, override this: bt0 gives ∞, btPi gives (π/180), bt1
    	// gives (180/π) and btPt gives %.
    	currentEditText = this.getCurrentEditText();
		ExpressionRow gevEntry = (GraphEntryView) currentEditText.getParent().getParent();

    	String stringToInsert = "(1/" + ((Button) v).getText() + ")";
        if ( v == gevEntry.calculator.findViewById(R.id.bt0) ) stringToInsert = "\u221E";
        else if ( v == gevEntry.calculator.findViewById(R.id.btPi) ) stringToInsert = "(\u03C0/180)";
        else if ( v == gevEntry.calculator.findViewById(R.id.bt1) ) stringToInsert = "(180/\u03C0)";
        else if ( v == gevEntry.calculator.findViewById(R.id.btPt) ) stringToInsert = "%";
        
        // Writes straight into the Editable rather than through insertText. Min and max handle a
        // backwards selection, and an empty selection becomes a plain insertion at the cursor.
        int selStart = gevEntry.expressionInput.getSelectionStart();
        int selEnd = gevEntry.expressionInput.getSelectionEnd();
        Editable strEditable = gevEntry.expressionInput.getText();

        strEditable.replace(Math.min(selStart, selEnd), Math.max(selStart, selEnd), stringToInsert);
    
    }  // end method insertAC_Long



    // ------------------------------------------------------------------
    // applyKeypadColor
    // ------------------------------------------------------------------
    public final void applyKeypadColor() {
        // The toolbar gets the keypad color darkened to 80%, so a channel of 200 becomes 160; the
        // status bar uses 60% in applyStatusBarColor. Backgrounds are refreshed because their
        // _default variants depend on keypadColorId.
        int colorForTitlebar = darkenColor(this.keypadColor, 0.80f);

        findViewById(R.id.tbToolbar).setBackgroundColor(colorForTitlebar);
        findViewById(R.id.pCalc).setBackgroundColor(keypadColor);
        refreshBackgrounds();
    }  // end method applyKeypadColor




    // ---------------------------------------------------------------
    // Move cursor one position to the right
    // ---------------------------------------------------------------
    public void moveRight(View v) {

		// Uses the right edge of any selection, so a selection collapses and the cursor lands one
		// past its end; for example, the cursor at 1 in "123" moves to 2. At the end of the text
		// nothing changes.
		currentEditText = this.getCurrentEditText();
		ExpressionRow gevEntry = (GraphEntryView) currentEditText.getParent().getParent();
		int selEnd =  Math.max(gevEntry.expressionInput.getSelectionStart(), gevEntry.expressionInput.getSelectionEnd());
			
		if (selEnd < gevEntry.expressionInput.getText().length()) 
				 gevEntry.expressionInput.setSelection(selEnd + 1);

    }  // end method moveRight



    // Sets the backgrounds of two keys.
    private void setButtonBackgrounds(int firstId, int firstRes, int secondId, int secondRes) {
        // Both ids must be present in the inflated views; otherwise findViewById returns null and
        // the call throws.
        findViewById(firstId).setBackgroundResource(firstRes);
        findViewById(secondId).setBackgroundResource(secondRes);
    }



    // ---------------------------------------------------------------------------------
    // applyButtonBackgrounds
    // ---------------------------------------------------------------------------------
    public final void applyButtonBackgrounds() {

		// resNumPadNoGradientRoundCorner receives the number-pad drawable in every branch. At the
		// end it is applied to each key in rows pRow1 to pRow4.
		int resNumPadNoGradientRoundCorner;
		// Gradient with round corners: each listed key gets a drawable chosen for its kind, all in
		// the round-corner gradient style.
		if ( (Calculator.this.useGradientColors ) && (Calculator.this.useRoundCorners)){
			setButtonBackgrounds(R.id.btLog, R.drawable.function_key_gradient_round_corner,R.id.btSqrt,R.drawable.function_key_gradient_round_corner);
			setButtonBackgrounds(R.id.btCurt, R.drawable.function_key_gradient_round_corner,R.id.btFactorial, R.drawable.function_key_gradient_round_corner);
			setButtonBackgrounds(R.id.btSigma, R.drawable.stat_key_gradient_round_corner, R.id.btConvt, R.drawable.conv_key_gradient_round_corner);
			setButtonBackgrounds(R.id.btLn, R.drawable.function_key_gradient_round_corner, R.id.btConst, R.drawable.const_key_gradient_round_corner);
			setButtonBackgrounds(R.id.btLP, R.drawable.paran_left_key_gradient_round_corner, R.id.btRP, R.drawable.paran_right_key_gradient_round_corner);
			setButtonBackgrounds(R.id.btComma, R.drawable.comma_key_gradient_round_corner, R.id.btSemicol, R.drawable.comma_key_gradient_round_corner);
			setButtonBackgrounds(R.id.btExp, R.drawable.function_key_gradient_round_corner, R.id.btE, R.drawable.epii_key_gradient_round_corner);
			setButtonBackgrounds(R.id.btMinus, R.drawable.operator_key_gradient_round_corner, R.id.btAbs, R.drawable.function_key_gradient_round_corner);
			setButtonBackgrounds(R.id.btPi, R.drawable.epii_key_gradient_round_corner, R.id.btPlus, R.drawable.operator_key_gradient_round_corner);
			setButtonBackgrounds(R.id.btCis, R.drawable.function_key_gradient_round_corner, R.id.btI, R.drawable.epii_key_gradient_round_corner);
			setButtonBackgrounds(R.id.btDivide, R.drawable.operator_key_gradient_round_corner, R.id.btRe, R.drawable.function_key_gradient_round_corner);
			setButtonBackgrounds(R.id.btIm, R.drawable.function_key_gradient_round_corner, R.id.btPower, R.drawable.operator_key_gradient_round_corner);
			findViewById(R.id.btMult).setBackgroundResource(R.drawable.operator_key_gradient_round_corner);
			resNumPadNoGradientRoundCorner = R.drawable.num_key_gradient_round_corner;
		}
		else if ( useGradientColors ) {
			// Gradient without round corners: the same per-key mapping, using the no-round-corner
			// gradient drawables.
			setButtonBackgrounds(R.id.btLog, R.drawable.function_key_gradient_no_round_corner,R.id.btSqrt,R.drawable.function_key_gradient_no_round_corner);
			setButtonBackgrounds(R.id.btCurt, R.drawable.function_key_gradient_no_round_corner,R.id.btFactorial, R.drawable.function_key_gradient_no_round_corner);
			setButtonBackgrounds(R.id.btSigma, R.drawable.stat_key_gradient_no_round_corner, R.id.btConvt, R.drawable.conv_key_gradient_no_round_corner);
			setButtonBackgrounds(R.id.btLn, R.drawable.function_key_gradient_no_round_corner, R.id.btConst, R.drawable.const_key_gradient_no_round_corner);
			setButtonBackgrounds(R.id.btLP, R.drawable.paran_left_key_gradient_no_round_corner, R.id.btRP, R.drawable.paran_right_key_gradient_no_round_corner);
			setButtonBackgrounds(R.id.btComma, R.drawable.comma_key_gradient_no_round_corner, R.id.btSemicol, R.drawable.comma_key_gradient_no_round_corner);
			setButtonBackgrounds(R.id.btExp, R.drawable.function_key_gradient_no_round_corner, R.id.btE, R.drawable.epii_key_gradient_no_round_corner);
			setButtonBackgrounds(R.id.btMinus, R.drawable.operator_key_gradient_no_round_corner, R.id.btAbs, R.drawable.function_key_gradient_no_round_corner);
			setButtonBackgrounds(R.id.btPi, R.drawable.epii_key_gradient_no_round_corner, R.id.btPlus, R.drawable.operator_key_gradient_no_round_corner);
			setButtonBackgrounds(R.id.btCis, R.drawable.function_key_gradient_no_round_corner, R.id.btI, R.drawable.epii_key_gradient_no_round_corner);
			setButtonBackgrounds(R.id.btDivide, R.drawable.operator_key_gradient_no_round_corner, R.id.btRe, R.drawable.function_key_gradient_no_round_corner);
			setButtonBackgrounds(R.id.btIm, R.drawable.function_key_gradient_no_round_corner, R.id.btPower, R.drawable.operator_key_gradient_no_round_corner);
			findViewById(R.id.btMult).setBackgroundResource(R.drawable.operator_key_gradient_no_round_corner);
			resNumPadNoGradientRoundCorner = R.drawable.num_key_gradient_no_round_corner;
		}
		else if ( useRoundCorners ) {
			// Round corners without gradient: one drawable serves every listed key and the number
			// pad. The _default variant is used only when the default keypad color is selected.
			int resFns;
			if ( keypadColorId == R.id.mnDefault_keypad ) {
				resNumPadNoGradientRoundCorner = R.drawable.no_gradient_round_corner_default;
				resFns = R.drawable.no_gradient_round_corner_default;
			}
			else {
				resNumPadNoGradientRoundCorner = R.drawable.no_gradient_round_corner;
				resFns = R.drawable.no_gradient_round_corner;
			}
			setButtonBackgrounds(R.id.btLog, resFns,R.id.btSqrt,resFns);
			setButtonBackgrounds(R.id.btCurt, resFns,R.id.btFactorial, resFns);
			setButtonBackgrounds(R.id.btSigma, resFns, R.id.btConvt, resFns);
			setButtonBackgrounds(R.id.btLn, resFns, R.id.btConst, resFns);
			setButtonBackgrounds(R.id.btLP, resFns, R.id.btRP, resFns);
			setButtonBackgrounds(R.id.btComma, resFns, R.id.btSemicol, resFns);
			setButtonBackgrounds(R.id.btExp, resFns, R.id.btE, resFns);
			setButtonBackgrounds(R.id.btMinus, resFns, R.id.btAbs, resFns);
			setButtonBackgrounds(R.id.btPi, resFns, R.id.btPlus, resFns);
			setButtonBackgrounds(R.id.btCis, resFns, R.id.btI, resFns);
			setButtonBackgrounds(R.id.btDivide, resFns, R.id.btRe, resFns);
			setButtonBackgrounds(R.id.btIm, resFns, R.id.btPower, resFns);
		    findViewById(R.id.btMult).setBackgroundResource(resFns);
		}
		else {
			// Neither option: flat square drawables, again using the _default variant only for the
			// default keypad color.
			int resNumPad;
			if ( keypadColorId == R.id.mnDefault_keypad ) {
				resNumPad = R.drawable.no_gradient_no_round_corner_default;
				resNumPadNoGradientRoundCorner = R.drawable.no_gradient_no_round_corner_default;
			}
			else {
				resNumPad = R.drawable.no_gradient_no_round_corner;
				resNumPadNoGradientRoundCorner = R.drawable.no_gradient_no_round_corner;
			}

			setButtonBackgrounds(R.id.btLog, resNumPad,R.id.btSqrt,resNumPad);
			setButtonBackgrounds(R.id.btCurt, resNumPad,R.id.btFactorial, resNumPad);
			setButtonBackgrounds(R.id.btSigma, resNumPad, R.id.btConvt, resNumPad);
			setButtonBackgrounds(R.id.btLn, resNumPad, R.id.btConst, resNumPad);
			setButtonBackgrounds(R.id.btLP, resNumPad, R.id.btRP, resNumPad);
			setButtonBackgrounds(R.id.btComma, resNumPad, R.id.btSemicol, resNumPad);
			setButtonBackgrounds(R.id.btExp, resNumPad, R.id.btE, resNumPad);
			setButtonBackgrounds(R.id.btMinus, resNumPad, R.id.btAbs, resNumPad);
			setButtonBackgrounds(R.id.btPi, resNumPad, R.id.btPlus, resNumPad);
			setButtonBackgrounds(R.id.btCis, resNumPad, R.id.btI, resNumPad);
			setButtonBackgrounds(R.id.btDivide, resNumPad, R.id.btRe, resNumPad);
			setButtonBackgrounds(R.id.btIm, resNumPad, R.id.btPower, resNumPad);
		    findViewById(R.id.btMult).setBackgroundResource(resNumPad);
		}
        // Every child of the four number-pad rows gets the same drawable, so those rows must
        // already be inflated.
        LinearLayout lLayout = findViewById(R.id.pRow1);
        for (int i = 0; i < lLayout.getChildCount(); ++i) {

            View nextChild = lLayout.getChildAt(i);
            nextChild.setBackgroundResource(resNumPadNoGradientRoundCorner);
        }
        lLayout = findViewById(R.id.pRow2);
        for (int i = 0; i < lLayout.getChildCount(); ++i) {

            View nextChild = lLayout.getChildAt(i);
            nextChild.setBackgroundResource(resNumPadNoGradientRoundCorner);
        }
        lLayout = findViewById(R.id.pRow3);
        for (int i = 0; i < lLayout.getChildCount(); ++i) {

            View nextChild = lLayout.getChildAt(i);
            nextChild.setBackgroundResource(resNumPadNoGradientRoundCorner);
        }
        lLayout = findViewById(R.id.pRow4);
        for (int i = 0; i < lLayout.getChildCount(); ++i) {

            View nextChild = lLayout.getChildAt(i);
            nextChild.setBackgroundResource(resNumPadNoGradientRoundCorner);
        }

    }  // end method applyButtonBackgrounds


    /**
     * Receives values from child activities. Request code 1 inserts a converted value, 2 applies a
     * new number format, and 3 adds a row holding the returned "lxValue".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A child that finishes without setting a result delivers a null Intent, and handling ends
        // here.
        if(null == data) return;

        
        switch(requestCode) {
        case 1:
               // Unit conversions.
                Bundle extras = data.getExtras(); 
                String strConversion = null;
                 if (extras != null)
                 {
                         strConversion = extras.getString("convertionValue");
                 }
                 strConversion = ExpressionEvaluator.formatConversionValue(strConversion);
                 
                 currentEditText = this.getCurrentEditText();
			     GraphEntryView gevEntry = (GraphEntryView) currentEditText.getParent().getParent();
			     // The formatted value is inserted in parentheses so it stays one operand; a value
			     // v goes in as "(v)".
			     String stringToInsert = "(" + strConversion + ")";
       	         gevEntry.insertText(stringToInsert);
                break;
        case 2:
                 // Number format
                 Bundle extras1 = data.getExtras(); 
                 // notationTypeTemp starts at 3, so a string matching none of the def, fix or sci
                 // prefixes gives type 3, and a null string gives 0. Lowercasing with Locale.US
                 // keeps the match independent of the device locale.
                 int notationTypeTemp = 3;
                 String notTyp = String.valueOf(0);
                 
                if (extras1 != null)
                {
                	notTyp = extras1.getString("notation", "0");
                }
                if (notTyp == null) {
                	notTyp = String.valueOf(0);
                	notationTypeTemp = 0;
                } 
                else if (notTyp.toLowerCase(Locale.US).startsWith(getString(R.string.def))) {
               	 notationTypeTemp = 0;
               }
               else if (notTyp.toLowerCase(Locale.US).startsWith(getString(R.string.fix))) {
               	 notationTypeTemp = 1;
               }
               else if (notTyp.toLowerCase(Locale.US).startsWith(getString(R.string.sci))) {
               	 notationTypeTemp = 2;
               }
               Calculator.notationType = notationTypeTemp;

                 String dePl = "4";  // default no. of decimal place
                 // The extra must be a plain integer string, because Integer.parseInt throws on
                 // anything else. "4" is used when there are no extras.
                 if (extras1 != null) dePl = extras1.getString("decimalPlaces", "4");
                 
                 Calculator.decimalPlaces = Integer.parseInt(dePl);
                 // getInt returns 0 when the key is missing.
                 if (extras1 != null) notationChecked = extras1.getInt("id_checkedNotation");
                 if (extras1 != null) decimalPlacesChecked = extras1.getInt("id_checkedDecimalPlaces");
                 
			     currentEditText = this.getCurrentEditText();

                 GraphEntryView gevEntry1 = (GraphEntryView) currentEditText.getParent().getParent();
                 // Re-renders the focused row so the new format shows at once.
                 gevEntry1.updateDisplay();
                break;
        case 3:
            // Quantities. Value returned is "lxValue"
            Bundle extras3 = data.getExtras(); 
            // Adds a row after the focused one and puts the returned text in it. It then rebuilds
            // the focused row's result label from intervalLabelHtml plus whatever follows the
            // first "=". Example: "y = 5" gives the prefix followed by " 5". With no "=", indexOf
            // gives -1 and the whole label is kept.
            String strKWELx = null;
            if (extras3 != null)
            {
                 strKWELx = extras3.getString("lxValue");
            }
            panelList.get(PanelList.focusIndex).addRowAfter();
            panelList.get(PanelList.focusIndex).expressionInput.setText(strKWELx);
            CharSequence currentEquationCS = panelList.get(PanelList.focusIndex).resultLabel.getText();
            int equalsIndex = currentEquationCS.toString().indexOf("=");
            CharSequence currentResultCS = currentEquationCS.toString().subSequence(equalsIndex+1, currentEquationCS.length());
            String ansMessage = GraphEntryView.intervalLabelHtml + currentResultCS;
            panelList.get(PanelList.focusIndex).resultLabel.setText(fromHtml("" + ansMessage));
        }        

    	return;
    } // end onActivityResult



	// ------------------------------------------------------------------------------------
	// Initial creation of the calculator Activity
	// ------------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Order matters: the layout must be set before any findViewById. The preferences must be
		// read before the PanelList is built and its rows restored. The PanelList must exist
		// before focus, colors and menu-driven state are applied to its rows.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sci_calc);
		Resources res = getResources();
		appName = res.getString(R.string.app_name);
		String shortDescriptionHtml = res.getString(R.string.app_title);
		String fullDescriptionHtml = getString(R.string.app_subtitle);
        // Find the toolbar view inside the activity layout
        toolbar = findViewById(R.id.tbToolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);
        toolbar.setLogo ( R.mipmap.ic_launcher_round );
        if( getSupportActionBar() != null ) {
           getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
	    
		// Get pixels per inch and the screen size.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenDensity = metrics.density;
		dpi = metrics.density * 160f;
		screenWidthPx = metrics.widthPixels;
		screenHeightPx = metrics.heightPixels;
	    
		// Landscape or portrait orientation layout.
		Configuration config = res.getConfiguration();
		isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
		
		// get color resource ids
		Calculator.exprTextColor = ContextCompat.getColor(getApplicationContext(), R.color.et_expr_text_color);
		Calculator.resultTextColor = ContextCompat.getColor(getApplicationContext(), R.color.tv_result_text_color);		
		Calculator.storeButtonTextColor = ContextCompat.getColor(getApplicationContext(), R.color.bt_sto_text_color);		
		
		// Input window and keypad pager.
		inputView = new SlidingScrollView(this, Calculator.this);
		inputWindowLayout = findViewById(R.id.pInputWindow);
		inputWindowLayout.addView(inputView);
		
		// Creating the adapter builds no pages. The pager inflates and wires them, starting with
		// page 1, the number pad, and its neighbour.
		pagerAdapter = new KeypadPagerAdapter(this);
		pager = findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(1);

		// -----------------------------------------------
		// Get last user defined colors and 
		// retrieve data.
		// -----------------------------------------------
        SharedPreferences inputViewPrefs = getSharedPreferences("setting", MODE_PRIVATE);

        // Each key read here is written back under the same name in onStop. The defaults give a
        // first launch the default menu choices.
        inputWindowColorId = inputViewPrefs.getInt("id_checkedInputWindowColor",R.id.mnDefault_inputWindowColor);
        keypadColorId = inputViewPrefs.getInt("id_checkedKeypadColor", R.id.mnDefault_keypad);
        useGradientColors = inputViewPrefs.getBoolean("useGradientColors", false);
        useRoundCorners = inputViewPrefs.getBoolean("useRoundCorners", false);
        notationChecked = inputViewPrefs.getInt("id_checkedNotation", R.id.rbDefaultNotation);
        decimalPlacesChecked = inputViewPrefs.getInt("id_checkedDecimalPlaces", R.id.rbDp4);
        
        // The row count defaults to 2. Each row then restores four strings from keys suffixed with
        // its index; for example, row 1 reads "ans1", "exprAns1", "resultAns1" and "inputExpr1".
        int sizeArgument = inputViewPrefs.getInt("inputArrayList_size", 2);
        
        // The key "isDegMod" matches the one written in onStop. The evaluator's degree mode is set
        // before the rows are restored, so any evaluation during the restore uses the saved mode.
        isDegMode = inputViewPrefs.getBoolean("isDegMod", false);
        ExpressionEvaluator.degreeMode = isDegMode;
        // Restoring the rows evaluates them, and that vibrates when vibration is on.
		ExpressionRow.vibrationEnabled = inputViewPrefs.getBoolean("isVibrateOn", false);
        
        panelList = new PanelList(this, sizeArgument);
        for (int row = 0; row < sizeArgument; row++ ) {
        	panelList.get(row).lastValue = inputViewPrefs.getString("ans" + row, "");
        	panelList.get(row).prevValue = inputViewPrefs.getString("exprAns" + row, "");
        	panelList.get(row).savedValue = inputViewPrefs.getString("resultAns" + row, "");
        	panelList.get(row).expressionInput.setText(inputViewPrefs.getString("inputExpr" + row,""));
        }
       
        // Adds the rows to the scrolling input window.
        inputView.addView(panelList.outerLayout);
        // The saved index is used without a range check. getCurrentEditText handles only -1, the
        // row count and panelCount.
        int selectedIndex = inputViewPrefs.getInt("selectedIndex", 0);
		PanelList.focusIndex = selectedIndex;
		currentEditText = panelList.get(selectedIndex).expressionInput;
		currentEditText.requestFocus();
		
        
        // The focused row's expression type is set from its restored expression.
        String expressionString = panelList.get(selectedIndex).getExpr();
        panelList.get(selectedIndex).setExpressionType(expressionString);
        
        // These labels reach the keypad keys in instantiateItem, once the pages exist.
        isJforI = inputViewPrefs.getBoolean("isJforI", false);
        isAngleForCis = inputViewPrefs.getBoolean("isAngleForCis", true);
        autoSwipe = inputViewPrefs.getBoolean("autoSwipe", true);

		// Saved colors fall back to the resource defaults. keypadColor must be set before the
		// toolbar and status bar colors are derived from it.
		defaultInputWindowColor = ContextCompat.getColor(getApplicationContext(), R.color.background_color_input_window);
        inputWindowColor = inputViewPrefs.getInt("color_inputView", defaultInputWindowColor);
        inputWindowLayout.setBackgroundColor(inputWindowColor);
        defaultKeypadColor = ContextCompat.getColor(getApplicationContext(), R.color.background_color_keypad);
	    keypadColor = inputViewPrefs.getInt("color_keypad", defaultKeypadColor);
	    findViewById(R.id.pCalc).setBackgroundColor(keypadColor);
        
        // Darken color for top line
        int colorForTitlebar = darkenColor(this.keypadColor, 0.80f);
        findViewById(R.id.tbToolbar).setBackgroundColor(colorForTitlebar);

        // Window.setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        applyStatusBarColor();
	    }
        
        // Recall input window height in pixels
        inputWindowHeight = inputViewPrefs.getInt("height_inputWindow", 0);
        clearWindowWidth = inputViewPrefs.getInt("width_inputWindow_clear", 0);
        
        // Saved row colors override the resource defaults. updateExpressionColors then pushes them
        // onto every row, which needs the PanelList built above.
        ExpressionRow.exprTextColor = inputViewPrefs.getInt("etExprColor", Calculator.exprTextColor);
        ExpressionRow.resultTextColor = inputViewPrefs.getInt("tvResultColor", Calculator.resultTextColor);
        ExpressionRow.colorAccent = inputViewPrefs.getInt("btStoColor", Calculator.storeButtonTextColor);
        updateExpressionColors();
        // Stored under "isReset_port" and "isReset_land", these decide the layout split below.
        PanelList.keyPadShown = inputViewPrefs.getBoolean("isReset_port", true);
        PanelList.widthAdjusted = inputViewPrefs.getBoolean("isReset_land", true);

 		updateDegRadButton();
        res = getResources();

        // Landscape: with widthAdjusted, the clear pane and the pager share the width 0.55 to
        // 0.45. Otherwise the clear pane keeps its saved pixel width and the pager takes the rest
        // with weight 1.
        if (isLandscape) {
            clearWindowLayout = findViewById(R.id.pInputWindow_clear);
            if ( PanelList.widthAdjusted ) {
            	clearWindowLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 0.55f));
                pager.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 0.45f));
            }
            else {
            	clearWindowLayout.setLayoutParams(new LinearLayout.LayoutParams(clearWindowWidth, LayoutParams.FILL_PARENT, 0f));
                pager.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1f));
            }
        }
        else {
        	// Portrait: with the keypad shown, R.integer.weight_keyPad is a percentage; for
        	// example, 60 gives the pager 0.6 and the input window 0.4 of the height. Otherwise
        	// the input window keeps its saved pixel height and the pager fills the rest.
        	if (PanelList.keyPadShown) {
                float weight_keyPad = res.getInteger(R.integer.weight_keyPad) / 100.0f;
                inputWindowLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1.0f - weight_keyPad));
       		    pager.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, weight_keyPad));
        	}
        	else {
        		inputWindowLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, inputWindowHeight, (float) (0)));
        		pager.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, (float) (1)));
        	}
        }

       
        
        GraphView2 grid = new GraphView2(this);
		// -----------------------------------------------
		// setOnClickListeners
		// -----------------------------------------------
		findViewById(R.id.tgRadDeg).setOnClickListener(
				new ToggleModeClickListener(this)
				);
		
		// The keys wired here live in the activity layout, while keypad keys are wired per page in
		// KeypadPagerAdapter. Each listener receives this activity.
		findViewById(R.id.btSTO).setOnClickListener(
				new StoreClick(this)
				);
		
		findViewById(R.id.btRCL).setOnClickListener(
				new RecallClickListener(this)
				);
		
		findViewById(R.id.btArrowRightX).setOnClickListener(
				new DeleteRightClick(this)
				);

		findViewById(R.id.btArrowRight).setOnClickListener(
				new MoveRightClick(this)
				);

		findViewById(R.id.btClear).setOnClickListener(
				new ClearClick(this)
				);

		findViewById(R.id.btArrowLeft).setOnClickListener(
				new MoveLeftClickListener(this)
				);

		findViewById(R.id.btArrowLeftX).setOnClickListener(
				new DeleteLeftClickListener(this)
				);

		findViewById(R.id.forAd).setOnClickListener(
				new MarketLinkClickListener(this)
				);
		
		// -----------------------------------------------
		// setOnLongClickListeners
		// -----------------------------------------------
		findViewById(R.id.btRCL).setOnLongClickListener(
				new RecallLongClickListener(this)
		        );

		// Long presses use separate listener objects on the same keys, so one key can have both a
		// click action and a long-click action.
		findViewById(R.id.btClear).setOnLongClickListener(
				new HistorySwapLongListener(this)
		        );

		findViewById(R.id.btArrowLeft).setOnLongClickListener(
				new SelectStartLongClick(this)
		        );

		findViewById(R.id.btArrowRight).setOnLongClickListener(
				new SelectEndLongClick(this)
		        );

		findViewById(R.id.btArrowLeftX).setOnLongClickListener(
				new RefreshDisplayLongClick(this)
		        );

		findViewById(R.id.btArrowRightX).setOnLongClickListener(
				new RefreshDisplayLongClickListener(this)
		        );

        
        // Update clear, store and recall backgrounds.
        applyClearBackgrounds();

        ((TextView) findViewById(R.id.forAd)).setText(fromHtml("<html><font color=RED>NEW! by this developer</font> <font color=BLACK>Try</font> <font color=BLUE>Elementary Complex Number Calculator</font> <font color=BLACK>Convert between rectangulr and polar as you type.</font></html>"));
        // The ad text uses colored HTML fonts and is placed on a white background.
        findViewById(R.id.forAd).setBackgroundColor(Color.WHITE);

	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu){

        // Inflates the menu and turns on group dividers: SupportMenu supports them on any version,
        // the framework Menu only from API 28. Returning true shows the menu.
        super.onCreateOptionsMenu(menu);
        // Inflate the items for this activity into the ActionBar, if it is present
        this.getMenuInflater().inflate(R.menu.menu_sci_calc, menu);
    
        if (menu instanceof SupportMenu ) {
          ((SupportMenu) menu).setGroupDividerEnabled(true);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          menu.setGroupDividerEnabled(true);
        }

        return true;
    }

    @Override
    public  boolean onOptionsItemSelected(MenuItem item) {
         
        // Input-window color items set the background and the row color statics, then push them to
        // every row. Keypad items record the menu id and the color, then recolor the keypad,
        // toolbar and status bar. Checkable items are not toggled automatically, so each flips its
        // own check mark and copies the result into a field.
        switch (item.getItemId()) {
    	// ---------------------------------------------/
    	// Settings
    	// ---------------------------------------------/
        case R.id.mnDefault_inputWindowColor:
        	item.setChecked(true);
        	inputWindowColorId = item.getItemId();
	        inputWindowColor = Color.WHITE;
	        findViewById(R.id.pInputWindow).setBackgroundColor(inputWindowColor);
            // Row text, hint, result and accent colors are set for this background, then applied
            // by updateExpressionColors.
            ExpressionRow.hintColor = ExpressionRow.colorTranslucent;
            ExpressionRow.exprTextColor = ExpressionRow.colorBlack;
            ExpressionRow.resultTextColor = ExpressionRow.colorForeground;
            ExpressionRow.colorAccent = ExpressionRow.colorDarkGrey;
            Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
            updateExpressionColors();
	        
	        return true;
        case R.id.mnGreenish:
        	item.setChecked(true);
        	inputWindowColorId = item.getItemId();
	        inputWindowColor = Color.rgb(204, 255, 204);
	        findViewById(R.id.pInputWindow).setBackgroundColor(inputWindowColor);
            ExpressionRow.hintColor = ExpressionRow.colorTranslucent;
            ExpressionRow.exprTextColor = ExpressionRow.colorBlack;
            ExpressionRow.resultTextColor = ExpressionRow.colorForeground;
            ExpressionRow.colorAccent = ExpressionRow.colorDarkGrey;
            Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
            updateExpressionColors();
            return true;
        case R.id.mnBlueish:
        	item.setChecked(true);
        	inputWindowColorId = item.getItemId();
	        inputWindowColor = Color.rgb(156, 201, 255);
	        findViewById(R.id.pInputWindow).setBackgroundColor(inputWindowColor);
            ExpressionRow.hintColor = ExpressionRow.colorTranslucent;
            ExpressionRow.exprTextColor = ExpressionRow.colorBlack;
            ExpressionRow.resultTextColor = ExpressionRow.colorBackground;
            ExpressionRow.colorAccent = ExpressionRow.colorDarkGrey;
            Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
            updateExpressionColors();
	        return true;
        case R.id.mnBlack:
        	item.setChecked(true);
        	inputWindowColorId = item.getItemId();
	        inputWindowColor = Color.rgb(66, 66, 66);
	        findViewById(R.id.pInputWindow).setBackgroundColor(inputWindowColor);
            ExpressionRow.hintColor = ExpressionRow.colorHighlight;
            ExpressionRow.exprTextColor = ExpressionRow.colorWhite;
            ExpressionRow.resultTextColor = ExpressionRow.colorBackground;
            ExpressionRow.colorAccent = ExpressionRow.colorLightGrey;
            Resources.getSystem().getIdentifier("btn_check_holo_dark", "drawable", "android");
            updateExpressionColors();
	        return true;

        case R.id.mnDefault_keypad:
        	// keypadColorId also selects the _default drawable variants in the background methods.
        	keypadColorId = item.getItemId();
        	keypadColor = defaultKeypadColor;
        	applyKeypadColor();
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		        applyStatusBarColor();
		    }
	        return true;
	        
        case R.id.mnGray_keypad:
        	keypadColorId = item.getItemId();
        	// The keypad colors below are packed ARGB ints passed straight to setBackgroundColor.
        	keypadColor = -7829368;
        	applyKeypadColor();
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		        applyStatusBarColor();
		    }
        	return true;
        	
        case R.id.mnDarkGray_keypad:
        	item.setChecked(true);
        	keypadColorId = item.getItemId();
        	keypadColor = -12303292;
        	applyKeypadColor();
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		        applyStatusBarColor();
		    }
        	return true;
	        
        case R.id.mnBlue_keypad:
        	item.setChecked(true);
        	keypadColorId = item.getItemId();
        	keypadColor = -16776961;
	        applyKeypadColor();
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		        applyStatusBarColor();
		    }
	        return true;
	        
        case R.id.mnPink_keypad:
        	item.setChecked(true);
        	keypadColorId = item.getItemId();
        	keypadColor = Color.argb(255, 254, 127, 156);
	        applyKeypadColor();
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		        applyStatusBarColor();
		    }
	        return true;
	        
        case R.id.mnBlack_keypad:
        	item.setChecked(true);
        	keypadColorId = item.getItemId();
        	keypadColor = Color.BLACK;
	        applyKeypadColor();
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		        applyStatusBarColor();
		    }
	        return true;
	        
        case R.id.mnViolet_keypad:
        	item.setChecked(true);
        	keypadColorId = item.getItemId();
        	keypadColor = -65281;
	        applyKeypadColor();
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		        applyStatusBarColor();
		    }
	        return true;

        // --- Check boxes --- //
        case R.id.mnVib:
        	item.setChecked(!item.isChecked());
        	ExpressionRow.vibrationEnabled = item.isChecked();
        	return false;

        // The btI label and isJforI change together. isJforI is saved in onStop and re-applied
        // whenever the pages are rebuilt.
        case R.id.mnIj:
        	item.setChecked(!item.isChecked());
        	if( item.isChecked()) {
        		((TextView) findViewById(R.id.btI)).setText("j");
        		isJforI = true;
        	}
        	else {
        		((TextView) findViewById(R.id.btI)).setText("i");
        		isJforI = false;
        	}
        	return false;

        case R.id.mnCis:
        	item.setChecked(!item.isChecked());
        	if( item.isChecked()) {
        		((TextView) findViewById(R.id.btCis)).setText("\u2220");
        		isAngleForCis = true;
        	}
        	else {
        		((TextView) findViewById(R.id.btCis)).setText(R.string.cis);
        		isAngleForCis = false;
        	}
        	return true;

        case R.id.mnGradient:
        	// Both appearance toggles redraw every background at once through refreshBackgrounds.
        	item.setChecked(!item.isChecked());
        	useGradientColors = item.isChecked();
        	refreshBackgrounds();
        	return true;

        case R.id.mnRoundCorner:
        	item.setChecked(!item.isChecked());
        	useRoundCorners = item.isChecked();
        	refreshBackgrounds();
        	return true;

        case R.id.mnAutoSwipe:
        	item.setChecked(!item.isChecked());
        	autoSwipe = item.isChecked();
        	return false;

        case R.id.mnFSE:
            // The number-format screen opens only when the focused row's result label does not
            // contain "f'(x) =". Its result comes back under request code 2, along with the radio
            // ids sent here.
            currentEditText = this.getCurrentEditText();
            resultView =  ((GraphEntryView) currentEditText.getParent().getParent()).resultLabel;
        	if ( !(resultView.getText().toString().contains("f'(x) =")) ) {
                Intent intent = new Intent(this, NumberFormatUI.class);
                intent.putExtra("id_checkedNotation", notationChecked);
                intent.putExtra("id_checkedDecimalPlaces", decimalPlacesChecked);
                
                try {		
                        startActivityForResult(intent, 2);
                } catch (ActivityNotFoundException e) {

                    showLongToast(e.getMessage() +" Crash was prevented. Please report to developer " +
                            "how it happened so that it could be fixed");
                    resultView.setText(e.getMessage());
                }
        	}

        	return true;

        case R.id.about:
            // Help screens are started without expecting a result. A missing activity is reported
            // in a toast instead of propagating.
            Intent myIntent = new Intent(this, CalcAbout.class);
            
            try {		
                startActivity(myIntent);
            } catch (ActivityNotFoundException e) {

	    		showShortToast(e.getMessage() +" Crash was prevented. Please report to developer " +
                                "how it happened so that it could be fixed.");
        	}
	    	return true;
        case  R.id.instruction:
        	Intent myIntent1 = new Intent(this, CalcInstruction.class);
        	try {		
                startActivity(myIntent1);
        	} catch (ActivityNotFoundException e2) {

	    		showLongToast(e2.getMessage() +" Crash was prevented. Please report to developer " +
                                "how it happened so that it could be fixed.");
        	}
		    return true;
        case  R.id.long_presses:
        	Intent myIntent2 = new Intent(this, CalcLongPresses.class);
        	try {		
                startActivity(myIntent2);
        	} catch (ActivityNotFoundException e3) {

	    		showLongToast(e3.getMessage() +" Crash was prevented. Please report to developer " +
                                "how it happened so that it could be fixed.");
        	}
		    return true;
		case R.id.upgrade:
        	// Opens a store page in whichever app handles ACTION_VIEW for this URL.
        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789"));
        	startActivity(intent);
	        return true;
		case R.id.rate:
			String url = marketUrl;
			if ( useStoreAmazonUrl ) url = amazonUrl;
        	Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        	startActivity(intent1);
	        return false;
	    // Both items open the same Quantities screen.
	    case R.id.mnConstants:
	   	case R.id.mnConverter:
	   		openQuantities();
	   		return true;
	   	default:
			return super.onOptionsItemSelected(item);
        }
    }  // end method onOptionsItemSelected()


    
    
    // ------------------------------------------------------------------
    // recall last saved Ans using Recall ("RCL") key
    // ------------------------------------------------------------------
    public void recall(View v) {

        	// Inserts storedResult, as last set by store, into the focused row at the cursor. An
        	// empty value means nothing was stored, and only a toast appears.
        	if ( this.storedResult.equals("") )
        		showShortToast( "No value was stored");
          else {
  	    		currentEditText = this.getCurrentEditText();
  				GraphEntryView gevEntry = (GraphEntryView) currentEditText.getParent().getParent();
  				gevEntry.insertText(this.storedResult);
  
          }

    }  // end method recall



    // ------------------------------------------------------------------
    // Show constants in units converter for easy access
    // ------------------------------------------------------------------
    public void showConstants(View v) {

        // Opens UnitConversions on its constants list with a value of "1". A chosen value comes
        // back under request code 1 and is inserted in parentheses.
        Intent intent = new Intent(this, UnitConversions.class);

        intent.putExtra("value", "1");
        intent.putExtra("quantity", "Constants");
        try {           
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {

            showLongToast(e.getMessage() +
                            "  Crash was prevented. Please report to developer " +
                            "how it happened so that it could be fixed.");
            // resultView is whichever label getCurrentEditText set last.
            resultView.setText(e.getMessage());
        }

    }  // end method showConstants



    // ---------------------------------------------------------------
    // Store current expression and result
    // ---------------------------------------------------------------
    public void store(View v) {

		// Saves the focused row's expression and result for recall. The result text is normalised
		// so it can be typed back in as an expression.
		currentEditText = this.getCurrentEditText();
		ExpressionRow gevEntry = (GraphEntryView) currentEditText.getParent().getParent();
		vibrate(20); // 20 millisec.
			
		// update display
		((GraphEntryView) (currentEditText = this.getCurrentEditText()).getParent().getParent()).updateDisplay();
		String currentExpr = gevEntry.trimExpression(currentEditText.getText().toString());
		String currentEquation = "" + gevEntry.resultLabel.getText();
	    // Commas are dropped and every "E" becomes "*10^"; for example, "1,234.5E3" becomes
	    // "1234.5*10^3", which can be parsed as an expression.
	    currentEquation = currentEquation.replace(",", "");
		currentEquation = currentEquation.replace("E", "*10^");
		String result = currentEquation;

		ExpressionRow gevEntry1 = (GraphEntryView) currentEditText.getParent().getParent();
		// classifyExpression picks what to store. 0 keeps the whole label, 1 keeps only the text
		// after "=", and 2 and 4 store the expression itself. Any other value keeps the normalised
		// label unchanged.
		int whichEndsin2 = ((GraphEntryView) currentEditText.getParent().getParent()).classifyExpression(currentExpr); 
		switch (whichEndsin2) {
			case 0: // normal math expression
				result = currentEquation;
				result = ExpressionEvaluator.parenthesizeIfNeeded(result);
				currentExpr = ExpressionEvaluator.parenthesizeIfNeeded(currentExpr);
				break;
			// Example: a label "y = 12.5" stores "12.5", wrapped in parentheses if
			// parenthesizeIfNeeded decides so.
			case 1:
				result = currentEquation;
		        result = result.substring(result.indexOf("=") + 1).trim();
				result = ExpressionEvaluator.parenthesizeIfNeeded(result);
				currentExpr = ExpressionEvaluator.parenthesizeIfNeeded(currentExpr);
				break;
			case 2:
				result = currentExpr;
				break;
			// Case 4 also prefixes the stored expression with ";  ".
			case 4:
				result = currentExpr;
				currentExpr = ";  " + currentExpr;
				break;
			default:
				break;
		}

    	
		this.storedExpression = currentExpr; // Store expression or "Ans".
		this.storedResult = result;  // Store last used result value.

		String strAlertMessage;
		// The toast starts with the label of the row's mode checkbox.
		strAlertMessage =  "" + gevEntry1.modeCheckBox.getText() + "  Result & (Expression) stored";
		showShortToast(strAlertMessage);
		
    }  // end method store



	
	/**
	 * Scales the red, green and blue channels by factor, keeps alpha, and caps each channel at
	 * 255. Example: (200, 100, 50) with 0.8 gives (160, 80, 40). A factor above 1 lightens the
	 * color until a channel reaches 255.
	 */
	static public int darkenColor(int color, float factor) {

	    int a = Color.alpha( color );
	    int r = Color.red( color );
	    int g = Color.green( color );
	    int b = Color.blue( color );

	    r = Math.round( r * factor ); 
	    g = Math.round( g * factor ); 
	    b = Math.round( b * factor ); 

	    return Color.argb( a, 
	        Math.min( r, 255 ),  
	        Math.min( g, 255 ),
	        Math.min( b, 255 ) );
	}



    // ----------------------------------------------
    // method showLongToast
    // ----------------------------------------------
    public final void showLongToast (String strMessage) {
			Toast aToast1 = Toast.makeText(Calculator.this, strMessage,
					Toast.LENGTH_LONG);
			aToast1.show();
    }  // method showLongToast



    // ----------------------------------------------
    // Vibrate for so many milli-seconds if on
    // ----------------------------------------------
    public void vibrate(int milliseconds) {

    	// Vibrates only when ExpressionRow.vibrationEnabled is set. From API 26 it uses a one-shot
    	// VibrationEffect with amplitude 10 on the 1 to 255 scale; older versions use the plain
    	// duration call.
    	if (ExpressionRow.vibrationEnabled == true) 
    	{
    		Vibrator v = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean hasVibrator = (getSystemService(Context.VIBRATOR_SERVICE) != null);
    		if (hasVibrator && v != null) {
    		  int vibeStrength = 10;
    		  v.vibrate(VibrationEffect.createOneShot(milliseconds, vibeStrength));
    		}
    		}
    		else {
    			if (v != null) v.vibrate(milliseconds);
    		}
    	}  
	}  // end vibrate method


    // ------------------------------------------------------------------
    // A short toast to produce brief pop up message.
    // ------------------------------------------------------------------
    public final void showShortToast (String strMessage) {

            Toast aToast1 = Toast.makeText(Calculator.this, strMessage,
                            Toast.LENGTH_SHORT);
            aToast1.show();

    }  // method showShortToast



    /**
     * getCurrentEditText
     * Returns the active expressionInput and updates the current result label.
     * @return currentEditText
     */
    public EditText getCurrentEditText() {

    	// Resolves PanelList.focusIndex to a row and repairs the index on the way: -1 rebuilds the
    	// list and selects row 0.
    	int index = PanelList.focusIndex;
    	int i = 0;
    	if (index == -1) {
    		panelList.rebuild();
    		PanelList.focusIndex = 0;
    		index = 0;
    	}
    	// A focus index equal to the row count or to panelCount falls back to row 0 and resets
    	// focusIndex to 0. Any other index is used as it is.
    	if (index != panelList.size() && index != panelList.panelCount) {
    		i = index;
    	}
    	else {
    		PanelList.focusIndex = 0;
    	}
    	// Side effects: currentEditText and resultView are reassigned and the row's field gets
    	// focus, so every caller sees both fields pointing at this row.
    	currentEditText = panelList.get(i).expressionInput;
    	resultView = ((GraphEntryView) currentEditText.getParent().getParent()).resultLabel;
    	Button storeButton = ((GraphEntryView) currentEditText.getParent().getParent()).storeButton;
    	currentEditText.requestFocus();

        return currentEditText;
	}

	

	/**
	 * Updates the text and hint colors of every expression row.
	 */
	public void updateExpressionColors() {
       
		// update row hint color
        for (int g = 0; g < panelList.size(); g++) {
        	// Uses the ExpressionRow color statics as set by onCreate or the color menu. The
        	// store-button accent color is not applied here.
        	panelList.get(g).expressionInput.setTextColor(ExpressionRow.exprTextColor);
        	panelList.get(g).expressionInput.setHintTextColor(ExpressionRow.hintColor);
            panelList.get(g).resultLabel.setTextColor(ExpressionRow.resultTextColor);
        }
	}

    
    
   /**
     * refreshDisplay
	 */
	public void refreshDisplay() {

		// Falls back to row 0 when no row has been targeted yet, then re-renders that row.
		if ( currentEditText == null ) currentEditText = panelList.get(0).expressionInput;
		
		((GraphEntryView)currentEditText.getParent().getParent()).updateDisplay();

	} // end refreshDisplay



	// ---------------------------------------------------------------------------------
	// applyFunctionBackgrounds: apply background color or gradient
	// to function pad.
	// ---------------------------------------------------------------------------------
	public final void applyFunctionBackgrounds() {
	   // Picks one drawable for every key in the five function rows, pFns_1 to pFns_5. It uses the
	   // same gradient and round-corner rules as applyButtonBackgrounds, with the _default
	   // variants following keypadColorId.
	   int resNoGradientNoRoundCorner;
       if ((Calculator.this.useGradientColors ) && (Calculator.this.useRoundCorners)){
    	   resNoGradientNoRoundCorner = R.drawable.function_key_gradient_round_corner;
       	}
       else if (Calculator.this.useGradientColors){
	       resNoGradientNoRoundCorner = R.drawable.function_key_gradient_no_round_corner;
       }
       else if (Calculator.this.useRoundCorners){
    	   if ( keypadColorId == R.id.mnDefault_keypad ) {
    		   resNoGradientNoRoundCorner = R.drawable.no_gradient_round_corner_default;
    	   }
    	   else {
    		   resNoGradientNoRoundCorner = R.drawable.no_gradient_round_corner;
    	   }
       	}
       else { 
    	   if ( keypadColorId == R.id.mnDefault_keypad ) {
    		   resNoGradientNoRoundCorner = R.drawable.no_gradient_no_round_corner_default;
    	   }
    	   else {
    		   resNoGradientNoRoundCorner = R.drawable.no_gradient_no_round_corner;
    	   }
       }
       LinearLayout lLayout;
       lLayout = findViewById(R.id.pFns_1);
       for (int i = 0; i < lLayout.getChildCount(); ++i) {

           View nextChild = lLayout.getChildAt(i);
           nextChild.setBackgroundResource(resNoGradientNoRoundCorner);
       }
       lLayout = findViewById(R.id.pFns_2);
       for (int i = 0; i < lLayout.getChildCount(); ++i) {

           View nextChild = lLayout.getChildAt(i);
           nextChild.setBackgroundResource(resNoGradientNoRoundCorner);
       }
       lLayout = findViewById(R.id.pFns_3);
       for (int i = 0; i < lLayout.getChildCount(); ++i) {

           View nextChild = lLayout.getChildAt(i);
           nextChild.setBackgroundResource(resNoGradientNoRoundCorner);
       }
      lLayout = findViewById(R.id.pFns_4);
      for (int i = 0; i < lLayout.getChildCount(); ++i) {

            View nextChild = lLayout.getChildAt(i);
            nextChild.setBackgroundResource(resNoGradientNoRoundCorner);
      }
      lLayout = findViewById(R.id.pFns_5);
      for (int i = 0; i < lLayout.getChildCount(); ++i) {

            View nextChild = lLayout.getChildAt(i);
            nextChild.setBackgroundResource(resNoGradientNoRoundCorner);
      }
	}  // end applyFunctionBackgrounds
	
	
	
	// ---------------------------------------------------------------
	// Move cursor one position to the left
	// ---------------------------------------------------------------
	public void moveLeft(View v) {

		// The cursor movement itself is left to the row's moveCursorLeft.
		currentEditText = this.getCurrentEditText();
		((GraphEntryView) currentEditText.getParent().getParent()).moveCursorLeft();
		
	}  // end method moveLeft



    // ------------------------------------------------------------------
    // applyStatusBarColor
    // ------------------------------------------------------------------
    public final void applyStatusBarColor() {

    	// The status bar color is the keypad color at 60%, darker than the 80% toolbar; a channel
    	// of 200 becomes 120. The flag must be set for setStatusBarColor to take effect, and any
    	// exception ends in a toast instead of propagating.
    	int colorForTitlebar = darkenColor(Calculator.this.keypadColor, 0.6f);
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
    		
    	    Window window = getWindow();
			try {
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	    	    window.setStatusBarColor(colorForTitlebar);			}
			catch (Exception e) {
            	showLongToast("(Lollipop and later): Setting status bar background color encountered conflict with your device's manufacture cusom attributes." + "   " + e.toString());
				}
    	}

    }  // end method applyStatusBarColor


    
    @Override
    public void onPause() {
        super.onPause();
        
    }

    /**
     * Syncs every check mark from the fields before the menu shows. findItem returns null for an
     * id missing from this menu, so a saved color id that is no longer in the menu throws, and the
     * default item is checked instead.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
       
    	try {
    		menu.findItem(inputWindowColorId).setChecked(true);
		} catch (Exception e) {
    		menu.findItem(R.id.mnDefault_inputWindowColor).setChecked(true);
		}
    	try {
    		menu.findItem(keypadColorId).setChecked(true);
		} catch (Exception e) {
    		menu.findItem(R.id.mnDefault_keypad).setChecked(true);
		}
        menu.findItem(R.id.mnVib).setChecked(ExpressionRow.vibrationEnabled);
        menu.findItem(R.id.mnIj).setChecked(isJforI);
        menu.findItem(R.id.mnCis).setChecked(isAngleForCis);
        menu.findItem(R.id.mnGradient).setChecked(useGradientColors);
        menu.findItem(R.id.mnRoundCorner).setChecked(useRoundCorners);

        menu.findItem(R.id.mnAutoSwipe).setChecked(autoSwipe);

        return true;
    }



	// ------------------------------------------------------------------------------------
	// Refresh the options menu on Resume
	// ------------------------------------------------------------------------------------
	@Override
	public void onResume() {

       super.onResume(); // Always call the superclass method first.
       // Makes onPrepareOptionsMenu run again, so the check marks match settings changed while
       // another screen was open.
       invalidateOptionsMenu();

	}  // end method onResume


	
	// ------------------------------------------------------------------------------------
	// Save settings and expressions on Stop
	// ------------------------------------------------------------------------------------
    @Override
 	public void onStop() {
		// Writes the state that onCreate reads, under the same keys; renaming a key on only one
		// side loses that setting. Per-row values use the row index as a key suffix.
		super.onStop();
		

        SharedPreferences inputViewPrefs1 = getSharedPreferences("setting",
                MODE_PRIVATE);

        SharedPreferences.Editor editor = inputViewPrefs1.edit();
        editor.putBoolean("useGradientColors", useGradientColors);
        editor.putBoolean("useRoundCorners", useRoundCorners);
        editor.putBoolean("isDegMod", isDegMode);
        
        editor.putInt("id_checkedNotation", notationChecked);
        editor.putInt("id_checkedDecimalPlaces", decimalPlacesChecked);
        
        editor.putInt("id_checkedInputWindowColor", inputWindowColorId);
        editor.putInt("id_checkedKeypadColor", keypadColorId);
        

	    // The row count lets onCreate rebuild the same number of rows and read back their indexed
	    // keys.
	    editor.putInt("inputArrayList_size", panelList.size());

	    editor.putInt("height_inputWindow", inputWindowHeight);
        editor.putInt("width_inputWindow_clear", clearWindowWidth);
	    editor.putInt("etExprColor", ExpressionRow.exprTextColor);
	    editor.putInt("tvResultColor", ExpressionRow.resultTextColor);
	    editor.putInt("btStoColor", ExpressionRow.colorAccent);
	    editor.putBoolean("isReset_port", PanelList.keyPadShown);
	    editor.putBoolean("isReset_land", PanelList.widthAdjusted);        
    	for(int i = 0; i < panelList.size(); i++) {
    		Editable ans = panelList.get(i).expressionInput.getText();
        	editor.putString("inputExpr" + i, "" + ans);
        	editor.putBoolean("cbExprIsChecked" + i, panelList.get(i).modeCheckBox.isChecked());
    		String savedValue = (panelList.get(i).savedValue);
        	editor.putString("resultAns" + i, "" + savedValue);
    		String lastValue = (panelList.get(i).lastValue);
        	editor.putString("ans" + i, "" + lastValue);
    		String prevValue = (panelList.get(i).prevValue);
        	editor.putString("exprAns" + i, "" + prevValue);
    	}
        editor.putInt("selectedIndex", PanelList.focusIndex);
        editor.putBoolean("isFullScreenScrolling", inputView.swipeEnabled);
    	editor.putBoolean("isVibrateOn", ExpressionRow.vibrationEnabled);
    	editor.putBoolean("isJforI", isJforI);
        editor.putBoolean("isAngleForCis", isAngleForCis);
    	editor.putBoolean("autoSwipe", autoSwipe);
    	editor.putInt("color_inputView", inputWindowColor);
    	editor.putInt("color_keypad", keypadColor);

        editor.putInt("bgResMain", 0);
    	editor.putInt("bgResExp", 0);
    	editor.putInt("bgResTrig", 0);

    	editor.putInt("lineColor", 0);
    	// apply updates the in-memory preferences at once and writes them to disk in the
    	// background.
    	editor.apply();
		
	}  // end method onStop
    

	
    /**
     * applyButtonBackgrounds runs after applyFunctionBackgrounds, so a key reached by both keeps
     * the drawable applyButtonBackgrounds gives it. Both keypad pages must already be inflated,
     * which is why KeypadPagerAdapter checks for them first.
     */
    public final void refreshBackgrounds(){
    	applyFunctionBackgrounds();
    	applyButtonBackgrounds();
    	applyClearBackgrounds();
    }  // end method refreshBackgrounds()



    /**
     * Sets the clear, store and recall keys from the same two flags. Unlike the keypad methods,
     * the plain case here does not depend on keypadColorId.
     */
    public final void applyClearBackgrounds() {

       if ((Calculator.this.useGradientColors ) && (Calculator.this.useRoundCorners)){
    	   findViewById(R.id.btClear).setBackgroundResource(R.drawable.clear_key_gradient_round_corner);
    	   findViewById(R.id.btSTO).setBackgroundResource(R.drawable.function_key_gradient_round_corner);
    	   findViewById(R.id.btRCL).setBackgroundResource(R.drawable.function_key_gradient_round_corner);
       }
       else if (Calculator.this.useGradientColors){
    	   findViewById(R.id.btClear).setBackgroundResource(R.drawable.clear_key_gradient_no_round_corner);
    	   findViewById(R.id.btSTO).setBackgroundResource(R.drawable.function_key_gradient_no_round_corner);
    	   findViewById(R.id.btRCL).setBackgroundResource(R.drawable.function_key_gradient_no_round_corner);
       }
       else if (Calculator.this.useRoundCorners){
    	   findViewById(R.id.btClear).setBackgroundResource(R.drawable.clear_key_no_gradient_round_corner);
    	   findViewById(R.id.btSTO).setBackgroundResource(R.drawable.function_key_no_gradient_round_corner);
    	   findViewById(R.id.btRCL).setBackgroundResource(R.drawable.function_key_no_gradient_round_corner);
       }
       else {
    	   findViewById(R.id.btClear).setBackgroundResource(R.drawable.clear_key_default_background);
    	   findViewById(R.id.btSTO).setBackgroundResource(R.drawable.function_key_default_background);
    	   findViewById(R.id.btRCL).setBackgroundResource(R.drawable.function_key_default_background);
       }
	}



    /**
     * Opens Quantities on the units list with a value of "1". The result comes back under request
     * code 1 and is inserted in parentheses.
     */
    public void openQuantities() {
  	  Intent myIntent1 = new Intent(this, Quantities.class);
	  myIntent1.putExtra("value", "1");
	  myIntent1.putExtra("quantity", "units");
	  try {		
	              startActivityForResult(myIntent1, 1);
	  } catch (ActivityNotFoundException e3) {

	      showLongToast(e3.getMessage() +" Crash was prevented. Please report to developer " +
	                              "how it happened so that it could be fixed.");
	      resultView.setText(e3.getMessage());
	  }
  }



	/**
	 * Copies isDegMode into the evaluator and labels the toggle key: deg in yellow or rad in
	 * white.
	 */
	public final void updateDegRadButton(){
		ExpressionEvaluator.degreeMode = isDegMode;
		Button btn = findViewById(R.id.tgRadDeg);
		if (isDegMode) {
			btn.setText(R.string.deg);
			btn.setTextColor(Color.YELLOW);
		}
		else {
			btn.setText(R.string.rad);
			btn.setTextColor(Color.WHITE);
		}
	}
	

    /**
     * Unlicensed use only shows a toast. Otherwise the row's expression type is refreshed from its
     * current text before the stat graph opens, so the graph works from what was last typed.
     */
    public void  showGraphStat(View v) {

        // Trial message if user is not licensed to view graph or use table stat spreadsheet.
        if (!this.isLicensed) {
            String message = "Not licensed to use. Calculator is running with limited capability.";
            showShortToast(message);
            return;
        }

        currentEditText = this.getCurrentEditText();
		  GraphEntryView gevEntry = (GraphEntryView) currentEditText.getParent().getParent();
		  gevEntry.setExpressionType(gevEntry.getExpr());
		  gevEntry.openStatGraph();

  }  // end method showGraphStat


	// execute showConstants (converter) method
	public  void showQuantities(View v) {
		  openQuantities();

	  }  // end method showQuantities


	/**
	 * From API 24 the flag form is used; FROM_HTML_MODE_LEGACY matches the parsing of the older
	 * single-argument call.
	 */
	public static Spanned fromHtml(String source) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
		} else {
			return Html.fromHtml(source);
		}
	}

    
    
    // Adapter for the keypad pages
    public class KeypadPagerAdapter extends PagerAdapter {

            public LayoutInflater inflater;

            public KeypadPagerAdapter(Context context) {

            	inflater = LayoutInflater.from(context);

            }  // end KeypadPagerAdapter constructor



            @Override
            public int getCount() {
                    return keypadLayouts.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                    // instantiateItem returns the page view itself, so the key object and the view
                    // are the same instance.
                    return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                    // The page is inflated with attachToRoot false and then added by hand, because
                    // PagerAdapter expects the adapter to add the page.
                    ViewGroup page = (ViewGroup) inflater.inflate(keypadLayouts[position], container, false);
                    container.addView(page);
                    // Keys tagged "fn" insert a function name with its parentheses, the others
                    // insert their label.
                    for (int row = 0; row < page.getChildCount(); row++) {
                        // Every direct child of a page must be a ViewGroup holding keys, or this
                        // cast throws.
                        ViewGroup keys = (ViewGroup) page.getChildAt(row);
                        for (int k = 0; k < keys.getChildCount(); k++) {
                            View key = keys.getChildAt(k);
                            key.setOnClickListener("fn".equals(key.getTag())
                                    ? new InsertAcLpClickListener(Calculator.this)
                                    : new InsertAcClickListener1(Calculator.this));
                        }
                    }
                    // Page 0, the functions pad, then replaces some of the generic click listeners
                    // with specific ones, since a view keeps only its last click listener, and
                    // adds long presses. Page 1 gives each digit key and the point key the same
                    // long-press listener.
                    if (position == 0) {
                        page.findViewById(R.id.btSigma).setOnClickListener(new GraphStatClickListener(Calculator.this));
                        page.findViewById(R.id.btConvt).setOnClickListener(new QuantitiesClickListener(Calculator.this));
                        page.findViewById(R.id.btConst).setOnClickListener(new ConstantsClickListener(Calculator.this));
                        page.findViewById(R.id.btPi).setOnLongClickListener(new AcLongPressListener1(Calculator.this));
                        page.findViewById(R.id.btExp).setOnLongClickListener(new InsertExpLongClick(Calculator.this));
                        page.findViewById(R.id.btFactorial).setOnLongClickListener(new CombinationLongClick(Calculator.this));
                        page.findViewById(R.id.btMult).setOnLongClickListener(new AppendXLongListener(Calculator.this));
                        page.findViewById(R.id.btAbs).setOnLongClickListener(new CeilLongClickListener(Calculator.this));
                    } else {
                        int[] longPressKeys = { R.id.bt0, R.id.bt1, R.id.bt2, R.id.bt3, R.id.bt4, R.id.bt5,
                                R.id.bt6, R.id.bt7, R.id.bt8, R.id.bt9, R.id.btPt };
                        for (int id : longPressKeys)
                            page.findViewById(id).setOnLongClickListener(new AcLongPressListener1(Calculator.this));
                    }
                    // onCreate restores the settings before the pages exist, so they are applied
                    // once both pages are built.
                    if (findViewById(R.id.pFns_1) != null && findViewById(R.id.pRow1) != null) {
                        // Also re-applies the j and angle labels, because a freshly inflated page
                        // shows its layout defaults.
                        refreshBackgrounds();
                        if (isJforI) ((TextView) findViewById(R.id.btI)).setText("j");
                        if (isAngleForCis) ((TextView) findViewById(R.id.btCis)).setText("\u2220");
                    }
                    return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                    // Removes the page; if the page is instantiated again, its keys are wired
                    // afresh.
                    container.removeView((View) object);
            }

    }  // end class KeypadPagerAdapter
    
} // end class Calculator
