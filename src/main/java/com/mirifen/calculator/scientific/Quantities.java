/*
 * Shows a list of quantity names and opens the unit converter for the chosen one, then passes
 * whatever the converter returns on to this activity's own caller. onCreate gives each child of
 * pUnits a UnitConversionsClickListener. showUnitConversions maps a TextView's text to a quantity
 * key and starts UnitConversions for a result. onActivityResult finishes with any non-null
 * returned intent.
 */
package com.mirifen.calculator.scientific;

import androidx.appcompat.app.AppCompatActivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.calc.UnitConversionsClickListener;

import java.util.Locale;

/**
 * View class for Quantities
 *
 */
public class Quantities extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quantity);
        Toolbar toolbar = findViewById(R.id.tbToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("Converter");
        toolbar.setSubtitle(Calculator.appName);
        findViewById(R.id.tgRadDeg).setVisibility(View.GONE);
        findViewById(R.id.pTitle_Close).setVisibility(View.GONE);

        // Each child gets its own listener instance bound to this activity.
        LinearLayout ctp = findViewById(R.id.pUnits);
        for (int i = 0; i < ctp.getChildCount(); i++) {
            ctp.getChildAt(i).setOnClickListener(new UnitConversionsClickListener(this));
        }
    }//END: onCreate

    public void close(View view) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        //If Unit Conversions returned any intent, then pass it back to the calling activity
        if (intent != null) {
            // The returned intent is passed on unchanged with RESULT_OK, whatever resultCode was.
            // A null intent keeps this screen open.
            setResult(RESULT_OK, intent);
            finish();
        }
    }//END: onActivityResult

    /**
     * Text is lower-cased with Locale.US so matching doesn't depend on the device locale.
     * energy/work maps to Energy, and any text starting with bits and bytes maps to Bits/Bytes.
     * Text that matches nothing starts the converter without a quantity extra.
     */
    public void showUnitConversions(View view) {
        Intent intent = new Intent(this, UnitConversions.class);
        TextView item = (TextView) view;
        if (item.getText().toString().toLowerCase(Locale.US).equals("length"))
            intent.putExtra("quantity", "Length");
        else if (item.getText().toString().toLowerCase(Locale.US).equals("mass"))
            intent.putExtra("quantity", "Mass");
        else if (item.getText().toString().toLowerCase(Locale.US).equals("time"))
            intent.putExtra("quantity", "Time");
        else if (item.getText().toString().toLowerCase(Locale.US).equals("area"))
            intent.putExtra("quantity", "Area");
        else if (item.getText().toString().toLowerCase(Locale.US).equals("volume"))
            intent.putExtra("quantity", "Volume");
        else if (item.getText().toString().toLowerCase(Locale.US).equals("speed"))
            intent.putExtra("quantity", "Speed");
        else if (item.getText().toString().toLowerCase(Locale.US).equals("force"))
            intent.putExtra("quantity", "Force");
        else if (item.getText().toString().toLowerCase(Locale.US).equals("energy/work"))
            intent.putExtra("quantity", "Energy");
        else if (item.getText().toString().toLowerCase(Locale.US).equals("power"))
            intent.putExtra("quantity", "Power");
        else if (item.getText().toString().toLowerCase(Locale.US).equals("pressure"))
            intent.putExtra("quantity", "Pressure");
        else if (item.getText().toString().toLowerCase(Locale.US).equals("temperature"))
            intent.putExtra("quantity", "Temperature");
        else if (item.getText().toString().toLowerCase(Locale.US).startsWith("bits and bytes"))
            intent.putExtra("quantity", "Bits/Bytes");

        // onActivityResult does not check request code 1. If no activity handles the intent, the
        // exception is swallowed and the tap does nothing.
        try {
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {}
    }//END: showUnitConversions
}//END
