/*
 * Long press vibrates and copies state from the currently focused row into this row. When the
 * focus was on another row, it also moves PanelList.focusIndex here, inserts pendingLabel and
 * requests input focus.
 */
package app.calc;

import android.view.View;

import com.mirifen.calculator.scientific.Calculator;

public class RowPromoteLongListener implements View.OnLongClickListener {
    public final GraphEntryView row;

    public RowPromoteLongListener(GraphEntryView graphEntryView) {
        this.row = graphEntryView;
    }

    @Override
    public boolean onLongClick(View view) {
        ExpressionRow.vibrate(Calculator.vibrationDuration);
        this.row.applyFrom(this.row.panelList.get(PanelList.focusIndex));
        if (PanelList.focusIndex != this.row.panelList.indexOf(this.row)) {
            PanelList.focusIndex = this.row.panelList.indexOf(this.row);
            this.row.insertText(this.row.pendingLabel);
            this.row.expressionInput.requestFocus();
        }
        return true;
    }
}
