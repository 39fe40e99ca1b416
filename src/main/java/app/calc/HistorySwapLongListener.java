package app.calc;

import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.mirifen.calculator.scientific.Calculator;

import java.util.ArrayList;

/**
 * Long press alternates on the static Calculator.panelsBlanked flag: the first press saves and
 * blanks every panel, and the next press restores them.
 */
public class HistorySwapLongListener implements View.OnLongClickListener {
    public final Calculator calculator;

    public HistorySwapLongListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public boolean onLongClick(View view) {
        int i = 0;
        if (!Calculator.panelsBlanked) {
            // Save every expression and clear the panels
            this.calculator.savedInputs = new ArrayList<>();
            while (i < this.calculator.panelList.panelCount) {
                Editable editable = this.calculator.panelList.get(i).expressionInput.getText();
                TextView textView = this.calculator.panelList.get(i).resultLabel;
                this.calculator.savedInputs.add(editable.toString());
                editable.clear();
                textView.setText("");
                editable.append("");
                i++;
            }
            // Flipping the flag sends the next long press to the restore branch below.
            Calculator.panelsBlanked ^= true;
            return true;
        }
        // Restore the saved expressions
        for (int i2 = 0; i2 < Math.min(this.calculator.panelList.panelCount, this.calculator.savedInputs.size()); i2++) {
            Editable editable2 = this.calculator.panelList.get(i2).expressionInput.getText();
            editable2.clear();
            editable2.append(this.calculator.savedInputs.get(i2));
        }
        Calculator.panelsBlanked ^= true;
        return true;
    }
}
