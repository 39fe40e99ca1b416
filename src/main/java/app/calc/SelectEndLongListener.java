/*
 * Long press refreshes the calculator's current edit text and finds the GraphEntryView two parents
 * above it. It then puts that row's cursor at the end of the expression, at the length returned by
 * getExpr.
 */
package app.calc;

import android.view.View;

import com.mirifen.calculator.scientific.Calculator;

public class SelectEndLongListener implements View.OnLongClickListener {
    public final Calculator calculator;

    public SelectEndLongListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public boolean onLongClick(View view) {
        this.calculator.currentEditText = this.calculator.getCurrentEditText();
        GraphEntryView graphEntryView = (GraphEntryView) this.calculator.currentEditText.getParent().getParent();
        graphEntryView.expressionInput.setSelection(graphEntryView.getExpr().length());
        return true;
    }
}
