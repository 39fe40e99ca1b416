/*
 * Covers the Conv and Const keys together with the Quantities and UnitConversions screens.
 * Robolectric records the intents an activity starts instead of launching them, so each test
 * builds the next screen from the recorded intent and passes each result intent back by hand
 * through onActivityResult with request code 1. Other cases check formatConversionValue, which
 * turns the values shown on the screens into text the evaluator accepts, and check a few unit and
 * constant values by evaluating that text.
 */
package com.mirifen.calculator.scientific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.calc.ComplexExpression;
import app.calc.ExpressionEvaluator;

/** The Conv and Const keys, the converter screens and what they insert into the row. */
@RunWith(RobolectricTestRunner.class)
public class ConverterTest extends CalculatorTestBase {

    private Intent nextStarted(Activity activity) {
        // Returns the next intent the activity asked to start, or null if it started none.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private UnitConversions conversions(String quantity) {
        // The quantity extra selects which table UnitConversions shows.
        Intent intent = new Intent(calculator, UnitConversions.class).putExtra("quantity", quantity);
        return Robolectric.buildActivity(UnitConversions.class, intent).setup().get();
    }

    private static double valueOf(UnitConversions screen, int row) {
        String text = screen.unitButtons[row][1].getText().toString();
        // Column 1 of each row holds the displayed value text, which formatConversionValue
        // rewrites and ComplexExpression then evaluates to a double.
        return new ComplexExpression(ExpressionEvaluator.formatConversionValue(text)).evaluateAt2(0).real;
    }

    @Test
    public void convKeyInsertsAConvertedLength() {
        calculator.pager.setCurrentItem(0);
        press(R.id.btConvt);
        // The quantity list is built from the intent the Conv key recorded.
        Quantities quantities = Robolectric.buildActivity(Quantities.class, nextStarted(calculator)).setup().get();
        ViewGroup list = quantities.findViewById(R.id.pUnits);
        View length = list.getChildAt(0);
        assertEquals("Length", ((TextView) length).getText().toString());
        length.performClick();
        UnitConversions screen = Robolectric.buildActivity(UnitConversions.class, nextStarted(quantities)).setup().get();
        screen.unitButtons[9][0].performClick();   // one mile
        screen.unitButtons[7][1].performClick();   // in metres
        // The result goes back along the chain by hand: UnitConversions to Quantities, then
        // Quantities to the calculator.
        quantities.onActivityResult(1, Activity.RESULT_OK, Shadows.shadowOf(screen).getResultIntent());
        calculator.onActivityResult(1, Activity.RESULT_OK, Shadows.shadowOf(quantities).getResultIntent());
        // The value is inserted in parentheses and then evaluated, and the row shows it with
        // grouping commas.
        assertEquals("(1609.344)", input());
        assertEquals("1,609.344", result());
    }

    @Test
    public void constKeyInsertsTheSpeedOfLight() {
        calculator.pager.setCurrentItem(0);
        press(R.id.btConst);
        Intent request = nextStarted(calculator);
        assertEquals("Constants", request.getStringExtra("quantity"));
        UnitConversions screen = Robolectric.buildActivity(UnitConversions.class, request).setup().get();
        // Clicking a value in column 1 returns that value as the screen's result.
        screen.unitButtons[4][1].performClick();
        calculator.onActivityResult(1, Activity.RESULT_OK, Shadows.shadowOf(screen).getResultIntent());
        assertEquals("(299792458)", input());
        assertEquals("299,792,458", result());
    }

    @Test
    public void conversionValueTextBecomesEvaluatorText() {
        assertEquals("1000", ExpressionEvaluator.formatConversionValue("1,000"));
        // Spaces inside a digit group are removed and " E-11" becomes "*10^-11".
        assertEquals("6.67408*10^-11", ExpressionEvaluator.formatConversionValue("6.674 08 E-11"));
        // The Unicode minus sign U+2212 becomes an ASCII hyphen, and the space inside the digits
        // is removed.
        assertEquals("-1.1517078", ExpressionEvaluator.formatConversionValue("\u22121.151 7078"));
        // Null input gives an empty string rather than an exception.
        assertEquals("", ExpressionEvaluator.formatConversionValue(null));
    }

    @Test
    public void aHomesteadIsAQuarterSquareMileOf160Acres() {
        UnitConversions screen = conversions("Area");
        // Clicking column 0 of row 12 makes that row's unit the amount converted; rows 10 and 11
        // then read 160 and 0.25.
        screen.unitButtons[12][0].performClick();
        assertEquals(160, valueOf(screen, 10), 1e-6);
        assertEquals(0.25, valueOf(screen, 11), 1e-9);
    }

    @Test
    public void constantsHaveTheirPowersOfTen() {
        UnitConversions screen = conversions("Constants");
        // A tolerance of 1e-24 on a value near 3.7e-16 is about 3e-9 relative, so a wrong power of
        // ten fails.
        assertEquals(3.74177153e-16, valueOf(screen, 18), 1e-24);
        assertEquals(12906.4037217, valueOf(screen, 46), 1e-6);
        // 1e6 on a value near 4.8e14 is again about 2e-9 relative.
        assertEquals(4.8359787e14, valueOf(screen, 47), 1e6);
    }

    @Test
    public void bitsAndBytesStartOnBytes() {
        UnitConversions screen = conversions("Bits/Bytes");
        // assertSame checks identity: the selected button must be the very button at row 1, column
        // 1.
        assertSame(screen.unitButtons[1][1], screen.selectedButton);
        // With row 1 selected at start, row 0 reads 8.
        assertEquals("8", screen.unitButtons[0][1].getText().toString());
    }
}
