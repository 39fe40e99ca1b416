/*
 * A tap flips the calculator between degree and radian mode and updates the mode button. It then
 * re-shows the complex result of the row that owns the current edit text.
 */
package app.calc;

import android.view.View;

import com.mirifen.calculator.scientific.Calculator;

public class ToggleModeClickListener implements View.OnClickListener {
    public final Calculator calculator;

    public ToggleModeClickListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void onClick(View view) {
        this.calculator.isDegMode ^= true;
        this.calculator.updateDegRadButton();
        this.calculator.currentEditText = this.calculator.getCurrentEditText();
        ((GraphEntryView) this.calculator.currentEditText.getParent().getParent()).showComplexResult();
    }
}
