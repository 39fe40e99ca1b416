/*
 * Radio button that can tint its circle from the current theme instead of a fixed tint. The
 * constructor only reads the useMaterialThemeColors flag; the tint is applied when the view
 * attaches to a window or when the setter is called. The tint list is built on first need from the
 * theme's activated, on-surface and surface colours, cached in a field, and reused by later calls.
 */
package material.radio;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class MaterialRadioButton extends AppCompatRadioButton
{

    /**
     * Default style passed to both the theme overlay and the attribute lookup, used when the theme
     * sets none.
     */
    public static final int defStyleRes = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;
    /**
     * Order matters: a ColorStateList returns the colour of the first matching row, and row i
     * pairs with materialColorsArray[i]; a negative attribute means that state must be absent.
     */
    public static final int[][] enabledStates = new int[][]
            {
                    new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
            };

    public boolean useMaterialThemeColors;
    public ColorStateList materialThemeColors;

    public MaterialRadioButton(Context context, AttributeSet attrs)
    {
        // The context is wrapped so any materialThemeOverlay in the style applies to this view
        // before the superclass reads its attributes.
        super(MaterialThemeOverlay.wrap(context, attrs, R.attr.radioButtonStyle, defStyleRes), attrs,
                R.attr.radioButtonStyle);

        // Reads from getContext(), the wrapped context, so overlay values are seen.
        final TypedArray a = ThemeEnforcement.obtainStyledAttributes(getContext(), attrs, R.styleable.MaterialRadioButton,
                R.attr.radioButtonStyle, defStyleRes);

        useMaterialThemeColors = a.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);

        a.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList()
    {
        // Built once per button; colours are resolved against the theme at that moment.
        if (materialThemeColors == null)
        {
            int colorPrimary = MaterialColors.getColor((View) this, R.attr.colorControlActivated);
            int colorControlNormal = MaterialColors.getColor((View) this, R.attr.colorOnSurface);
            int colorSurface = MaterialColors.getColor((View) this, R.attr.colorSurface);

            int[] materialColorsArray = new int[enabledStates.length];
            // Each colour is an opaque blend over the surface: checked uses the activated colour
            // at full strength, unchecked the on-surface colour at 54% and both disabled states at
            // 38%.
            materialColorsArray[0] = MaterialColors.layer(colorSurface, colorPrimary, 1f);
            materialColorsArray[1] = MaterialColors.layer(colorSurface, colorControlNormal, 0.54f);
            materialColorsArray[2] = MaterialColors.layer(colorSurface, colorControlNormal, 0.38f);
            materialColorsArray[3] = MaterialColors.layer(colorSurface, colorControlNormal, 0.38f);

            materialThemeColors = new ColorStateList(enabledStates, materialColorsArray);
        }
        return materialThemeColors;
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Re-applies the theme colours on attach only when the flag is set and no button tint is
        // set.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null)
        {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors)
    {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false sets a null tint list instead of the cached one.
        CompoundButtonCompat.setButtonTintList(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }
}
