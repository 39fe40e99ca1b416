/*
 * Moves focus back to the row's expression input whenever the attached check box changes state,
 * whether it becomes checked or unchecked.
 */
package app.calc;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

public class FocusOnCheckedListener implements OnCheckedChangeListener{
		public final ExpressionRow panel;
		public FocusOnCheckedListener(ExpressionRow panel) {
			this.panel = panel;
		}
		@Override
		public void onCheckedChanged(CompoundButton button, boolean checked) {
			panel.expressionInput.requestFocus();
		}
}
