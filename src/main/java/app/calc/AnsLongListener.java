/*
 * Handles a long press on a row's store button. When the button reads "Ans", the row's trimmed and
 * possibly parenthesized expression is classified, and type codes 1, 2, 4 and 5 are refused with a
 * toast. Any other type stores the row's saved value as the new Ans. A label containing "?" shows
 * the stored value instead, and any other label does nothing. Every branch consumes the press.
 */
package app.calc;

import android.view.View;
import android.widget.Toast;

import com.mirifen.calculator.scientific.R;

public class AnsLongListener implements View.OnLongClickListener {
    public final GraphEntryView row;

    public AnsLongListener(GraphEntryView graphEntryView) {
        this.row = graphEntryView;
    }

    @Override
    public boolean onLongClick(View view) {
        ExpressionRow.vibrate(this.row.vibrationStrength);
        CharSequence charSequence = this.row.storeButton.getText();
        if (charSequence.toString().trim().equals("Ans")) {
            String exprWithCorrections = ExpressionEvaluator.parenthesizeIfCompound(this.row.trimExpression(this.row.expressionInput.getText().toString()));
            int type = this.row.classifyExpression(exprWithCorrections);
            if (type == 1) {
                Toast.makeText(this.row.calculator, "\"Ans\" cannot be used for Functions.", Toast.LENGTH_SHORT).show();
                return true;
            } else if (type == 2) {
                Toast.makeText(this.row.calculator, "\"Ans\" cannot be used for Parametric equations.", Toast.LENGTH_SHORT).show();
                return true;
            } else if (type == 5) {
                Toast.makeText(this.row.calculator, "\"Ans\" cannot be used for list of data.", Toast.LENGTH_SHORT).show();
                return true;
            } else if (type == 4) {
                Toast.makeText(this.row.calculator, "\"Ans\" cannot be used for Points.", Toast.LENGTH_SHORT).show();
                return true;
            } else {
                Toast.makeText(this.row.calculator, this.row.savedValue, Toast.LENGTH_SHORT).show();
                // prevValue becomes the current expression with each "Ans" replaced by the old
                // prevValue, so it is computed before lastValue is overwritten.
                this.row.prevValue = ExpressionEvaluator.replaceAll(exprWithCorrections, "Ans", this.row.prevValue);
                this.row.lastValue = ExpressionEvaluator.localizeNumber(this.row.savedValue);
                // The first toast above shows savedValue as stored, while the second toast shows
                // lastValue in its localized form.
                this.row.expressionInput.setText(R.string.ans);
                Toast.makeText(this.row.calculator, "New Ans = " + this.row.lastValue + "\nExpression  = " + this.row.prevValue, Toast.LENGTH_SHORT).show();
                return true;
            }
        } else if (!charSequence.toString().trim().contains("?")) {
            return true;
        } else {
            this.row.showAns();
            return true;
        }
    }
}
