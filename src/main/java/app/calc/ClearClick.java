/*
 * Forwards each click on the view it is attached to to the calculator's clear method, passing the
 * clicked view along.
 */
package app.calc;

import android.view.View;
import android.view.View.OnClickListener;

import com.mirifen.calculator.scientific.Calculator;

public class ClearClick implements OnClickListener {
	    public final Calculator instance;
		public ClearClick(Calculator calculator) {
			this.instance = calculator;
		}
	    @Override
	    public void onClick(View v) {
	    	instance.clear(v);
		}
}
