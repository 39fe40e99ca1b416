/*
 * Forwards every click on the attached view to the calculator's insertAC_LP with that view; the
 * target calculator is fixed at construction.
 */
package app.calc;

import android.view.View;

import com.mirifen.calculator.scientific.Calculator;

/**
 * Click listener that calls insertAC_LP
 */
public class AcInsertClickListener implements View.OnClickListener {
    public final Calculator calculator;

    public AcInsertClickListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void onClick(View v) {
        calculator.insertAC_LP(v);
    }
}
