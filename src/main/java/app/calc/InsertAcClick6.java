/*
 * Forwards every click to the calculator's insertAC_LP method; the clicked view tells that method
 * which button was pressed.
 */
package app.calc;

import android.view.View;
import android.view.View.OnClickListener;

import com.mirifen.calculator.scientific.Calculator;

public class InsertAcClick6 implements OnClickListener {
		public final Calculator instance;
		public InsertAcClick6(Calculator calculator) {
			this.instance = calculator;
		}
	    @Override
	    public void onClick(View v) {
	    	instance.insertAC_LP(v);
		}
}
