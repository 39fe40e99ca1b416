/*
 * Long-press handler for one row: each long press runs that row's applyResult and reports the
 * event as handled, so no plain click follows it.
 */
package app.calc;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.mirifen.calculator.scientific.Calculator;

public class ApplyResultLongClick implements OnLongClickListener {
	public final ExpressionRow panel;
	public final Calculator calculator;
    public ApplyResultLongClick(ExpressionRow panel, Calculator calculator) {
    	this.panel = panel;
    	this.calculator = calculator;
	}
    @Override
    public boolean onLongClick(View v) {
		// Long press calls applyResult on this panel and consumes the event.
		panel.applyResult();
		return true;
    	}
}
