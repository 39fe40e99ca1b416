/*
 * Sends each click on the attached view to the calculator's deleteLeft, passing the clicked view;
 * the calculator instance is supplied once at construction.
 */
package app.calc;

import android.view.View;

import com.mirifen.calculator.scientific.Calculator;

/**
 * Click listener that calls deleteLeft
 */
public class DeleteLeftClickListener implements View.OnClickListener {
    public final Calculator calculator;

    public DeleteLeftClickListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void onClick(View view) {
        calculator.deleteLeft(view);
    }
}
