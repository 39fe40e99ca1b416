/*
 * Handles touches on a row's expression field: each event goes to the view, and the soft keyboard
 * is hidden. On finger-up the row becomes the focused one: the display is refreshed, the row index
 * goes into PanelList.focusIndex, and the field becomes the calculator's current edit text. The
 * expression is then reclassified, the input view is scrolled if the result label is out of sight,
 * and a multi-line result is shortened.
 */
package app.calc;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mirifen.calculator.scientific.Calculator;

public class ExpressionTouchListener implements View.OnTouchListener {
    public final GraphEntryView row;

    public ExpressionTouchListener(GraphEntryView graphEntryView) {
        this.row = graphEntryView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The view handles the event itself here, because the listener returns true for every
        // event and so no other handling follows.
        view.onTouchEvent(event);
        InputMethodManager imm;
        try {
            imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        } catch (Exception e) {
            imm = (InputMethodManager) this.row.calculator.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Every action but ACTION_UP is consumed without further work.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                this.row.updateDisplay();
                PanelList.focusIndex = this.row.rowIndex;
                this.row.calculator.currentEditText = this.row.expressionInput;
                this.row.expressionInput.setError(null);
                this.row.setExpressionType(this.row.getExpr());
                // Scrolling applies only in portrait with swipe enabled. The input view moves down
                // by the label height plus 12 density-scaled pixels; for example, a 40 px label at
                // density 2.0 scrolls 64 px.
                if (this.row.calculator.inputView.swipeEnabled && !this.row.calculator.isLandscape) {
                    Rect r = new Rect();
                    this.row.calculator.inputView.getHitRect(r);
                    if (!this.row.resultLabel.getLocalVisibleRect(r)) {
                        this.row.calculator.inputView.scrollBy(0, (int) (this.row.resultLabel.getHeight() + (Calculator.screenDensity * 12.0f)));
                    }
                }
                // A multi-line result with no error is cut to 15 characters, with a "..." marker
                // whenever something was cut.
                if (this.row.resultLabel.getLineCount() > 1 && this.row.errorMessage.equals("")) {
                    CharSequence text = this.row.resultLabel.getText();
                    int len = text.length();
                    CharSequence shortened = text.subSequence(0, Math.min(len, 15));
                    if (len > 15) {
                        shortened = shortened + "...";
                    }
                    this.row.resultLabel.setText(shortened);
                    return true;
                } else if (this.row.resultLabel.getLineCount() <= 1) {
                    return true;
                } else {
                    this.row.resultLabel.setText("...");
                    this.row.storeButton.setText(Calculator.fromHtml(this.row.ansHtmlPrompt));
                    return true;
                }
            default:
                return true;
        }
    }
}
