/*
 * Passes clicks to the calculator's deleteRight method with the clicked view, keeping no state of
 * its own.
 */
package app.calc;

import android.view.View;
import android.view.View.OnClickListener;

import com.mirifen.calculator.scientific.Calculator;

public class DeleteRightClick implements OnClickListener {
	
	    public final Calculator instance;
		public DeleteRightClick(Calculator calculator) {
			this.instance = calculator;
		}
	    @Override
	    public void onClick(View v) {
	    	instance.deleteRight(v);
		}
}
