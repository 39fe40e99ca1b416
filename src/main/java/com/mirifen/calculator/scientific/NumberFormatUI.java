package com.mirifen.calculator.scientific;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

/**
 * View class for choosing the number notation and decimal places
 */
public class NumberFormatUI extends AppCompatActivity {
    public RadioGroup notationGroup, decimalPlacesGroup;
    public RadioButton defaultNotationButton, dp4Button;

    /**
     * These hold radio button view ids. They stay -1, none checked, unless the caller passes
     * ids in; setNumberFormat then checks the defaults.
     */
    public int checkedNotationId = -1, checkedDecimalPlacesId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.number_format);

        Toolbar toolbar = findViewById(R.id.tbToolbar);
        toolbar.setTitle("Number Format");
        toolbar.setSubtitle(Calculator.appName);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.tgRadDeg).setVisibility(View.GONE);
        notationGroup = findViewById(R.id.rbgNotation);
        decimalPlacesGroup = findViewById(R.id.rbgDecimalPlaces);
        defaultNotationButton = findViewById(R.id.rbDefaultNotation);
        dp4Button = findViewById(R.id.rbDp4);

        final Bundle bundle = getIntent().getExtras();
        if (!(bundle == null)) {
            // A missing key leaves -1. The keys match those returned by setNumberFormat, so the
            // caller can send the previous choice back.
            checkedNotationId = bundle.getInt("id_checkedNotation", -1);
            checkedDecimalPlacesId = bundle.getInt("id_checkedDecimalPlaces", -1);
        }

        notationGroup.check(checkedNotationId);
        decimalPlacesGroup.check(checkedDecimalPlacesId);
        defaultNotationButton.setSelected(true);
        dp4Button.setSelected(true);

        findViewById(R.id.btOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNumberFormat(view);
            }
        });
    }//END:onCreate(Bundle bundle)

    public void setNumberFormat(View view) {
        String notation, decimalPlaces;
        Bundle cont = new Bundle();

        checkedNotationId = notationGroup.getCheckedRadioButtonId();
        // -1 means nothing is checked. The default button is then both used and checked on screen
        // so the result stays consistent.
        if (checkedNotationId == -1) {//prevent crash when no radio button is checked
            checkedNotationId = R.id.rbDefaultNotation;
            notationGroup.check(R.id.rbDefaultNotation);
        }

        checkedDecimalPlacesId = decimalPlacesGroup.getCheckedRadioButtonId();
        if (checkedDecimalPlacesId == -1) {//prevent crash when no radio button is checked
            checkedDecimalPlacesId = R.id.rbDp4;
            decimalPlacesGroup.check(R.id.rbDp4);
        }

        // An id passed in by the caller may not exist in this layout. In that case findViewById
        // fails, and the default label is returned along with a prompt to select again.
        try {//prevent crash when no radio button is selected
            notation = ((RadioButton) findViewById(checkedNotationId)).getText().toString().trim();
        } catch (Exception e) {
            notation = getString(R.string.default_notation);
            Toast.makeText(getApplicationContext(),
                    "Try again...Please select a Notation", Toast.LENGTH_LONG).show();
        }

        try {//prevent crash when no radio button is selected
            decimalPlaces = ((RadioButton) findViewById(checkedDecimalPlacesId)).getText().toString().trim();
        } catch (Exception e) {
            decimalPlaces = getString(R.string.d4);
            Toast.makeText(getApplicationContext(),
                    "Try again...Please select Decimal Places", Toast.LENGTH_LONG).show();
        }

        // Both the visible labels and the view ids are returned. The ids let the next launch
        // restore the same selection.
        cont.putString("notation", notation);
        cont.putString("decimalPlaces", decimalPlaces);
        cont.putInt("id_checkedNotation", checkedNotationId);
        cont.putInt("id_checkedDecimalPlaces", checkedDecimalPlacesId);

        Intent intent = new Intent();
        intent.putExtras(cont);
        setResult(RESULT_OK, intent);
        finish();
    }//END:setNumberFormat(View)

    public void close(View view) {
        finish();
    }
}
