/*
 * Picks each item of the options menu through the base class and checks what changes. That covers
 * the input-window and keypad colours, key backgrounds, vibration, the i/j and ∠/cis labels,
 * auto-swipe, the number format screen and the screens and store pages the items start. The last
 * test stops and restarts the activity to show that the choices and their check marks survive.
 * Backgrounds are compared by the drawable resource they were created from; colours are read from
 * a ColorDrawable.
 */
package com.mirifen.calculator.scientific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.calc.ExpressionRow;

/** Every item of the main screen's options menu, picked as a user picks it. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends CalculatorTestBase {

    private int background(int viewId) {
        // Robolectric's shadow remembers the resource id a drawable was inflated from, so
        // backgrounds can be compared by resource instead of by pixels.
        return Shadows.shadowOf(calculator.findViewById(viewId).getBackground()).getCreatedFromResId();
    }

    private int color(int viewId) {
        // The cast works only when the background is a plain colour drawable; any other drawable
        // would throw ClassCastException.
        return ((ColorDrawable) calculator.findViewById(viewId).getBackground()).getColor();
    }

    private View trigKey() {
        // The trig key is reached as the first child of pFns_2 instead of by an id.
        return ((android.view.ViewGroup) calculator.findViewById(R.id.pFns_2)).getChildAt(0);
    }

    private Intent nextStarted() {
        return Shadows.shadowOf(calculator).getNextStartedActivity();
    }

    @Test
    public void inputWindowColourRecoloursWindowAndRows() {
        Menu menu = pickMenuItem(R.id.mnBlack);
        assertEquals(Color.rgb(66, 66, 66), color(R.id.pInputWindow));
        assertEquals(ExpressionRow.colorWhite, focusedRow().expressionInput.getCurrentTextColor());
        assertEquals(ExpressionRow.colorHighlight, focusedRow().expressionInput.getCurrentHintTextColor());
        // Check marks are set in onPrepareOptionsMenu, so it is called again before they are read.
        // Picking black must also clear the default choice.
        calculator.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.mnBlack).isChecked());
        assertFalse(menu.findItem(R.id.mnDefault_inputWindowColor).isChecked());
    }

    @Test
    public void keypadColourRecoloursKeypadToolbarStatusBarAndKeys() {
        assertEquals(R.drawable.no_gradient_no_round_corner_default, background(R.id.btLog));
        pickMenuItem(R.id.mnBlue_keypad);
        assertEquals(Color.BLUE, color(R.id.pCalc));
        // The toolbar is the keypad colour darkened by a factor of 0.8, and the status bar by 0.6.
        assertEquals(Calculator.darkenColor(Color.BLUE, 0.8f), color(R.id.tbToolbar));
        assertEquals(Calculator.darkenColor(Color.BLUE, 0.6f), calculator.getWindow().getStatusBarColor());
        assertEquals(R.drawable.no_gradient_no_round_corner, background(R.id.btLog));
        assertEquals(R.drawable.no_gradient_no_round_corner, background(R.id.bt5));
    }

    @Test
    public void vibrateMakesKeyPressesVibrate() {
        pickMenuItem(R.id.mnVib);
        assertTrue(ExpressionRow.vibrationEnabled);
        press(R.id.bt5);
        // The shadow records how long the last vibration lasted, so a value above zero means the
        // key press vibrated.
        assertTrue(Shadows.shadowOf(ExpressionRow.vibrator).getMilliseconds() > 0);
        pickMenuItem(R.id.mnVib);
        assertFalse(ExpressionRow.vibrationEnabled);
    }

    @Test
    public void jForIRelabelsTheKeyAndTheResults() {
        // Each pick toggles the setting: after the first, 2i is shown as 2j; after the second,
        // results use i again.
        pickMenuItem(R.id.mnIj);
        assertEquals("j", ((TextView) calculator.findViewById(R.id.btI)).getText().toString());
        type("2i");
        assertEquals("2j", result());
        pickMenuItem(R.id.mnIj);
        type("3i");
        assertEquals("3i", result());
    }

    @Test
    public void angleForCisRelabelsTheKeyAndThePolarResult() {
        assertEquals("\u2220", ((TextView) calculator.findViewById(R.id.btCis)).getText().toString());
        pickMenuItem(R.id.mnCis);
        assertEquals("cis", ((TextView) calculator.findViewById(R.id.btCis)).getText().toString());
        type("1+i");
        // The RAD/DEG press after typing 1+i is the step after which the result is expected in
        // polar form, using cis( and no angle sign.
        press(R.id.tgRadDeg);
        assertTrue(result(), result().contains("cis("));
        assertFalse(result(), result().contains("\u2220"));
    }

    @Test
    public void gradientAndRoundCornersPickEachKeyGroupsBackgrounds() {
        // Gradient on with square corners gives each key group its own gradient drawable. Adding
        // round corners switches to the round variants. Gradient off with round corners gives a
        // shared default, except that the clear key keeps its own. With both off, the plain
        // defaults return.
        pickMenuItem(R.id.mnGradient);
        assertEquals(R.drawable.function_key_gradient_no_round_corner, background(R.id.btLog));
        assertEquals(R.drawable.stat_key_gradient_no_round_corner, background(R.id.btSigma));
        assertEquals(R.drawable.num_key_gradient_no_round_corner, background(R.id.bt5));
        assertEquals(R.drawable.clear_key_gradient_no_round_corner, background(R.id.btClear));
        pickMenuItem(R.id.mnRoundCorner);
        assertEquals(R.drawable.stat_key_gradient_round_corner, background(R.id.btSigma));
        assertEquals(R.drawable.num_key_gradient_round_corner, background(R.id.bt5));
        assertEquals(R.drawable.clear_key_gradient_round_corner, background(R.id.btClear));
        assertEquals(R.drawable.function_key_gradient_round_corner,
                Shadows.shadowOf(trigKey().getBackground()).getCreatedFromResId());
        pickMenuItem(R.id.mnGradient);
        assertEquals(R.drawable.no_gradient_round_corner_default, background(R.id.btSigma));
        assertEquals(R.drawable.no_gradient_round_corner_default, background(R.id.bt5));
        assertEquals(R.drawable.clear_key_no_gradient_round_corner, background(R.id.btClear));
        pickMenuItem(R.id.mnRoundCorner);
        assertEquals(R.drawable.no_gradient_no_round_corner_default, background(R.id.btSigma));
        assertEquals(R.drawable.clear_key_default_background, background(R.id.btClear));
    }

    @Test
    public void autoSwipeOffKeepsTheFunctionPage() {
        // Auto-swipe is on at start, so one pick turns it off. Pressing √ on the function page
        // must then leave the pager on page 0.
        pickMenuItem(R.id.mnAutoSwipe);
        calculator.pager.setCurrentItem(0);
        press(R.id.btSqrt);
        assertEquals(0, calculator.pager.getCurrentItem());
    }

    @Test
    public void numberFormatScreenReturnsNotationAndDecimalPlaces() {
        type("2/3");
        pickMenuItem(R.id.mnFSE);
        Intent request = nextStarted();
        // The screen is built from the intent the calculator started, so it opens with the current
        // choice checked, here the default notation.
        NumberFormatUI screen = Robolectric.buildActivity(NumberFormatUI.class, request).setup().get();
        assertEquals(R.id.rbDefaultNotation, ((RadioGroup) screen.findViewById(R.id.rbgNotation)).getCheckedRadioButtonId());
        screen.findViewById(R.id.rbFixedNotation).performClick();
        screen.findViewById(R.id.rbDp2).performClick();
        screen.findViewById(R.id.btOK).performClick();
        // The answer comes back under request code 2. 2/3 = 0.666… in fixed notation with 2
        // decimal places is shown as 0.67.
        calculator.onActivityResult(2, NumberFormatUI.RESULT_OK, Shadows.shadowOf(screen).getResultIntent());
        assertEquals("0.67", result());
    }

    @Test
    public void numberFormatScreenOpenedWithoutExtrasReturnsTheDefaults() {
        // Built with no extras, the screen falls back to the default notation and 4 decimal
        // places.
        NumberFormatUI screen = Robolectric.buildActivity(NumberFormatUI.class).setup().get();
        screen.findViewById(R.id.btOK).performClick();
        Intent answer = Shadows.shadowOf(screen).getResultIntent();
        assertEquals(R.id.rbDefaultNotation, answer.getIntExtra("id_checkedNotation", 0));
        assertEquals(R.id.rbDp4, answer.getIntExtra("id_checkedDecimalPlaces", 0));
        assertEquals(screen.getString(R.string.default_notation), answer.getStringExtra("notation"));
    }

    @Test
    public void notationLabelsMatchByTheirPrefix() {
        type("1234");
        String[] labels = {"Scientific", "Fixed", "Engineering", "Default"};
        // The notation codes expected for each label: Scientific 2, Fixed 1, Engineering 3,
        // Default 0.
        int[] types = {2, 1, 3, 0};
        for (int i = 0; i < labels.length; i++) {
            calculator.onActivityResult(2, NumberFormatUI.RESULT_OK,
                    new Intent().putExtra("notation", labels[i]).putExtra("decimalPlaces", "2"));
            assertEquals(labels[i], types[i], Calculator.notationType);
        }
        calculator.onActivityResult(2, NumberFormatUI.RESULT_OK,
                new Intent().putExtra("notation", "Scientific").putExtra("decimalPlaces", "2"));
        // 1234 = 1.234 × 10³; rounded to 2 decimal places in scientific notation it is shown as
        // 1.23E03.
        assertEquals("1.23E03", result());
    }

    @Test
    public void converterAndConstantsItemsOpenTheQuantities() {
        pickMenuItem(R.id.mnConverter);
        assertEquals(Quantities.class.getName(), nextStarted().getComponent().getClassName());
        pickMenuItem(R.id.mnConstants);
        assertEquals(Quantities.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void helpItemsOpenTheirScreens() {
        pickMenuItem(R.id.about);
        assertEquals(CalcAbout.class.getName(), nextStarted().getComponent().getClassName());
        pickMenuItem(R.id.instruction);
        assertEquals(CalcInstruction.class.getName(), nextStarted().getComponent().getClassName());
        pickMenuItem(R.id.long_presses);
        assertEquals(CalcLongPresses.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void upgradeAndRateOpenTheStore() {
        pickMenuItem(R.id.upgrade);
        Intent upgrade = nextStarted();
        assertEquals(Intent.ACTION_VIEW, upgrade.getAction());
        assertTrue(upgrade.getDataString().startsWith("https://play.google.com/store/apps/dev"));
        pickMenuItem(R.id.rate);
        // Rate opens the calculator's own marketUrl, while upgrade opens a developer page on the
        // store.
        assertEquals(calculator.marketUrl, nextStarted().getDataString());
    }

    @Test
    public void settingsAreKeptFromStopToStartWithTheirCheckMarks() {
        pickMenuItem(R.id.mnGreenish);
        pickMenuItem(R.id.mnPink_keypad);
        pickMenuItem(R.id.mnGradient);
        pickMenuItem(R.id.mnIj);
        pickMenuItem(R.id.mnAutoSwipe);
        // pause then stop, followed by the base class's start, brings the activity back through
        // its lifecycle, so the values below must come from the kept settings.
        controller.pause().stop();
        start();
        assertEquals(Color.rgb(204, 255, 204), color(R.id.pInputWindow));
        assertEquals(Color.argb(255, 254, 127, 156), color(R.id.pCalc));
        assertEquals(R.drawable.function_key_gradient_no_round_corner, background(R.id.btLog));
        assertEquals(R.drawable.num_key_gradient_no_round_corner, background(R.id.bt5));
        assertEquals("j", ((TextView) calculator.findViewById(R.id.btI)).getText().toString());
        Menu menu = preparedMenu();
        assertTrue(menu.findItem(R.id.mnGreenish).isChecked());
        assertTrue(menu.findItem(R.id.mnPink_keypad).isChecked());
        assertTrue(menu.findItem(R.id.mnGradient).isChecked());
        assertTrue(menu.findItem(R.id.mnIj).isChecked());
        // Auto-swipe was picked once, from its on state, so it comes back unchecked.
        assertFalse(menu.findItem(R.id.mnAutoSwipe).isChecked());
        assertTrue(menu.findItem(R.id.mnCis).isChecked());
    }
}
