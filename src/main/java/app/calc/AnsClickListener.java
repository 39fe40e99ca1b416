/*
 * Handles a tap on a row's store button after a vibration. When the button reads "Ans", it shows
 * the stored value, or a hint toast if lastValue is empty. When the label contains "?", it
 * refreshes the row and shows the row's error message in the error colour.
 */
package app.calc;

import android.view.View;

import com.mirifen.calculator.scientific.Calculator;

public class AnsClickListener implements View.OnClickListener {
    public final GraphEntryView row;

    public AnsClickListener(GraphEntryView graphEntryView) {
        this.row = graphEntryView;
    }

    @Override
    public void onClick(View view) {
        ExpressionRow.vibrate(this.row.vibrationStrength);
        CharSequence charSequence = this.row.storeButton.getText();
        if (charSequence.toString().trim().equals("Ans")) {
            if (this.row.lastValue.equals("")) {
                this.row.showToast("No value previously assigned to this \"Ans\". LONG press \"Ans\" to assign the current result to it.");
            } else {
                this.row.showAns();
            }
        } else if (charSequence.toString().trim().contains("?")) {
            this.row.updateDisplay();
            this.row.resultLabel.setTextColor(this.row.errorColor);
            this.row.resultLabel.setText(this.row.errorMessage);
            // The HTML-rendered form of the same message replaces the plain text set on the line
            // above.
            this.row.resultLabel.setText(Calculator.fromHtml(this.row.errorMessage));
        }
    }
}
