/*
 * Handles a click on a row's add button: it vibrates for 20 ms through the Calculator, sets
 * ExpressionRow.unusedFlag and asks the panel to add a row after itself. It then locks the panel's
 * addButton for half a second.
 */
package app.calc;

import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

import com.mirifen.calculator.scientific.Calculator;

/**
 * Keeps only the row and the Calculator it was built with, so one instance serves one row.
 */
public class AddRowClick implements OnClickListener {
	public final ExpressionRow panel;
	public final Calculator calculator;
    public AddRowClick(ExpressionRow panel, Calculator calculator) {
    	this.panel = panel;
		this.calculator = calculator;
	}
    @Override
    public void onClick(View v) {
    	calculator.vibrate(20);
    	ExpressionRow.unusedFlag = true;
    	try {
			panel.addRowAfter();
			// The button is disabled only if addRowAfter succeeds, but the re-enable below is
			// posted either way.
			panel.addButton.setEnabled(false);
		} catch (Exception e) {
			// Any exception from addRowAfter is printed and dropped, so the click never propagates
			// it to the view system.
			e.printStackTrace();
		}
    	
		// The Handler posts to the calling thread's looper. The button is enabled again after 500
		// ms.
		final Handler updateHandler = new Handler();
		
		// Re-enable the button shortly after to block repeated taps.
		updateHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				panel.addButton.setEnabled(true);
			}
		}, 500);
	}
}
