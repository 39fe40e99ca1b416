package com.mirifen.calculator.scientific;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.calc.GraphEntryView;
import app.calc.PanelList;

/** Starts the calculator as the launcher does and presses its keys as a user does. */
public abstract class CalculatorTestBase {
    protected ActivityController<Calculator> controller;
    protected Calculator calculator;

    @Before
    public void startCalculator() {
        controller = Robolectric.buildActivity(Calculator.class).setup();
        calculator = controller.get();
        calculator.getWindow().getDecorView().measure(
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        calculator.getWindow().getDecorView().layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();
    }

    protected void press(int id) {
        calculator.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the first key on either keypad page whose label is the given text. */
    protected void pressKey(String label) {
        Button key = findKey(calculator.pager, label);
        if (key == null) throw new AssertionError("no key " + label);
        key.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Button findKey(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && label.equals(((Button) child).getText().toString()))
                return (Button) child;
            if (child instanceof ViewGroup) {
                Button found = findKey((ViewGroup) child, label);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected GraphEntryView focusedRow() {
        return calculator.expressionPager.get(PanelList.focusIndex);
    }

    protected String result() {
        return focusedRow().resultLabel.getText().toString();
    }
}
