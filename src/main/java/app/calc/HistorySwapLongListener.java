package app.calc;

import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import com.mirifen.calculator.scientific.Calculator;

import java.util.ArrayList;

/**
 * Long press alternates on the static Calculator.isDarkTheme flag: the first press saves and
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
        if (!Calculator.isDarkTheme) {
            // Save every expression and clear the panels
            this.calculator.stringList = new ArrayList<>();
            while (i < this.calculator.expressionPager.panelCount) {
                Editable editable = ((GraphEntryView) this.calculator.expressionPager.get(i)).expressionInput.getText();
                TextView textView = ((GraphEntryView) this.calculator.expressionPager.get(i)).resultLabel;
                this.calculator.stringList.add(editable.toString());
                editable.clear();
                textView.setText("");
                editable.append((CharSequence) "");
                i++;
            }
            // Flipping the flag sends the next long press to the restore branch below.
            Calculator.isDarkTheme ^= true;
            return true;
        }
        // Restore the saved expressions
        for (int i2 = 0; i2 < Math.min(this.calculator.expressionPager.panelCount, this.calculator.stringList.size()); i2++) {
            Editable editable2 = ((GraphEntryView) this.calculator.expressionPager.get(i2)).expressionInput.getText();
            editable2.clear();
            editable2.append((CharSequence) this.calculator.stringList.get(i2));
        }
        Calculator.isDarkTheme ^= true;
        return true;
    }
}
