/*
 * On a long press, finishes editing in the row owning the current edit text, then moves the cursor
 * to the start of the expression. The long press is consumed by returning true.
 */
package app.calc;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.mirifen.calculator.scientific.Calculator;

public class SelectStartLongClick implements OnLongClickListener {
	    public final Calculator instance;
		public SelectStartLongClick(Calculator calculator) {
			this.instance = calculator;
		}
		@Override
		public boolean onLongClick(View v) {
			instance.currentEditText = instance.getCurrentEditText();
			GraphEntryView panel = (GraphEntryView) instance.currentEditText.getParent().getParent();
			panel.onEditDone();
			panel.expressionInput.setSelection(0);
			return true;
		}
}
