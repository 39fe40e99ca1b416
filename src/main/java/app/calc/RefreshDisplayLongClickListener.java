/*
 * Long-press handler that calls refreshDisplay on the Calculator it was built with. It ignores
 * which view was pressed and keeps no state beyond that one reference.
 */
package app.calc;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.mirifen.calculator.scientific.Calculator;

public class RefreshDisplayLongClickListener implements OnLongClickListener {
	    public final Calculator instance;
		public RefreshDisplayLongClickListener(Calculator calculator) {
			this.instance = calculator;
		}
		@Override
		public boolean onLongClick(View v) {
			// Long press refreshes the display. Returning true stops a click from also firing.
			instance.refreshDisplay();
			return true;
		}
}
