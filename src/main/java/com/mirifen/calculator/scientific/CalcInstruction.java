package com.mirifen.calculator.scientific;

import androidx.appcompat.app.AppCompatActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**The activity for displaying app instruction.*/
public class CalcInstruction extends AppCompatActivity {

    //text view for loading instruction information
    public TextView instructionView;

    @Override
    public void onCreate (Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.calc_instruction);

        //setting toolbar on the activity header
        Toolbar tbToolbar = findViewById(R.id.tbToolbar);
        setSupportActionBar(tbToolbar);

        //displaying back-button on the toolbar
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //displaying app name as subtitle in the toolbar
        tbToolbar.setSubtitle(Calculator.appName);

        instructionView = findViewById(R.id.tvInstruction);

        //get instruction from raw resource file "raw/instruction" and set it to the text view
        InputStream about = getResources().openRawResource(R.raw.instruction);
        // Bytes are collected whole and decoded once by toString, using the platform default
        // charset, so multibyte characters are not split.
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();

        int currentByte;
        try {

            while ((currentByte = about.read()) != -1) bStream.write(currentByte);
            about.close();

        } catch (IOException e) { }

        // The file content is treated as HTML markup.
        instructionView.setText(Calculator.fromHtml(bStream.toString()));

        //displaying web addresses as hyper-links if available
        instructionView.setLinkTextColor(Color.BLUE);
        instructionView.setAutoLinkMask(Linkify.WEB_URLS);

        //hiding the close button on the screen
        instructionView.setMovementMethod(new ScrollingMovementMethod());
        findViewById(R.id.btInstructionClose).setVisibility(View.GONE);

        //hiding the rad/deg toggle view
        findViewById(R.id.tgRadDeg).setVisibility(View.GONE);

    }//end onCreate

    /**Closes the activity;
     * used as the on-click method of the close button.
     */
    public void close (View v) { finish(); }

}//end class CalcInstruction
