/*
 * Checks the expression engine's arithmetic through ComplexExpression and ExpressionEvaluator:
 * precedence, implied products, percent, complex numbers, degree mode, error messages and
 * substitution of variable values. Each case evaluates a string and compares the real and
 * imaginary parts within a tolerance. degreeMode is a static that outlives a test, so it is reset
 * after every test.
 */
package app.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the rows' results rest on, through the row's own evaluator. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionEngineTest {

    private static Complex eval(String expression) {
        // Evaluates at 0, so any variable in the expression takes 0.
        return new ComplexExpression(expression).evaluateAt2(0);
    }

    private static void assertReal(double expected, String expression) {
        Complex value = eval(expression);
        assertEquals(expression, expected, value.real, 1e-9);
        // A real result must also have an imaginary part within 1e-9 of zero, so a stray complex
        // part fails the check.
        assertEquals(expression, 0, value.imaginary, 1e-9);
    }

    @After
    public void radians() {
        // Setting degreeMode back to false after each test keeps a degree-mode test from changing
        // the results of the tests that follow it.
        ExpressionEvaluator.degreeMode = false;
    }

    @Test
    public void operatorPrecedenceAndParentheses() {
        assertReal(14, "2+3*4");
        assertReal(20, "(2+3)*4");
        // -2^2 gives -4, so the power binds before the leading minus: -(2^2).
        assertReal(-4, "-2^2");
    }

    @Test
    public void impliedMultiplication() {
        assertReal(6, "2(3)");
        assertReal(2 * Math.PI, "2π");
    }

    @Test
    public void percentIsAHundredth() {
        assertReal(0.5, "50%");
    }

    @Test
    public void complexArithmeticAndSine() {
        // (1+2i)(3-i) = 3 - i + 6i - 2i² = 5 + 5i.
        Complex product = eval("(1+2i)*(3-i)");
        assertEquals(5, product.real, 1e-9);
        assertEquals(5, product.imaginary, 1e-9);
        Complex sine = eval("sin(1+i)");
        // sin(a+bi) = sin a·cosh b + i·cos a·sinh b, and for a = b = 1 that is 0.8415·1.5431 ≈
        // 1.2985 and 0.5403·1.1752 ≈ 0.6350.
        assertEquals(1.2985, sine.real, 1e-4);
        assertEquals(0.6350, sine.imaginary, 1e-4);
    }

    @Test
    public void degreeModeSwitchesSineAndArcsine() {
        assertReal(1, "sin(π/2)");
        ExpressionEvaluator.degreeMode = true;
        assertReal(0.5, "sin(30)");
        // In degree mode asin also answers in degrees, so the inverse of sin(30) comes back as 30
        // rather than π/6.
        assertReal(30, "asin(0.5)");
    }

    @Test
    public void incompleteExpressionNamesTheMissingOperand() {
        InvalidOperatorException e = assertThrows(InvalidOperatorException.class, () -> eval("3+"));
        assertTrue(e.getMessage(), e.getMessage().contains("Operand Expected"));
    }

    @Test
    public void variableValuesInENotationAreSubstituted() {
        // The variable values 1e-4 and 1e7 print in E notation, so these cases check that the
        // value is substituted numerically rather than as text the parser would misread.
        assertEquals(2e-4, new ExpressionEvaluator("x*2").evaluateAt(1e-4), 1e-12);
        assertEquals(1e7 + 1, new ExpressionEvaluator("t+1").evaluateAtT(1e7), 1e-6);
    }
}
