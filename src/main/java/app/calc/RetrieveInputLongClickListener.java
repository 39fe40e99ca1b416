/*
 * Restores the text of the last removed row when its remove button is long-pressed at the position
 * the row was removed from. It follows the same steps as RetrieveInputLongClick: a guard on
 * Calculator.removedInput, a position check against ExpressionRow.removedIndex, an insert before
 * this row, and a write to the row at PanelList.focusIndex. It locates the row through
 * deleteButton rather than removeButton.
 */
package app.calc;

import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.Toast;

import com.mirifen.calculator.scientific.Calculator;
import com.mirifen.calculator.scientific.R;

public class RetrieveInputLongClickListener implements OnLongClickListener {
		public final ExpressionRow panel;
    	public final PanelList panelList;
    	public final Calculator instance;
		public RetrieveInputLongClickListener(ExpressionRow panel, PanelList panelList,
				Calculator calculator) {
			this.panel = panel;
			this.panelList = panelList;
			this.instance = calculator;
		}
		@Override
		public boolean onLongClick(View v) {
			// "retrieved" marks the saved input as already restored, so later presses do nothing.
			if(Calculator.removedInput.trim().equals("retrieved"))
				return true;
			// The grandparent of deleteButton must be a GraphEntryView; otherwise the cast throws.
			GraphEntryView currentPanel = (GraphEntryView) panel.deleteButton.getParent().getParent();
			// Only the panel at the removed row's index can restore it.
			if(!(panelList.indexOf(currentPanel) == ExpressionRow.removedIndex)){
				Toast.makeText(instance, "Must long press " + panel.getResources().getString(R.string.delete_cross)
						 + " on the same position as the deleted input/output panel.", Toast.LENGTH_LONG).show();
				return true;
			}
    		try {
				// A failure is only logged, and the restore continues.
				panel.addRowBefore();
			} catch (Exception e) {
				e.printStackTrace();
			}
    		// After removing the last row, the panel after removedIndex is the target.
    		if(ExpressionRow.lastRowRemoved){
    			// Example: removedIndex 0 with lastRowRemoved set makes row 1 the one that gets
    			// the text.
    			PanelList.focusIndex = ExpressionRow.removedIndex+1;
    		}
    		// Unlike RetrieveInputLongClick, this restores only the text, not the panel's stored
    		// values.
    		panelList.get(PanelList.focusIndex).expressionInput.setText(Calculator.removedInput);
    		panelList.get(PanelList.focusIndex).expressionInput.requestFocus();
    		// Replacing the saved text makes the first check in this method stop any later restore
    		// until another removal saves new input.
    		Calculator.removedInput = "retrieved";
	    	return true;
		}
}
