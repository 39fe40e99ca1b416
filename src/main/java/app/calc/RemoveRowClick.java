/*
 * Click handler that vibrates for 20 ms through its Calculator and then hands its own row to the
 * static ExpressionRow.removeRow, so the removal logic stays in ExpressionRow.
 */
package app.calc;

import android.view.View;
import android.view.View.OnClickListener;

import com.mirifen.calculator.scientific.Calculator;

public class RemoveRowClick implements OnClickListener {
		public final Calculator calculator;
		public final ExpressionRow panel;
	    public RemoveRowClick(ExpressionRow panel,
				Calculator calculator) {
	    	this.panel = panel;
	    	this.calculator = calculator;
		}
	    @Override
	    public void onClick(View v) {
	    	// Calls vibrate(20), then removes this panel's row through ExpressionRow.
	    	calculator.vibrate(20);
	    	ExpressionRow.removeRow(panel);
		}
}
