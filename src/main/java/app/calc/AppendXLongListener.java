/*
 * On long press, refreshes the calculator's current edit text and inserts "x" into the
 * GraphEntryView two parents above it; the press is always consumed.
 */
package app.calc;

import android.view.View;

import com.mirifen.calculator.scientific.Calculator;

public class AppendXLongListener implements View.OnLongClickListener {
    public final Calculator calculator;

    public AppendXLongListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public boolean onLongClick(View view) {
        this.calculator.currentEditText = this.calculator.getCurrentEditText();
        ((GraphEntryView) this.calculator.currentEditText.getParent().getParent()).insertText("x");
        return true;
    }
}
