/*
 * Checks the editing keys above the keypad, STO/RCL, the RAD/DEG toggle and the state a stop and
 * restart keep. Each test types into the focused row or points PanelList.focusIndex at another
 * row, presses or long-presses a key, and reads the input, the cursor or the result. The last two
 * tests stop the activity and start a new one without resetting the statics, to show what the app
 * carries from stop to start.
 */
package com.mirifen.calculator.scientific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import app.calc.ExpressionEvaluator;
import app.calc.ExpressionRow;
import app.calc.PanelList;

/** The keys above the keypad, STO/RCL, RAD/DEG and what a stop keeps. */
@RunWith(RobolectricTestRunner.class)
public class EditingKeysTest extends CalculatorTestBase {

    private int cursor() {
        // The cursor is the start of the selection, which equals its end when nothing is selected.
        return focusedRow().expressionInput.getSelectionStart();
    }

    @Test
    public void clearEmptiesTheRowAndASecondClearPutsItBack() {
        type("12");
        press(R.id.btClear);
        assertEquals("", input());
        press(R.id.btClear);
        // The second clear on an empty row brings back the text the first clear removed.
        assertEquals("12", input());
    }

    @Test
    public void clearLongPressBlanksAllRowsAndASecondRestoresThem() {
        type("1+1");
        // Assigning focusIndex moves focus to row 1, so the next type goes there.
        PanelList.focusIndex = 1;
        type("2+2");
        longPress(calculator.findViewById(R.id.btClear));
        assertEquals("", row(0).expressionInput.getText().toString());
        assertEquals("", row(1).expressionInput.getText().toString());
        // A second long press restores every row's text, not just the focused one.
        longPress(calculator.findViewById(R.id.btClear));
        assertEquals("1+1", row(0).expressionInput.getText().toString());
        assertEquals("2+2", row(1).expressionInput.getText().toString());
    }

    @Test
    public void arrowsMoveTheCursorAndTheirLongPressesJumpToTheEnds() {
        type("123");
        // From the end of "123", one step left puts the cursor at 2 and one step right returns it
        // to 3.
        press(R.id.btArrowLeft);
        assertEquals(2, cursor());
        press(R.id.btArrowRight);
        assertEquals(3, cursor());
        longPress(calculator.findViewById(R.id.btArrowLeft));
        assertEquals(0, cursor());
        longPress(calculator.findViewById(R.id.btArrowRight));
        assertEquals(input().length(), cursor());
    }

    @Test
    public void arrowLongPressKeepsTheRowsInterval() {
        type("x^2   intvl=(0, 5)");
        longPress(calculator.findViewById(R.id.btArrowRight));
        // A long press on the right arrow wraps the expression in brackets but leaves the "
        // intvl=(0, 5)" suffix outside them.
        assertEquals("(x^2)   intvl=(0, 5)", input());
    }

    @Test
    public void arrowLongPressOnANewRowDoesNotCrash() {
        // The add button leaves the focus on a new, empty row, so the long press below works on
        // empty input.
        click(row(0).addButton);
        longPress(calculator.findViewById(R.id.btArrowLeft));
        assertEquals(0, cursor());
    }

    @Test
    public void backspaceDeletesAWholeFunctionNameOrAns() {
        type("2+sin");
        // "sin" is removed in one press, leaving "2+".
        press(R.id.btArrowLeftX);
        assertEquals("2+", input());
        type("3*Ans");
        press(R.id.btArrowLeftX);
        assertEquals("3*", input());
        // Once "Ans" is gone, the next press removes a single character, leaving "3".
        press(R.id.btArrowLeftX);
        assertEquals("3", input());
    }

    @Test
    public void deleteRightRemovesTheNextCharacterAndOnABlankRowRemovesTheRow() {
        type("12");
        focusedRow().expressionInput.setSelection(0);
        press(R.id.btArrowRightX);
        assertEquals("2", input());
        PanelList.focusIndex = 1;
        // Row 1 is blank, so delete-right removes the row itself and the count drops from 2 to 1.
        press(R.id.btArrowRightX);
        assertEquals(1, calculator.panelList.size());
    }

    @Test
    public void deleteKeysLongPressesEvaluateTheRowAgain() {
        type("2+3");
        // The result is cleared by hand, so a "5" afterwards proves the long press evaluated the
        // row again.
        focusedRow().resultLabel.setText("");
        longPress(calculator.findViewById(R.id.btArrowLeftX));
        assertEquals("5", result());
        focusedRow().resultLabel.setText("");
        longPress(calculator.findViewById(R.id.btArrowRightX));
        assertEquals("5", result());
    }

    @Test
    public void storeThenRecallInsertsTheResultAndLongPressTheExpression() {
        press(R.id.btRCL);
        // RCL with nothing stored shows a toast and changes nothing.
        assertEquals("No value was stored", ShadowToast.getTextOfLatestToast());
        type("2+3");
        press(R.id.btSTO);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Result & (Expression) stored"));
        PanelList.focusIndex = 1;
        press(R.id.btRCL);
        // A plain RCL inserts the stored result, 5, in brackets.
        assertEquals("(5)", input());
        longPress(calculator.findViewById(R.id.btRCL));
        // A long press on RCL inserts the stored expression in brackets after what is already
        // there.
        assertEquals("(5)(2+3)", input());
    }

    @Test
    public void radDegKeyTogglesTheModeAndTheResult() {
        type("sin(30)");
        press(R.id.tgRadDeg);
        assertEquals("DEG", ((Button) calculator.findViewById(R.id.tgRadDeg)).getText().toString());
        assertTrue(ExpressionEvaluator.degreeMode);
        // Switching to degrees evaluates the row again, so sin(30) now shows 0.5.
        assertEquals("0.5", result());
        press(R.id.tgRadDeg);
        assertFalse(ExpressionEvaluator.degreeMode);
    }

    @Test
    public void rowsAndWindowSizeAreKeptFromStopToStart() {
        type("5");
        // A long press on row 0's storeButton stores 5 as that row's last value.
        longPress(row(0).storeButton);
        click(row(0).addButton);
        type("7*6");
        // Clicks the third child of the second entry in outerLayout before the stop.
        click((android.view.View) ((android.view.ViewGroup) calculator.panelList.outerLayout.getChildAt(1)).getChildAt(2));
        int height = calculator.inputWindowHeight;
        // Pause and stop save the app's state; start() then builds a new activity without the
        // statics reset that @Before does.
        controller.pause().stop();
        start();
        assertEquals(3, calculator.panelList.size());
        // After the restart row 0 shows "Ans" while holding 5 as its lastValue.
        assertEquals("Ans", row(0).expressionInput.getText().toString());
        assertEquals("5", row(0).lastValue);
        assertEquals(1, PanelList.focusIndex);
        assertEquals("7*6", input());
        assertEquals("42", result());
        assertEquals(height, calculator.inputWindowHeight);
        // The restart leaves the keypad hidden.
        assertFalse(PanelList.keyPadShown);
    }

    @Test
    public void startWithVibrationOffDoesNotVibrate() {
        type("1+2");
        controller.pause().stop();
        // The flag is forced on before the restart, and the test expects zero vibration
        // milliseconds afterwards, so the static's value before start must not decide whether the
        // app vibrates.
        ExpressionRow.vibrationEnabled = true;
        start();
        assertEquals(0, Shadows.shadowOf(ExpressionRow.vibrator).getMilliseconds());
    }
}
