/*
 * Forwards a tap on its view to the calculator's showConstants handler, passing the tapped view
 * along.
 */
package app.calc;

import android.view.View;

import com.mirifen.calculator.scientific.Calculator;

public class ConstantsClickListener implements View.OnClickListener {
    public final Calculator calculator;

    public ConstantsClickListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void onClick(View view) {
        this.calculator.showConstants(view);
    }
}
