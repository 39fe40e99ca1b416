/*
 * Passes each click on its attached view straight to the calculator's insertAC_LP, handing over
 * the clicked view; the calculator is set once at construction.
 */
package app.calc;

import android.view.View;

import com.mirifen.calculator.scientific.Calculator;

/**
 * Click listener that calls insertAC_LP
 */
public class AcInsertClickListenerAlt implements View.OnClickListener {
    public final Calculator calculator;

    public AcInsertClickListenerAlt(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void onClick(View view) {
        calculator.insertAC_LP(view);
    }
}
