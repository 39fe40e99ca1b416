/*
 * Forwards a tap on its view to the calculator's showQuantities handler, passing the tapped view
 * along.
 */
package app.calc;

import android.view.View;

import com.mirifen.calculator.scientific.Calculator;

public class QuantitiesClickListener implements View.OnClickListener {
    public final Calculator calculator;

    public QuantitiesClickListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void onClick(View view) {
        this.calculator.showQuantities(view);
    }
}
