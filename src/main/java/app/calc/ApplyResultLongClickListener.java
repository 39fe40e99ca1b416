/*
 * Gives one ExpressionRow a long-press action that applies its result. It holds the row and the
 * Calculator given at construction, and only the row is used when the press arrives.
 */
package app.calc;

import android.view.View;

import com.mirifen.calculator.scientific.Calculator;

/**
 * Long-click listener that calls applyResult on the expression row
 */
public class ApplyResultLongClickListener implements View.OnLongClickListener {
    public final ExpressionRow panel;
    public final Calculator calculator;

    public ApplyResultLongClickListener(ExpressionRow panel, Calculator calculator) {
        this.panel = panel;
        this.calculator = calculator;
    }

    /**
     * Returning true consumes the long press, so no ordinary click follows. The view is ignored;
     * the row passed in is used.
     */
    @Override
    public boolean onLongClick(View v) {
        panel.applyResult();
        return true;
    }
}
