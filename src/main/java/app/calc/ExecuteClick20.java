package app.calc;

import android.view.View;
import android.view.View.OnClickListener;

import com.mirifen.calculator.scientific.Calculator;

public class ExecuteClick20 implements OnClickListener {
		public final Calculator secondCalculator;
		public final ExpressionRow panel;
	    public ExecuteClick20(ExpressionRow panel,
				Calculator secondCalculator) {
	    	this.panel = panel;
	    	this.secondCalculator = secondCalculator;
		}
	    @Override
	    public void onClick(View v) {
	    	// Calls vibrate(20), then removes this panel's row through ExpressionRow.
	    	secondCalculator.vibrate(20);
	    	ExpressionRow.removeRow(panel);
		}
}
