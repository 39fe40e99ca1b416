/*
 * On long press, inserts ceil() into the GraphEntryView two parents above the calculator's current
 * edit text, turns the pager to page 1 when autoSwipe is set, and consumes the event.
 */
package app.calc;

import android.view.View;

import com.mirifen.calculator.scientific.Calculator;

public class CeilLongClickListener implements View.OnLongClickListener {

    public final Calculator calculator;

    public CeilLongClickListener(Calculator calculator) {this.calculator = calculator;}

    @Override
    public boolean onLongClick(View v) {
        calculator.currentEditText = calculator.getCurrentEditText();
        ((GraphEntryView) calculator.currentEditText.getParent().getParent()).insertText("ceil()");
        if (calculator.autoSwipe)
            calculator.pager.setCurrentItem(1);
        return (true);
    }
}
