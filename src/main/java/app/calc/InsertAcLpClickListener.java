/*
 * Forwards a tap on its view to the calculator's insertAC_LP handler, passing the tapped view
 * along.
 */
package app.calc;

import android.view.View;

import com.mirifen.calculator.scientific.Calculator;

public class InsertAcLpClickListener implements View.OnClickListener {
    public final Calculator calculator;

    public InsertAcLpClickListener(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void onClick(View view) {
        this.calculator.insertAC_LP(view);
    }
}
