/*
 * Handles a click that adds a row after this panel. It works like AddRowClick, except that it
 * vibrates through the static ExpressionRow.vibrate with Calculator.vibrationDuration rather than
 * a fixed 20 ms, and it locks insertButton instead of addButton. The row and the Calculator are
 * fixed at construction.
 */
package app.calc;

import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

import com.mirifen.calculator.scientific.Calculator;

public class AddRowClickListener implements OnClickListener {
		public final ExpressionRow panel;
	    public final Calculator calculator;
	    public AddRowClickListener(ExpressionRow panel, Calculator calculator) {
	    	 this.panel = panel;
	    	 this.calculator = calculator;
		}
	    @Override
	    public void onClick(View v) {
	    	// Vibration comes first, so the user gets feedback even when adding the row then
	    	// fails.
	    	ExpressionRow.vibrate(Calculator.vibrationDuration);
	    	ExpressionRow.unusedFlag = true;
	    	try {
	    		panel.addRowAfter();
				// The button is disabled only if addRowAfter succeeds, but the re-enable below is
				// posted either way.
				panel.insertButton.setEnabled(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	
			// The Handler posts to the calling thread's looper. insertButton is enabled again
			// after 500 ms.
			final Handler updateHandler = new Handler();
			
			// Re-enable the button shortly after to block repeated taps.
			updateHandler.postDelayed(new Runnable(){
				@Override
				public void run() {
					panel.insertButton.setEnabled(true);
				}
			}, 500);
		}
}
