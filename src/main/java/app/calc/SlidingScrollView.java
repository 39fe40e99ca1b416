/*
 * A ScrollView for the calculator's input area that hides the keypad on a drag in portrait while
 * swipeEnabled is set. The keypad slides off to the left over 750 ms and is made GONE, and the
 * input window is stretched to full height. In landscape every touch is consumed with no further
 * effect.
 */
package app.calc;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.mirifen.calculator.scientific.Calculator;

public class SlidingScrollView extends ScrollView {
    public Calculator calculator;
    /**
     * Starts false, so dragging does nothing until it is set; ExpressionTouchListener also reads
     * it when deciding whether to scroll.
     */
    public boolean swipeEnabled = false;

    public SlidingScrollView(Context context, Calculator calculator) {
        super(context);
        this.calculator = calculator;
        // Full width, content height, centred horizontally.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        setLayoutParams(param);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Every touch event is also reported as a click, which goes through the performClick
        // override above.
        super.performClick();
        if (calculator.isLandscape) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                // Dragging slides the keypad out and lets the input area fill the screen
                if (!swipeEnabled) {
                    return false;
                }
                TranslateAnimation animation = new TranslateAnimation(0.0f, -Calculator.screenWidthPx, 0.0f, 0.0f);
                animation.setDuration(750);
                animation.setFillAfter(false);
                // The input window takes the space the keypad frees.
                calculator.inputWindowLayout.getLayoutParams().height = LayoutParams.MATCH_PARENT;
                this.requestLayout();
                // The animation starts only while the keypad is still shown, so later move events
                // do not replay it.
                if (calculator.keypadLayout.getVisibility() != View.GONE) {
                    calculator.keypadLayout.startAnimation(animation);
                }
                calculator.keypadLayout.setVisibility(View.GONE);
                return false;
            }
        }
        return true;
    }
}
