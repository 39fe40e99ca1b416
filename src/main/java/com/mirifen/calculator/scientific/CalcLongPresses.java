package com.mirifen.calculator.scientific;

import androidx.appcompat.app.AppCompatActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**The activity for displaying instruction for long-pressing buttons.*/
public class CalcLongPresses extends AppCompatActivity {

    //text view for displaying long presses instruction
    public TextView longPressesView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.calc_long_presses);

        //setting toolbar on the activity header
        Toolbar tbToolbar = findViewById(R.id.tbToolbar);
        setSupportActionBar(tbToolbar);

        //displaying back-button on the toolbar
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //displaying app name as subtitle in the toolbar
        tbToolbar.setSubtitle(Calculator.appName);

        //setting a light grey background colour
        longPressesView = findViewById(R.id.tvLongPresses);
        // A light grey: 249 of 255 on each channel.
        longPressesView.setBackgroundColor(Color.rgb(249, 249, 249));

        //get long presses instruction from raw resource file "raw/long_presses" and set it to the text view
        longPressesView.setText(Calculator.fromHtml(getHtmlVisualContent(getResources().openRawResource(R.raw.long_presses))));
        longPressesView.setMovementMethod(new ScrollingMovementMethod());

        //hiding close button from this screen
        findViewById(R.id.btLongPressesClose).setVisibility(View.GONE);

        //hiding the rad/deg toggle view
        findViewById(R.id.tgRadDeg).setVisibility(View.GONE);

    }//end onCreate

    /**
     * Reads the passed stream line by line, ending each line with '\n',
     * and returns the content.
     *
     * @param helpContentFile the stream to read
     * @return the content, if can be read; or
     * a brief rendering of the error message otherwise.
     * */
    private String getHtmlVisualContent(InputStream helpContentFile) {

        StringBuilder builder;

        //reads the content from passed file by the passed argument; the reader and the stream
        //are closed on success and on error
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(helpContentFile))) {

            builder = new StringBuilder();
            String tempLine;

            //ending each line with '\n'
            while ((tempLine = bufferedReader.readLine()) != null) {

                // readLine strips line terminators, so '\n' is re-added. The last line gets one
                // even if the file lacked it, and an empty stream returns "".
                builder.append(tempLine);
                builder.append('\n');
            }//end while

        } catch (IOException e) {

            // A fresh builder discards any content read before the failure.
            builder = new StringBuilder();
            // A null message is appended as the text "null".
            builder.append(e.getMessage());
            // "<br>" is used because the result is rendered as HTML, where '\n' would not break
            // the line.
            builder.append("<br>This material has not been displayed. An error has occured. Please contact the developer");
        }

        return builder.toString();

    }//end getHtmlVisualContent

    /**Closes the activity;
     * used as the on-click method of the close button.
     */
    public void close(View v) { finish(); }

}//end class CalcLongPresses
