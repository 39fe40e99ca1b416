/*
 * Opens each help screen from the options menu and checks four things before its text: that it is
 * the expected activity, that the toolbar subtitle is the app name, that it shows the Up arrow,
 * and that the calculator is named as its parent. It also checks that the banner key starts a view
 * intent with the market scheme.
 */
package com.mirifen.calculator.scientific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** About, Instructions and Long presses, and the store links of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest extends CalculatorTestBase {

    private <T extends AppCompatActivity> T open(int menuItem, Class<T> screen) {
        pickMenuItem(menuItem);
        // The screen class is checked by the class name in the started intent. The activity is
        // then built from that same intent, so it sees whatever extras the menu handler put in it.
        Intent intent = Shadows.shadowOf(calculator).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(Calculator.appName, ((Toolbar) activity.findViewById(R.id.tbToolbar)).getSubtitle());
        // DISPLAY_HOME_AS_UP is a bit in the display options, so it is tested with a mask instead
        // of by equality.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(Calculator.class.getName(), NavUtils.getParentActivityName(activity));
        return activity;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsItsTextWithATappableStoreLink() {
        CalcAbout about = open(R.id.about, CalcAbout.class);
        assertTrue(text(about, R.id.tvAbout).contains("graphing calculator"));
        Spanned shown = (Spanned) about.aboutView.getText();
        // The about text must carry exactly one URL span, pointing at a store details page.
        URLSpan[] links = shown.getSpans(0, shown.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertTrue(links[0].getURL(), links[0].getURL().contains("play.google.com/store/apps/details"));
        // Without LinkMovementMethod the span would be shown but would not react to taps.
        assertTrue(about.aboutView.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void instructionsExplainTheKeys() {
        CalcInstruction instruction = open(R.id.instruction, CalcInstruction.class);
        String shown = text(instruction, R.id.tvInstruction);
        assertTrue(shown.contains("STO stores the focused row's result"));
        assertTrue(shown.contains("RAD / DEG"));
    }

    @Test
    public void longPressesListTheKeysLongPresses() {
        CalcLongPresses longPresses = open(R.id.long_presses, CalcLongPresses.class);
        assertTrue(text(longPresses, R.id.tvLongPresses).contains("C(n, r) and P(n, r)"));
    }

    @Test
    public void bannerOpensTheStore() {
        press(R.id.forAd);
        Intent intent = Shadows.shadowOf(calculator).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the scheme of the data URI is checked, not the rest of it.
        assertEquals("market", Uri.parse(intent.getDataString()).getScheme());
    }
}
