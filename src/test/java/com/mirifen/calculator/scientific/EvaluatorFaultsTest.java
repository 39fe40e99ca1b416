/*
 * Checks the values the focused row shows for reciprocal trigonometric functions in degree mode,
 * for the ceiling function, and the label on a complex result from a row that uses x. Degree mode
 * is entered through the RAD/DEG key. The static ExpressionEvaluator.degreeMode flag is put back
 * to false after every test.
 */
package com.mirifen.calculator.scientific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.calc.ExpressionEvaluator;

/** Results that the focused row shows for functions whose evaluation had slips. */
@RunWith(RobolectricTestRunner.class)
public class EvaluatorFaultsTest extends CalculatorTestBase {

    private String evaluate(String expression) {
        type(expression);
        return result();
    }

    /**
     * Presses the toggle once and asserts that it then reads DEG, so each test assumes it starts
     * in radians; a second press would switch it back.
     */
    private void switchToDegrees() {
        press(R.id.tgRadDeg);
        assertEquals("DEG", ((android.widget.Button) calculator.findViewById(R.id.tgRadDeg)).getText().toString());
    }

    /**
     * degreeMode is static, so without this reset a degree-mode test would leave the tests that
     * follow evaluating in degrees.
     */
    @After
    public void backToRadians() {
        ExpressionEvaluator.degreeMode = false;
    }

    @Test
    public void cosecantInDegreesIsTheReciprocalOfTheSine() {
        switchToDegrees();
        // csc 30° = 1 / sin 30° = 1 / 0.5 = 2.
        assertEquals("2", evaluate("csc(30)"));
    }

    @Test
    public void arcsecantInDegrees() {
        switchToDegrees();
        // asec 2 = acos(1/2) = 60°.
        assertEquals("60", evaluate("asec(2)"));
    }

    @Test
    public void arccotangentOfANegativeValueInDegrees() {
        switchToDegrees();
        // cot 135° = −1, so the expected answer lies between 0 and 180 degrees; atan(1/−1) on its
        // own would give −45.
        assertEquals("135", evaluate("acot(-1)"));
    }

    @Test
    public void ceilingKeepsWholeNumbersAndRoundsUpFractions() {
        // Whole numbers, including negative ones, stay unchanged, while 2.1 goes up to 3.
        assertEquals("2", evaluate("ceil(2)"));
        assertEquals("-1", evaluate("ceil(-1)"));
        assertEquals("3", evaluate("ceil(2.1)"));
    }

    @Test
    public void complexResultOfAFunctionRowIsLabelledFOfZero() {
        type("x+i");
        press(R.id.tgRadDeg);
        // After typing, the RAD/DEG press comes first; the row is then expected to be labelled as
        // the function's value at x = 0.
        assertTrue(result(), result().startsWith("f(0) = "));
    }
}
