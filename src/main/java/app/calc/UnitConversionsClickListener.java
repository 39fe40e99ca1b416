/*
 * Forwards a tap on its view to the Quantities screen's showUnitConversions handler, passing the
 * tapped view along.
 */
package app.calc;

import android.view.View;

import com.mirifen.calculator.scientific.Quantities;

public class UnitConversionsClickListener implements View.OnClickListener {
    public final Quantities quantities;

    public UnitConversionsClickListener(Quantities quantities) {
        this.quantities = quantities;
    }

    @Override
    public void onClick(View view) {
        this.quantities.showUnitConversions(view);
    }
}
