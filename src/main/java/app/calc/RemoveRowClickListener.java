/*
 * Click handler that passes the row it was built with to the static ExpressionRow.removeRow.
 */
package app.calc;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Removes this panel's row, without the vibrate call that RemoveRowClick makes.
 */
public class RemoveRowClickListener implements OnClickListener {
		public final ExpressionRow panel;
		public RemoveRowClickListener(ExpressionRow panel) {
			this.panel = panel;
		}

		@Override
		public void onClick(View v) {
			ExpressionRow.removeRow(panel);
		}
}
