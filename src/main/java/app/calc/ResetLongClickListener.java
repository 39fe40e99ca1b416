package app.calc;

import android.view.View;

import com.mirifen.calculator.scientific.Calculator;

/**
 * Long-click listener that calls applyResult on the expression row
 */
public class ResetLongClickListener implements View.OnLongClickListener {
    public final ExpressionRow handler;
    public final Calculator calculator;

    public ResetLongClickListener(ExpressionRow handler, Calculator calculator) {
        this.handler = handler;
        this.calculator = calculator;
    }

    /**
     * Returning true consumes the long press, so no ordinary click follows. The view is ignored;
     * the row passed in is used.
     */
    @Override
    public boolean onLongClick(View v) {
        handler.applyResult();
        return true;
    }
}
