/*
 * Drives the main screen through CalculatorTestBase as a user would: pressing keys, long-pressing
 * them, typing into the focused row and paging the keypad. Each test then reads the focused row's
 * input and result. The pager's page 0 holds the function keys and page 1 the number pad, which is
 * the page shown at start.
 */
package com.mirifen.calculator.scientific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calc.GraphEntryView;

/** The main screen as a user meets it: rows, keypad pages and keys. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest extends CalculatorTestBase {

    @Test
    public void startsWithRowsAndBothKeypadPages() {
        // A fresh start, with the statics reset by CalculatorTestBase, shows two rows.
        assertEquals(2, calculator.panelList.size());
        assertNotNull(calculator.findViewById(R.id.btSigma));
        assertNotNull(calculator.findViewById(R.id.bt0));
        assertEquals(1, calculator.pager.getCurrentItem());
    }

    @Test
    public void digitAndOperatorKeysEvaluateTheFocusedRow() {
        press(R.id.bt2);
        // The plus key is found by its label on either page rather than by id.
        pressKey("+");
        press(R.id.bt3);
        assertEquals("5", result());
    }

    @Test
    public void functionKeyInsertsItsCallAndSwipesToTheNumPad() {
        calculator.pager.setCurrentItem(0);
        press(R.id.btSqrt);
        // A function key moves the pager to page 1 by itself, so the next digit can be pressed
        // there without a swipe.
        assertEquals(1, calculator.pager.getCurrentItem());
        press(R.id.bt9);
        // The function key inserts "√(", and the digit 9 goes inside the open bracket, so √(9)
        // evaluates to 3.
        assertEquals("√(9)", focusedRow().expressionInput.getText().toString());
        assertEquals("3", result());
    }

    @Test
    public void commaKeyTwiceSeparatesPoints() {
        calculator.pager.setCurrentItem(0);
        press(R.id.bt1);
        press(R.id.btComma);
        assertEquals("1, ", focusedRow().expressionInput.getText().toString());
        press(R.id.btComma);
        // A second comma turns the "1, " pair separator into "; " followed by a space, which
        // starts a new point.
        assertEquals("1;  ", focusedRow().expressionInput.getText().toString());
    }

    @Test
    public void parametricRowRenamesEveryXToT() {
        type(" x, x");
        // Typing x into a two-part row yields t in both places, and the row reports p at t = 0.
        assertEquals(" t, t", input());
        assertEquals("p(0) = (0, 0)", result());
    }

    @Test
    public void factorialLongPressGivesCombinationsAndPermutations() {
        type("5,2");
        // The input "5,2" is normalised to "5, 2", and a long press on the factorial key lists
        // C(5,2) = 10 and P(5,2) = 5·4 = 20.
        longPress(calculator.findViewById(R.id.btFactorial));
        assertEquals("5, 2", input());
        assertEquals("C(5, 2) = 10\nP(5, 2) = 20", result());
    }

    @Test
    public void powerKeyTwiceRaisesToTheAnsExpression() {
        type("2+3");
        // A long press on row 0's storeButton stores the expression 2+3, so pressing the power key
        // after "2^" raises 2 to that expression: 2^5 = 32.
        longPress(row(0).storeButton);
        type("2^");
        calculator.pager.setCurrentItem(0);
        press(R.id.btPower);
        assertEquals("2^(2+3)", input());
        assertEquals("32", result());
    }
}
