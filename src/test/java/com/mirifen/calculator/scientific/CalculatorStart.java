/*
 * Starts the calculator the way the launcher intent does, prints each row's input and result, and
 * renders the window to a PNG. The window is measured and laid out at 480×800 before the main
 * looper is idled, so pending tasks have run by the time the rows are read and drawn. It runs as a
 * Robolectric test with native graphics, so drawing produces real pixels.
 */
package com.mirifen.calculator.scientific;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.calc.GraphEntryView;

/**
 * The start: launches the calculator as the launcher intent does, prints its rows and writes a
 * picture of the window to target/calculator.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalculatorStart {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume, as a real launch would.
        Calculator calculator = Robolectric.buildActivity(Calculator.class, launch).setup().get();
        View window = calculator.getWindow().getDecorView();
        int width = 480, height = 800;
        // The decor view has no size until it is measured and laid out; without these calls the
        // bitmap would be drawn from a zero-sized tree.
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, width, height);
        // Runs whatever the activity posted to the main looper, so the printed results and the
        // picture show the settled screen.
        ShadowLooper.idleMainLooper();

        // rowIndex starts at 0, so 1 is added to print rows numbered from 1.
        for (GraphEntryView row : calculator.panelList)
            System.out.println("row " + (row.rowIndex + 1) + ": " + row.expressionInput.getText()
                    + "  ->  " + row.resultLabel.getText());

        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory; if target does not exist there,
        // FileOutputStream throws FileNotFoundException.
        File out = new File("target/calculator.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen written to " + out.getAbsolutePath());
    }
}
