package app.calc;

import android.text.Editable;
import android.text.TextWatcher;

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
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Any edit drops the stored error message and recentres the result label; 17 is
        // Gravity.CENTER.
        this.row.errorMessage = "";
        this.row.resultLabel.setGravity(17);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // The display is recomputed on each keystroke only while autoScale is set.
        if (!this.row.autoScale) {
            return;
        }
        this.row.updateDisplay();
    }
}
