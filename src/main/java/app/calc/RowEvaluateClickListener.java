/*
 * A tap anywhere on the attached view calls the row's onInputChanged, with the tapped view
 * ignored.
 */
package app.calc;

import android.view.View;

public class RowEvaluateClickListener implements View.OnClickListener {
    public final GraphEntryView row;

    public RowEvaluateClickListener(GraphEntryView graphEntryView) {
        this.row = graphEntryView;
    }

    @Override
    public void onClick(View view) {
        this.row.onInputChanged();
    }
}
