/*
 * Long press refreshes the calculator's current edit text and moves the cursor of the owning
 * GraphEntryView's input field to its start; the press is always consumed.
 */
package app.calc;

import android.view.View;

import com.mirifen.calculator.scientific.Calculator;

public class SelectStartLongListener implements View.OnLongClickListener {
    public final Calculator calculator;

    public SelectStartLongListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public boolean onLongClick(View view) {
        this.calculator.currentEditText = this.calculator.getCurrentEditText();
        ((GraphEntryView) this.calculator.currentEditText.getParent().getParent()).expressionInput.setSelection(0);
        return true;
    }
}
