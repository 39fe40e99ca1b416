/*
 * Long press copies state from the focused row into this row. When that is another row, it also
 * inserts pendingText, takes that row's prevValue and lastValue, and moves the focus index and
 * input focus here.
 */
package app.calc;

import android.view.View;

public class RowSelectLongListener implements View.OnLongClickListener {
    public final GraphEntryView row;

    public RowSelectLongListener(GraphEntryView graphEntryView) {
        this.row = graphEntryView;
    }

    @Override
    public boolean onLongClick(View view) {
        // The focused row is captured before focusIndex changes, so the values copied below come
        // from the previously focused row.
        GraphEntryView focused = this.row.panelList.get(PanelList.focusIndex);
        this.row.applyFrom(focused);
        if (PanelList.focusIndex != this.row.panelList.indexOf(this.row)) {
            this.row.insertText(this.row.pendingText);
            this.row.prevValue = focused.prevValue;
            this.row.lastValue = focused.lastValue;
            PanelList.focusIndex = this.row.panelList.indexOf(this.row);
            this.row.expressionInput.requestFocus();
        }
        return true;
    }
}
