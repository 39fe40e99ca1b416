/*
 * Hands each click to the calculator's moveRight method, passing the clicked view.
 */
package app.calc;

import android.view.View;
import android.view.View.OnClickListener;

import com.mirifen.calculator.scientific.Calculator;

public class MoveRightClick implements OnClickListener {
	    public final Calculator instance;
		public MoveRightClick(Calculator calculator) {
			this.instance = calculator;
		}
	    @Override
	    public void onClick(View v) {
	    	instance.moveRight(v);
		}
}
