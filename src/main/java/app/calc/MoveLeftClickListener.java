/*
 * Routes every click on its attached view to the calculator's moveLeft with that view; the target
 * calculator is fixed at construction.
 */
package app.calc;

import android.view.View;

import com.mirifen.calculator.scientific.Calculator;

/**
 * Click listener that calls moveLeft
 */
public class MoveLeftClickListener implements View.OnClickListener {
    public final Calculator calculator;

    public MoveLeftClickListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void onClick(View v) {
        calculator.moveLeft(v);
    }
}
