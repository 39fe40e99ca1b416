/*
 * Inserts the text "E()" into the row that owns the calculator's current edit text, found two
 * parents up. Returning true consumes the long press.
 */
package app.calc;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.mirifen.calculator.scientific.Calculator;

public class InsertExpLongClick implements OnLongClickListener {
	    public final Calculator instance;
		public InsertExpLongClick(Calculator calculator) {
			this.instance = calculator;
		}
		@Override
		public boolean onLongClick(View v) {
			instance.currentEditText = instance.getCurrentEditText();
			GraphEntryView panel = (GraphEntryView) instance.currentEditText.getParent().getParent();
			panel.insertText("E()");
			return true;
		}
}
