/*
 * Restores the last removed row when the user long-presses the remove button of the row now
 * standing at the removed index. It relies on static state left by the removal:
 * Calculator.removedInput and the removed last, previous and saved values,
 * ExpressionRow.removedIndex and lastRowRemoved, and PanelList.focusIndex. It inserts a fresh row
 * before this one, copies the saved values and text into the row at focusIndex and focuses it. It
 * then overwrites removedInput, so each removal can be restored at most once.
 */
package app.calc;

import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.Toast;

import com.mirifen.calculator.scientific.Calculator;
import com.mirifen.calculator.scientific.R;

public class RetrieveInputLongClick implements OnLongClickListener {
		public final ExpressionRow panel;
    	public final PanelList panelList;
    	public final Calculator instance;
		public RetrieveInputLongClick(ExpressionRow panel, PanelList panelList,
				Calculator calculator) {
			this.panel = panel;
			this.panelList = panelList;
			this.instance = calculator;
		}
		@Override
		public boolean onLongClick(View v) {
			// The text "retrieved" marks the saved input as already restored, so later presses do
			// nothing.
			if(Calculator.removedInput.trim().equals("retrieved"))
				return true;
			// Takes the remove button's grandparent as this row's GraphEntryView; if the layout
			// nests the button differently, the cast throws ClassCastException.
			GraphEntryView currentPanel = (GraphEntryView) panel.removeButton.getParent().getParent();
			// Only the panel now sitting at the index of the last removed row can restore it.
			if(!(panelList.indexOf(currentPanel) == ExpressionRow.removedIndex)){
				// The warning ends the press without touching any state, so the user can still
				// long-press the right row later.
				Toast.makeText(instance, "Must long press " + panel.getResources().getString(R.string.delete_cross)
						 + " on the same position as the deleted input/output panel.", Toast.LENGTH_LONG).show();
				return true;
			}
    		try {
				// A failure here is only logged, and the restore steps below still run.
				panel.addRowBefore();
			} catch (Exception e) {
				e.printStackTrace();
			}
    		// If the last row was removed, the target is the panel after removedIndex. Otherwise
    		// the current focusIndex is used.
    		if(ExpressionRow.lastRowRemoved){
    			// Example: with removedIndex 2 and the last row removed, the restored values go to
    			// the row at index 3.
    			PanelList.focusIndex = ExpressionRow.removedIndex+1;
    		}
    		// The same focusIndex row receives the saved last, previous and saved values and the
    		// saved text, and then takes focus.
    		panelList.get(PanelList.focusIndex).lastValue = Calculator.removedLastValue;
    		panelList.get(PanelList.focusIndex).prevValue = Calculator.removedPrevValue;
    		panelList.get(PanelList.focusIndex).savedValue = Calculator.removedSavedValue;
    		panelList.get(PanelList.focusIndex).expressionInput.setText(Calculator.removedInput);
    		panelList.get(PanelList.focusIndex).expressionInput.requestFocus();
    		// Marks the restore as done so repeated long presses are ignored.
    		Calculator.removedInput = "retrieved";
	    	return true;
		}
}
