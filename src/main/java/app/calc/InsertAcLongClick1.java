/*
 * Sends a long press to the calculator's insertAC_Long method and returns true, so no ordinary
 * click follows the long press.
 */
package app.calc;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.mirifen.calculator.scientific.Calculator;

public class InsertAcLongClick1 implements OnLongClickListener {
	    public final Calculator instance;
		public InsertAcLongClick1(Calculator calculator) {
			this.instance = calculator;
		}
		@Override
		public boolean onLongClick(View v) {
			instance.insertAC_Long(v);
			return true;
		}
}
