/*
 * Handles a long press that reads two comma- or semicolon-separated expressions from the focused
 * row and shows C(n, r) and P(n, r) in that row's result label. The panel is found as the
 * grandparent of the calculator's current edit text. Empty input and expression types 1 and 2 are
 * rejected with a toast. Parse errors on either token end the handler with a toast prefixed "n: "
 * or "r: ".
 */
package app.calc;

import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.Toast;

import com.mirifen.calculator.scientific.Calculator;

import java.util.StringTokenizer;

public class CombinationLongClick implements OnLongClickListener {
	    public final Calculator instance;
		public CombinationLongClick(Calculator calculator) {
			this.instance = calculator;
		}
		@Override
		public boolean onLongClick(View v) {
			instance.currentEditText = instance.getCurrentEditText();
			GraphEntryView panel = (GraphEntryView) instance.currentEditText.getParent().getParent();
			if(panel.getExpr().trim().equals("")){
				Toast.makeText(panel.calculator, "Enter two numbers (or numeric expressions) separated by comma.",
						Toast.LENGTH_SHORT).show();
				return true;
			}
			// A non-zero expression type is refused here before any parsing, so only the remaining
			// types reach the tokenizer.
			if(ExpressionRow.expressionType == 1){
				Toast.makeText(panel.calculator, "FUNCTION? Enter two numbers (or numeric expressions) separated by comma.",
						Toast.LENGTH_SHORT).show();
				return true;
			}
			if(ExpressionRow.expressionType ==2){
				Toast.makeText(panel.calculator, "Parametric? Enter two numbers (or numeric expressions) separated by comma.",
						Toast.LENGTH_SHORT).show();
				return true;
			}
	        String cExp;
	 		ComplexExpression n;
	 		double result;
	 		int num1, num2;
	 		Editable txt = panel.expressionInput.getText();
	 		cExp = txt.toString();
			String delims = ",;";
			String tokenN;
			// Both ',' and ';' split the tokens, so "5;2" and "5,2" give the same n and r.
			StringTokenizer st1 = new StringTokenizer(cExp, delims);
			try{
			    tokenN = st1.nextToken();
				n = new ComplexExpression(tokenN);
			} catch (InvalidOperatorException e){
				String exceptionMsg = "n: " + e.getMessage();
	            Toast.makeText(panel.calculator, exceptionMsg, Toast.LENGTH_SHORT).show();
				return true;
			}
			String tokenR;
			ComplexExpression r;
			if (st1.hasMoreTokens()) {
				try{
				tokenR = st1.nextToken();
				r = new ComplexExpression(tokenR);
				} catch (InvalidOperatorException e){
					String exceptionMsg = "r: " + e.getMessage();
					Toast.makeText(panel.calculator.getApplicationContext(), exceptionMsg, Toast.LENGTH_SHORT).show();
		            return true;
				}
				// Put a space after the first comma and pad after a second one.
				int commaIndex = cExp.indexOf(",");
				// Tidies the visible text, e.g. "5,2" becomes "5, 2"; cExp is re-read so the next
				// search uses indexes of the edited text.
				if(commaIndex >= 0 && txt.charAt(commaIndex+1) != ' ') {
					txt.insert(commaIndex+1," ");
					cExp = txt.toString();
				}
				// A second comma gets three spaces after it, and the cursor is placed on that
				// comma.
				commaIndex = cExp.indexOf(",", commaIndex+1);
				if(commaIndex > 0){
					txt.insert(commaIndex+1, "   ");
					panel.expressionInput.setSelection(commaIndex);
				}
				String resultText = "";
				// Each expression is evaluated and only the real part is kept, truncated toward
				// zero, so 5.9 counts as 5.
				num1 = (int) n.evaluate2(n.displayExpression).real;
				num2 = (int) r.evaluate2(r.displayExpression).real;
				double combination = ExpressionEvaluator.binomial(num1, num2);
				// Permutations: num1 * (num1-1) * ... * (num1-num2+1)
				if(num1 < num2){
					result = 0.0;
				} else{
					result = 1.0;
				    for(int i = num1-num2+1; i <= num1; i++){
					result *= i;
				    }
			    }
				// An infinite or NaN result is shown as the infinity sign instead of a formatted
				// number; labels are HTML so they render blue.
				resultText = "<font color=blue>C(" + num1 + ", " + num2 + ") = </font>" 
				+ ((Double.isInfinite(combination) || Double.isNaN(combination))? "\u221E" : 
				ExpressionEvaluator.formatNumberWithStyle(combination, Calculator.decimalPlaces, Calculator.notationType));
				resultText = resultText + "<br><font color=blue>P(" + num1 + ", " + num2 + ") = </font>" 
					+ ((Double.isInfinite(result) || Double.isNaN(result))? "\u221E" : 
					ExpressionEvaluator.formatNumberWithStyle(result, Calculator.decimalPlaces, Calculator.notationType));
				panel.resultLabel.setTextColor(ExpressionRow.resultTextColor);
				panel.resultLabel.setGravity(Gravity.START);
				panel.resultLabel.setText(Calculator.fromHtml(resultText));
			  } else {
				  Toast.makeText(panel.calculator, "Enter another number (or numeric expression). Use comma to separate them. ",
							Toast.LENGTH_SHORT).show();
			}
			return true;
		}
}
