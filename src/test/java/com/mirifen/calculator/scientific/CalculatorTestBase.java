/*
 * Base class for the Robolectric tests of the main screen. Before each test it resets the app
 * statics that outlive an activity and starts the calculator. It offers helpers that click,
 * long-press, type and pick menu items, and each of them idles the main looper so posted work
 * finishes before the test reads state. The focused row is found through the static
 * PanelList.focusIndex, so tests can also move focus by assigning that field directly.
 */
package com.mirifen.calculator.scientific;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.view.menu.MenuBuilder;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.calc.ExpressionRow;
import app.calc.GraphEntryView;
import app.calc.PanelList;

/** Starts the calculator as the launcher does and presses its keys as a user does. */
public abstract class CalculatorTestBase {
    /**
     * Kept so a test can take the activity through pause and stop and then call start again.
     */
    protected ActivityController<Calculator> controller;
    protected Calculator calculator;

    @Before
    public void startCalculator() {
        // The app's static state lives as long as its process; each test starts a fresh one.
        Calculator.panelsBlanked = false;
        Calculator.removedInput = "";
        Calculator.notationType = 0;
        Calculator.decimalPlaces = 4;
        ExpressionRow.lastRowRemoved = false;
        // A removedIndex of 0 with lastRowRemoved false means a restore long press on row 0 is not
        // blocked by a leftover index.
        ExpressionRow.removedIndex = 0;
        start();
    }

    /** Starts the calculator as the launcher does, with whatever the last stop saved. */
    protected void start() {
        // start() resets no statics, so a second call inside a test sees whatever the earlier stop
        // saved and whatever the test changed.
        controller = Robolectric.buildActivity(Calculator.class).setup();
        calculator = controller.get();
        // Idling runs the tasks the activity posted during setup before the test inspects any
        // view.
        ShadowLooper.idleMainLooper();
    }

    protected void press(int id) {
        calculator.findViewById(id).performClick();
        // Idling after each click lets posted work, such as a re-evaluation, finish before the
        // test asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the first key on either keypad page whose label is the given text. */
    protected void pressKey(String label) {
        Button key = findKey(calculator.pager, label);
        if (key == null) throw new AssertionError("no key " + label);
        key.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search in child order that returns the first Button whose text equals the label
     * exactly, or null if no button on either page matches.
     */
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

    /** The options menu as the toolbar shows it. */
    protected Menu preparedMenu() {
        // An appcompat MenuBuilder stands in for the toolbar menu, so create and prepare fill it
        // as they would on screen.
        Menu menu = new MenuBuilder(calculator);
        calculator.onCreateOptionsMenu(menu);
        calculator.onPrepareOptionsMenu(menu);
        return menu;
    }

    /** Opens the options menu and picks the item, returning that menu. */
    protected Menu pickMenuItem(int id) {
        Menu menu = preparedMenu();
        // findItem returns null for an id the prepared menu lacks, and that null is passed
        // straight to onOptionsItemSelected.
        calculator.onOptionsItemSelected(menu.findItem(id));
        ShadowLooper.idleMainLooper();
        return menu;
    }

    protected void longPress(View view) {
        view.performLongClick();
        ShadowLooper.idleMainLooper();
    }

    protected void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected void type(String text) {
        focusedRow().expressionInput.setText(text);
        // The cursor is placed after the text, so a later key press appends to it as it would
        // after typing by hand.
        focusedRow().expressionInput.setSelection(text.length());
        ShadowLooper.idleMainLooper();
    }

    protected GraphEntryView row(int index) {
        return calculator.panelList.get(index);
    }

    protected String input() {
        return focusedRow().expressionInput.getText().toString();
    }

    protected GraphEntryView focusedRow() {
        // focusIndex is static, so this reads whichever row a key press or a test assignment last
        // made current.
        return calculator.panelList.get(PanelList.focusIndex);
    }

    protected String result() {
        return focusedRow().resultLabel.getText().toString();
    }
}
