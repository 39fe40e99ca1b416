/*
 * Forwards a long press on its view to the calculator's insertAC_Long handler and always reports
 * the press as consumed.
 */
package app.calc;

import android.view.View;

import com.mirifen.calculator.scientific.Calculator;

public class AcLongPressListener6 implements View.OnLongClickListener {
    public final Calculator calculator;

    public AcLongPressListener6(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public boolean onLongClick(View view) {
        this.calculator.insertAC_Long(view);
        return true;
    }
}
