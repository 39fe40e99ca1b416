/*
 * Covers each row's add, remove and Ans buttons, taps and long presses on a row's input and
 * result, and the three arrow buttons under the rows that resize the input window. Each test
 * starts with two rows and focus on the first. PanelList.focusIndex is static, so tests read it or
 * set it directly.
 */
package com.mirifen.calculator.scientific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.calc.PanelList;

/** The controls of each row and the buttons under the rows. */
@RunWith(RobolectricTestRunner.class)
public class RowsTest extends CalculatorTestBase {

    @Test
    public void plusAddsAnEmptyRowBelowAndFocusesIt() {
        // Two rows become three, and the new empty row at index 1 takes the focus.
        click(row(0).addButton);
        assertEquals(3, calculator.panelList.size());
        assertEquals(1, PanelList.focusIndex);
        assertEquals("", row(1).expressionInput.getText().toString());
    }

    @Test
    public void plusLongPressAddsACopyWithAnsWrittenOut() {
        type("2+3");
        // The long press on Ans comes first, so the copy made by the long press on + is expected
        // with Ans written out as the bracketed expression.
        longPress(row(0).storeButton);
        longPress(row(0).addButton);
        assertEquals(3, calculator.panelList.size());
        assertEquals("(2+3)", row(1).expressionInput.getText().toString());
    }

    @Test
    public void crossRemovesTheRowButNotTheLastOne() {
        click(row(1).removeButton);
        assertEquals(1, calculator.panelList.size());
        // Removing row 1 leaves one row. Removing that one is refused with a toast, and the count
        // stays at 1.
        click(row(0).removeButton);
        assertEquals(1, calculator.panelList.size());
        assertEquals("The only one remaining input panel cannot be deleted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void crossLongPressRestoresTheLastRemovedRow() {
        // Focus is moved to row 1 so the typing goes there. Once that row is removed, a long press
        // on any cross restores it with its text.
        PanelList.focusIndex = 1;
        type("7*6");
        click(row(1).removeButton);
        longPress(row(0).removeButton);
        assertEquals(2, calculator.panelList.size());
        assertEquals("7*6", row(1).expressionInput.getText().toString());
    }

    @Test
    public void tappingTheResultListsTheFunctionsValues() {
        type("x^2   intvl=(0, 5)");
        click(row(0).resultLabel);
        String table = result();
        assertTrue(table, table.contains("f(x)"));
        // A line ending in "|  4" is the kind a value of 4 in the interval produces, such as 2² =
        // 4.
        assertTrue(table, table.contains("|  4\n"));
    }

    @Test
    public void longPressOnAnotherRowsInputCopiesTheFocusedExpression() {
        type("2+3");
        // The long press moves the focus to row 1 and puts the former focused row's expression
        // there in brackets.
        longPress(row(1).expressionInput);
        assertEquals(1, PanelList.focusIndex);
        assertEquals("(2+3)", row(1).expressionInput.getText().toString());
    }

    @Test
    public void longPressOnAnotherRowsResultInsertsTheFocusedResult() {
        type("2+3");
        // The result 5 is inserted as (5).
        longPress(row(1).resultLabel);
        assertEquals(1, PanelList.focusIndex);
        assertEquals("(5)", row(1).expressionInput.getText().toString());
    }

    @Test
    public void ansLongPressAssignsTheResultAndAnsInsertsIt() {
        type("2+3");
        // The long press stores 5 as lastValue and replaces the input with Ans.
        longPress(row(0).storeButton);
        assertEquals("Ans", input());
        assertEquals("5", row(0).lastValue);
        type("2");
        click(row(0).storeButton);
        // Clicking Ans after typing 2 gives 2Ans, read as 2 × 5 = 10.
        assertEquals("2Ans", input());
        assertEquals("10", result());
    }

    @Test
    public void ansOnAnInvalidRowShowsTheError() {
        type("3+");
        click(row(0).storeButton);
        assertTrue(result(), result().startsWith("Operand Expected"));
    }

    @Test
    public void arrowsUnderTheRowsShrinkResetAndGrowTheInputWindow() {
        // Child 1 of the outer layout holds the arrows: 0 shrinks, 1 resets and 2 grows.
        ViewGroup buttons = (ViewGroup) calculator.panelList.outerLayout.getChildAt(1);
        int height = calculator.inputWindowLayout.getHeight();
        click(buttons.getChildAt(0));
        // A step is 10 dp turned into pixels by screenDensity; at a density of 1.5 it is 15
        // pixels. Shrinking also clears keyPadShown, and the reset sets it again.
        assertEquals(height - Math.round(10 * Calculator.screenDensity), calculator.inputWindowHeight);
        assertFalse(PanelList.keyPadShown);
        click(buttons.getChildAt(1));
        assertTrue(PanelList.keyPadShown);
        height = calculator.inputWindowLayout.getHeight();
        click(buttons.getChildAt(2));
        assertEquals(height + Math.round(10 * Calculator.screenDensity), calculator.inputWindowHeight);
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheArrowsChangeTheInputWindowsWidth() {
        ViewGroup buttons = (ViewGroup) calculator.panelList.outerLayout.getChildAt(1);
        int width = calculator.clearWindowLayout.getWidth();
        click(buttons.getChildAt(2));
        // In landscape the step is a flat 10 added to clearWindowWidth, with no density factor.
        // The middle arrow then sets widthAdjusted.
        assertEquals(width + 10, calculator.clearWindowWidth);
        assertFalse(PanelList.widthAdjusted);
        click(buttons.getChildAt(1));
        assertTrue(PanelList.widthAdjusted);
    }
}
