/*
 * Clears a row's error state as its expression field is edited. Only while autoScale is set, it
 * also refreshes the row's display on every text change. The field's error marker is removed after
 * each change.
 */
package app.calc;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;

public class ExpressionTextWatcher implements TextWatcher {
    public final GraphEntryView row;

    public ExpressionTextWatcher(GraphEntryView graphEntryView) {
        this.row = graphEntryView;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        this.row.expressionInput.setError(null);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Any edit drops the stored error message and recentres the result label.
        this.row.errorMessage = "";
        this.row.resultLabel.setGravity(Gravity.CENTER);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (!this.row.autoScale) {
            return;
        }
        this.row.updateDisplay();
    }
}
