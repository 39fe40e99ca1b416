package material.radio;

import a.b.k.r;
import a.b.p.p;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import b.c.a.a.b_2;
import b.c.a.a.j;
import b.c.a.a.k;
import material.foreground.h;

public class MaterialRadioButton extends p
{

    public static final int defStyleRes = j.Widget_MaterialComponents_CompoundButton_RadioButton;
    /**
     * Each state row pairs with the colour at the same index in materialColorsArray.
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
        super(h.b(context, attrs, b_2.radioButtonStyle, defStyleRes), attrs,
                b_2.radioButtonStyle);

        final TypedArray a = h.b(getContext(), attrs, k.MaterialRadioButton,
                b_2.radioButtonStyle, defStyleRes);

        // Theme colours are off unless the attribute enables them.
        useMaterialThemeColors = a.getBoolean(k.MaterialRadioButton_useMaterialThemeColors, false);

        a.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList()
    {
        // Built once on first use and cached, so theme colours are read only at that first call.
        if (materialThemeColors == null)
        {
            int colorPrimary = r.a((View) this, b_2.colorControlActivated);
            int colorControlNormal = r.a((View) this, b_2.colorOnSurface);
            int colorSurface = r.a((View) this, b_2.colorSurface);

            int[] materialColorsArray = new int[enabledStates.length];
            // Fractions 1, 0.54 and 0.38 go to enabled-checked, enabled-unchecked and both
            // disabled states respectively.
            materialColorsArray[0] = r.a(colorSurface, colorPrimary, 1f);
            materialColorsArray[1] = r.a(colorSurface, colorControlNormal, 0.54f);
            materialColorsArray[2] = r.a(colorSurface, colorControlNormal, 0.38f);
            materialColorsArray[3] = r.a(colorSurface, colorControlNormal, 0.38f);

            materialThemeColors = new ColorStateList(enabledStates, materialColorsArray);
        }
        return materialThemeColors;
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Re-applies the theme colours on attach only when the flag is set and r.b(this) returns
        // null.
        if (useMaterialThemeColors && r.b(this) == null)
        {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors)
    {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false hands null to r.a instead of the cached list.
        r.a(this, useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
    }
}
