/*
 * Forwards each click to the calculator's store method, along with the view that was clicked.
 */
package app.calc;

import android.view.View;
import android.view.View.OnClickListener;

import com.mirifen.calculator.scientific.Calculator;

public class StoreClick implements OnClickListener {
	    public final Calculator instance;
		public StoreClick(Calculator calculator) {
			this.instance = calculator;
		}
	    @Override
		public void onClick(View v) {
			instance.store(v);
		}
}
