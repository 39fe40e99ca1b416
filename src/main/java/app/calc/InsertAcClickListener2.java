/*
 * Forwards a tap on its view to the calculator's insertAC handler, passing the tapped view along.
 */
package app.calc;

import android.view.View;

import com.mirifen.calculator.scientific.Calculator;

public class InsertAcClickListener2 implements View.OnClickListener {
    public final Calculator calculator;

    public InsertAcClickListener2(Calculator calculator) {
        this.calculator = calculator;
    }

    @Override
    public void onClick(View view) {
        this.calculator.insertAC(view);
    }
}
