/*
 * On a long press, finishes editing in the row owning the current edit text, then puts the cursor
 * at the end of the expression. The length is read after onEditDone runs.
 */
package app.calc;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.mirifen.calculator.scientific.Calculator;

public class SelectEndLongClick implements OnLongClickListener {
	    public final Calculator instance;
		public SelectEndLongClick(Calculator calculator) {
			this.instance = calculator;
		}
		@Override
		public boolean onLongClick(View v) {
			instance.currentEditText = instance.getCurrentEditText();
			GraphEntryView panel = (GraphEntryView) instance.currentEditText.getParent().getParent();
			panel.onEditDone();
			panel.expressionInput.setSelection(panel.getExpr().length());
			return true;
		}
}
