/*
 * On long press, inserts the calculator's stored expression into the GraphEntryView two parents
 * above its current edit text, or shows a short toast when nothing is stored. The event is
 * consumed on both paths.
 */
package app.calc;

import android.view.View;

import com.mirifen.calculator.scientific.Calculator;

public class RecallLongClickListener implements View.OnLongClickListener {

    public final Calculator calculator;

    public RecallLongClickListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public boolean onLongClick(View v) {
        if (calculator.storedExpression.equals("")) {
            calculator.showShortToast("No expression was stored");
        } else {
            calculator.currentEditText = calculator.getCurrentEditText();
            ((GraphEntryView) calculator.currentEditText.getParent().getParent()).insertText(calculator.storedExpression);
        }
        return true;
    }
}
