/*
 * Checks the project's two Material widgets where the app places them. One is the foreground
 * bounds of the layout that holds the function page; the other is the theme-derived tint of a
 * radio button on the number format screen.
 */
package material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.color.MaterialColors;
import com.mirifen.calculator.scientific.Calculator;
import com.mirifen.calculator.scientific.NumberFormatUI;
import com.mirifen.calculator.scientific.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import material.foreground.ForegroundLinearLayout;
import material.radio.MaterialRadioButton;

/** The project's two Material controls as the app uses them. */
@RunWith(RobolectricTestRunner.class)
public class MaterialControlsTest {

    /** The root of the calculator's function page, with a foreground laid out 200 x 100. */
    private static Rect foregroundBounds(boolean insidePadding) {
        Calculator calculator = Robolectric.buildActivity(Calculator.class).setup().get();
        ForegroundLinearLayout layout = (ForegroundLinearLayout) calculator.findViewById(R.id.pFns_1).getParent();
        // Padding is left 10, top 20, right 30, bottom 40.
        layout.setPadding(10, 20, 30, 40);
        layout.foregroundInsidePadding = insidePadding;
        layout.setForeground(new ColorDrawable(Color.RED));
        // EXACTLY specs together with layout(0, 0, 200, 100) fix the size at 200 x 100 whatever
        // the layout's contents ask for.
        layout.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 200, 100);
        // The bounds are read after a draw, so the test checks the bounds that drawing leaves on
        // the foreground.
        layout.draw(new android.graphics.Canvas());
        return layout.getForeground().getBounds();
    }

    @Test
    public void fillForegroundCoversTheViewOrItsPaddedArea() {
        assertEquals(new Rect(0, 0, 200, 100), foregroundBounds(true));
        // With the flag false, the bounds are (10, 20, 200 − 30, 100 − 40) = (10, 20, 170, 60).
        assertEquals(new Rect(10, 20, 170, 60), foregroundBounds(false));
    }

    @Test
    public void numberFormatRadioButtonsTakeTheThemeColours() {
        NumberFormatUI screen = Robolectric.buildActivity(NumberFormatUI.class).setup().get();
        MaterialRadioButton button = screen.findViewById(R.id.rbDp4);
        assertTrue(button.useMaterialThemeColors);
        ColorStateList tint = CompoundButtonCompat.getButtonTintList(button);
        // The expected checked colour is read from the view's theme attribute, so the check holds
        // under any theme colours.
        int activated = MaterialColors.getColor(button, R.attr.colorControlActivated);
        int checked = tint.getColorForState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, 0);
        int unchecked = tint.getColorForState(new int[]{android.R.attr.state_enabled}, 0);
        int disabledChecked = tint.getColorForState(new int[]{android.R.attr.state_checked}, 0);
        int disabled = tint.getColorForState(new int[]{}, 0);
        // Enabled and checked must use colorControlActivated, and enabled unchecked must differ
        // from it. Both disabled states, checked or not, share one colour that differs from the
        // enabled unchecked one.
        assertEquals(activated, checked);
        assertNotEquals(checked, unchecked);
        assertNotEquals(unchecked, disabled);
        assertEquals(disabled, disabledChecked);
    }
}
