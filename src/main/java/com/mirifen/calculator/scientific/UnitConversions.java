/*
 * Shows a scrollable two-column table of units for the category named by the "quantity" intent
 * extra, recomputes each unit's equivalent amount when the user picks one as the base, and hands a
 * tapped value back to the calling activity as its result. onCreate builds a fixed grid of 54
 * button rows, then populateCategory (or one of its populate helpers) fills that category's string
 * table, points currentUnits at it and returns how many rows it used; that count becomes rowCount
 * and the rest of the grid is hidden. showUnits writes the labels and factors into the buttons and
 * fires a click on a default unit, and onClick divides each row's factor expression by the chosen
 * row's using ExpressionEvaluator. The "Constants" category reuses the same grid as a read-only
 * list: its label cells get no listener, some rows become section headers through hideRow, and
 * values are not converted. The table must exist before any populate method runs, and rowCount
 * must be set before showUnits loops over it.
 */
package com.mirifen.calculator.scientific;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.calc.ExpressionEvaluator;

/**
 * Acts as its own click listener for the unit buttons; the single onClick tells label cells from
 * value cells by their view id.
 */
public class UnitConversions extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Vertical container set as the content view, holding in order the toolbar, the header row,
	 * the caption strip and the scrolling table.
	 */
	public LinearLayout rootLayout;
	/**
	 * Title plus close button row; it is filled in onCreate but set to GONE at the end, so the
	 * toolbar supplies the visible heading.
	 */
	public LinearLayout headerLayout;
	/**
	 * Grid of TableRows in the same order as unitButtons; rows are reached by position with
	 * getChildAt, so index i in the table must stay the row holding unitButtons[i].
	 */
	public TableLayout unitTable;
	public Button closeButton;
	public TextView titleLabel;
	/**
	 * Left caption above the table; populateConstants blanks it with spaces because constants are
	 * not converted.
	 */
	public TextView convertLabel;
	public TextView insertLabel;
	
	/**
	 * Value cell highlighted by the previous selection; onClick turns it back to white before
	 * coloring the new one. It is null until the first selection.
	 */
	public Button lastSelectedButton;
	/**
	 * Column-1 button of the row last chosen as base; after the recomputation it shows 1 and is
	 * drawn green.
	 */
	public Button selectedButton;
	/**
	 * Capacity of the grid and of every category table; it must be at least the largest count a
	 * populate method returns, which is 51 for constants.
	 */
	public int maxRows = 54;
	/**
	 * Starts at maxRows so onCreate builds all rows, then is overwritten with the populated count;
	 * showUnits and onClick loop only below it, so rows past it are never read.
	 */
	public int rowCount = maxRows ;
	/**
	 * The category tables and unitTable's child count are all maxRows in size.
	 */
	public Button[][] unitButtons = new Button[ maxRows ][2];
	/**
	 * Each category table holds, per row, an HTML label in column 0 and in column 1 a factor
	 * string telling how many of that unit make up the category's reference amount; entries past
	 * the used count stay null.
	 */
	public String[][] lengthUnits = new String[ maxRows ][2];
	public String[][] massUnits = new String[ maxRows ][2];
	public String[][] timeUnits = new String[ maxRows ][2];
	public String[][] areaUnits = new String[ maxRows ][2];
	public String[][] volumeUnits = new String[ maxRows ][2];
	public String[][] speedUnits = new String[ maxRows ][2];
	public String[][] forceUnits = new String[ maxRows ][2];
	public String[][] energyUnits = new String[ maxRows ][2];
	public String[][] powerUnits = new String[ maxRows ][2];
	public String[][] pressureUnits = new String[ maxRows ][2];
	public String[][] bitsUnits = new String[ maxRows ][2];
	/**
	 * Constants rows keep the printed value of each constant in column 1 instead of a factor, and
	 * header rows sit in the same array between them.
	 */
	public String[][] constantsUnits = new String[ maxRows ][2];
	/**
	 * Table filled by the last populate call; onClick reads factors from it, so it must point at
	 * the category on screen. It starts as its own array of nulls and stays so for an unrecognized
	 * category.
	 */
	public String[][] currentUnits = new String[ maxRows ][2];
	/**
	 * Category name taken from the intent extra; onCreate and populateCategory compare it by
	 * exact, case-sensitive name, while showUnits compares it ignoring case.
	 */
	public String quantity;
	/**
	 * Color spliced into the font tags around unit abbreviations in the label strings.
	 */
	public String  highlightColor = "#9999ff";
	/**
	 * Color of the symbol part of constant labels, such as g or c.
	 */
	public String secondaryColor = "#99ff99";
	/**
	 * Written only into the column-1 text of the Universal Constants header row, a cell that
	 * hideRow removes from the layout.
	 */
	public double universalFactor = 1;
	
	
	/**
	 * Builds the whole view tree in code, in an order that matters: the 54-row table is created
	 * first so populate methods can fetch rows with getChildAt, then populateCategory sets
	 * rowCount, surplus rows are hidden, and only after that does showUnits run. The "quantity"
	 * extra is required, since quantity.equals is called while each row is built.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Toolbar toolbar = new Toolbar(this);
		toolbar.setBackgroundColor(Color.BLACK);
		toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.primary));

		closeButton = new Button(this);
		// Routes taps on the close button to close, which finishes the activity without calling
		// setResult itself.
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				close(v);
			}
		});

		closeButton.setText("X");
		closeButton.setTextSize(20);
		closeButton.setWidth(70);
		closeButton.setTypeface(null, Typeface.BOLD);
		closeButton.setTextScaleX(2);
		closeButton.setTextColor(Color.RED);
		closeButton.setBackgroundColor(Color.TRANSPARENT);

		titleLabel = new TextView(this);
		titleLabel.setText(R.string.converter);
		titleLabel.setBackgroundColor(Color.TRANSPARENT);
		titleLabel.setTextSize(20);
		titleLabel.setTypeface(null, Typeface.BOLD);

		// Weight 1 on the title makes it take the free width, pushing the close button to the
		// right edge.
		headerLayout = new LinearLayout(this);
		headerLayout.addView(titleLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		headerLayout.addView(closeButton);

		convertLabel = new TextView(this);
		convertLabel.setText(R.string.convert);
		convertLabel.setTextColor(Color.BLACK);
		insertLabel = new TextView(this);
		insertLabel.setText(R.string.insert);
		insertLabel.setTextColor(Color.BLACK);
		
		unitTable = new TableLayout(this);
		// Both columns may shrink, so long HTML labels wrap instead of widening the table past the
		// screen.
		unitTable.setColumnShrinkable(0, true);
		unitTable.setColumnShrinkable(1, true);

		// Extras may be absent, in which case quantity is left unset.
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			quantity = extra.getString("quantity");
		}
		// Creates all maxRows rows up front, whatever the category, so later code can index any
		// row from 0 to 53; unused rows are hidden afterwards rather than left out.
		for (int i = 0; i < rowCount; i++) {
			TableRow row = new TableRow(this);
			for (int j = 0; j < 2; j++) { 
				unitButtons[i][j] = new Button(this);
				unitButtons[i][j].setTextSize(16);				
				unitButtons[i][j].setGravity(Gravity.START);
				unitButtons[i][j].setTypeface(null, Typeface.BOLD);
				// Placeholder text from R.string.uu until showUnits writes the real labels; rows
				// at or past rowCount keep it.
				unitButtons[i][j].setText(R.string.uu);
				unitButtons[i][j].setPadding(12, 12, 8, 8);
				// Runs on both passes of j but only sets the column-0 button's id, to its row
				// index. Column-1 buttons keep the default id View.NO_ID, which is -1, and onClick
				// relies on that negative id to tell a value tap from a unit selection.
				unitButtons[i][0].setId(i);
				// For constants the label cell is display-only: not clickable, no listener, and
				// striped by row parity, grey 99 on even rows and 66 on odd rows. Column-1 cells
				// still get the listener so a constant's value can be returned.
				if (quantity.equals("Constants") && j == 0) {
					unitButtons[i][j].setClickable(false);
					if (i % 2 == 0)
						unitButtons[i][j].setBackgroundColor(Color.rgb(99, 99, 99));
					else
						unitButtons[i][j].setBackgroundColor(Color.rgb(66, 66, 66));
				} else
					unitButtons[i][j].setOnClickListener(this);
				row.addView(unitButtons[i][j]);
			}
			// Rows are appended in index order, which is what hideRow and the hiding loop below
			// depend on.
			unitTable.addView(row);
		}
		// Fills the category's table and returns its used row count, 17 for Length; rowCount has
		// to change here, before showUnits, because showUnits and onClick loop up to it.
		rowCount = populateCategory(quantity);
		// Hides whole rows from rowCount to 53; for Length that is rows 17 to 53. An unknown
		// category returns 0, so all rows are hidden.
		for (int i = rowCount; i < unitButtons.length; i++)
			unitTable.getChildAt(i).setVisibility(View.GONE);

		// Picks the table matching the category, the same one populateCategory stored in
		// currentUnits. An unrecognized name matches no branch, so showUnits is not called and no
		// default unit is selected.
		if(quantity.equals("Length")) 
			showUnits(lengthUnits);		
		else if (quantity.equals("Mass")) 
			showUnits(massUnits);
		else if (quantity.equals("Time")) 
			showUnits(timeUnits);				
		else if (quantity.equals("Area")) 
			showUnits(areaUnits);
		else if (quantity.equals("Volume")) 
			showUnits(volumeUnits);
		else if (quantity.equals("Speed")) 
			showUnits(speedUnits);
		else if (quantity.equals("Force")) 
			showUnits(forceUnits);
		else if (quantity.equals("Energy")) 
			showUnits(energyUnits);
		else if (quantity.equals("Power")) 
			showUnits(powerUnits);
		else if (quantity.equals("Pressure")) 
			showUnits(pressureUnits);
		else if(quantity.equals("Bits/Bytes")) 
			showUnits(bitsUnits);
		else if(quantity.equals("Constants")) 
			showUnits(constantsUnits);
		// Both branches put quantity in the title; only the subtitle differs, the app name for
		// constants and the converter string for the rest.
		if (quantity.equals("Constants")) {
			titleLabel.setText(quantity);
			toolbar.setTitle(quantity);
			toolbar.setSubtitle(R.string.app_name);
		} else{
			titleLabel.setText(quantity);
			toolbar.setTitle(quantity);
			toolbar.setSubtitle(R.string.converter);
		}

		// Only the table scrolls; the toolbar and captions stay fixed above it.
		ScrollView scroller = new ScrollView(this);
		scroller.addView(unitTable);

		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(toolbar);		
		// Weight 0 keeps the header from claiming spare height in the vertical layout.
		rootLayout.addView(headerLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));

		// Caption strip: both labels get weight 1, so each takes half the width, and insertLabel
		// is right-aligned within its half.
		LinearLayout layLabel = new LinearLayout(this);
		insertLabel.setGravity(Gravity.END);
		layLabel.addView(convertLabel, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, 1));
		layLabel.addView(insertLabel, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, 1));
		rootLayout.addView(layLabel);
		
		rootLayout.setBackgroundColor(Color.rgb(255, 255, 255));
		rootLayout.addView(scroller);

		setContentView(rootLayout);

		// Converts 4 density-independent units to pixels with Calculator.screenDensity, adding 0.5
		// so the int cast rounds to nearest: density 2.75 gives 11 + 0.5 = 11.5, cast to 11;
		// density 1.5 gives 6.5, cast to 6.
		int paddingPixel = (int) (4 * Calculator.screenDensity + 0.5);
		rootLayout.setPadding(paddingPixel, paddingPixel, paddingPixel, paddingPixel);
		// The toolbar becomes the action bar once it is in the layout; the up arrow is enabled
		// only if getSupportActionBar returns a bar.
		setSupportActionBar(toolbar);
		if (getSupportActionBar () != null) getSupportActionBar ().setDisplayHomeAsUpEnabled(true);
		
		// The header row built above is hidden, leaving the toolbar's title and subtitle as the
		// heading.
		headerLayout.setVisibility(View.GONE);
	}

	/**
	 * Copies rows 0 to rowCount-1 of units into the buttons, then selects a default base unit by
	 * calling callOnClick on that row's column-0 button, which runs onClick only when a listener
	 * is set. For constants column 0 has no listener, so nothing is recomputed and column 1 keeps
	 * the raw values.
	 */
	public final void showUnits(String[][] units) {
		for (int i = 0; i < rowCount; i++) {
			// Html.fromHtml with a flags argument exists from API 24; older devices use the
			// one-argument form. In both, the font tags color the abbreviation and a br tag in
			// header text becomes a line break.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				unitButtons[i][0].setText(Html.fromHtml(units[i][0] , Html.FROM_HTML_MODE_LEGACY));
			else 
				unitButtons[i][0].setText(Html.fromHtml(units[i][0]));
			// Column 1 first gets the raw factor string; for converters the default selection
			// below replaces it with computed numbers straight away.
			unitButtons[i][1].setText(units[i][1]);  
		}
		// Default base row per category: meter at 7, kilogram at 4, square meter at 3, cubic meter
		// at 7, meter/second at 6, row 0 for force, energy, power and pressure, and Bytes at row 1
		// for Bits/Bytes. Time and Constants match no branch and stay at 0, which is the
		// picosecond row for time.
		int position = 0;
		if (quantity.equalsIgnoreCase("length")) position = 7 ;
		else if (quantity.equalsIgnoreCase("mass") || quantity.equalsIgnoreCase("mass")) position = 4;
		else if (quantity.equalsIgnoreCase("area")) position = 3;
		else if (quantity.equalsIgnoreCase("volume")) position = 7;
		else if (quantity.equalsIgnoreCase("speed")) position = 6;
		else if (quantity.equalsIgnoreCase("force")) position = 0;
		else if (quantity.equalsIgnoreCase("energy")) position = 0;
		else if (quantity.equalsIgnoreCase("power")) position = 0;
		else if (quantity.equalsIgnoreCase("pressure")) position = 0;
		else if (quantity.equalsIgnoreCase("Bits/Bytes")) position = 1 ;
		// Runs onClick as a tap would: for Length, row 7 has factor 1, so each column-1 cell
		// becomes its own factor's value, such as (1,000)/(1) = 1000 for millimeter.
		unitButtons[position][0].callOnClick();
	}
	/**
	 * Fills the table for the named category, points currentUnits at it and returns the number of
	 * rows filled. Speed, Power, Pressure, Bits/Bytes and Constants are delegated to their own
	 * populate methods with the same contract; an unrecognized name returns 0 and leaves
	 * currentUnits as it was.
	 */
	public final int populateCategory(String category) {
		if (category.equals("Length")) {
			// Length factors count each unit per meter, row 7. Some are expressions rather than
			// numbers: mile is the yard factor divided by 1760, while inch and foot multiply it by
			// 36 and 3.
			lengthUnits[0][0] = "<html><font color=" + highlightColor + ">pm</font></html> Picometer";
			lengthUnits[0][1] = "10^12";
			lengthUnits[1][0] = "<html><font color=" + highlightColor + ">\u212B</font></html> Angstrom";
			lengthUnits[1][1] = "10,000,000,000";
			lengthUnits[2][0] = "<html><font color=" + highlightColor + ">nm</font></html> Nanometer";
			lengthUnits[2][1] = "10^9";
			lengthUnits[3][0] = "<html><font color=" + highlightColor + ">\u03bcm</font></html> Micrometer";
			lengthUnits[3][1] = "10^6";
			lengthUnits[4][0] = "<html><font color=" + highlightColor + ">mm</font></html> Millimeter";
			lengthUnits[4][1] = "1,000";
			lengthUnits[5][0] = "<html><font color=" + highlightColor + ">cm</font></html> Centimeter";
			lengthUnits[5][1] = "100";
			lengthUnits[6][0] = "<html><font color=" + highlightColor + ">dm</font></html> Decimeter";
			lengthUnits[6][1] = "10";
			lengthUnits[7][0] = "<html><font color=" + highlightColor + ">m</font></html> Meter";
			lengthUnits[7][1] = "1";
			lengthUnits[8][0] = "<html><font color=" + highlightColor + ">km</font></html> Kilometer";
			lengthUnits[8][1] = "0.001";
			lengthUnits[9][0] = "<html><font color=" + highlightColor + ">mi</font></html> Mile";
			lengthUnits[9][1] = "1.0936132983377078" + "/1760";
			lengthUnits[10][0] = "<html><font color=" + highlightColor + ">Nautical Mile";
			lengthUnits[10][1] = "0.0005399568034557";
			lengthUnits[11][0] = "<html><font color=" + highlightColor + ">in</font></html> Inch";
			lengthUnits[11][1] = "1.0936132983377078" + "*36";
			lengthUnits[12][0] = "<html><font color=" + highlightColor + ">ft</font></html> Foot";
			lengthUnits[12][1] = "1.0936132983377078" + "*3";
			lengthUnits[13][0] = "<html><font color=" + highlightColor + ">yd</font></html> Yard";
			lengthUnits[13][1] = "1.0936132983377078";
			lengthUnits[14][0] = "<html><font color=" + highlightColor + ">AU</font></html> Astr. Unit";
			lengthUnits[14][1] = "6.684587122671E-12 ";
			lengthUnits[15][0] = "<html><font color=" + highlightColor + ">ly</font></html> Light Year";
			lengthUnits[15][1] = "1.057000834025E-16";
			lengthUnits[16][0] = "<html><font color=" + highlightColor + ">pc</font></html> Parsec";
			lengthUnits[16][1] = "3.240779289639E-17";
			currentUnits = lengthUnits;
			// The returned count is the last filled index plus one, 16 + 1 = 17, so the loops in
			// showUnits and onClick cover exactly the filled rows.
			return 17;
		}

		else if (category.equals("Mass")) {
			// Mass factors count each unit per kilogram, row 4. Selecting pound turns the kilogram
			// row into (1)/(2.204622621848864), about 0.4536.
			massUnits[0][0] = "<html><font color=" + highlightColor + ">ng</font></html> Nanogram";
			massUnits[0][1] = "10^12";
			massUnits[1][0] = "<html><font color=" + highlightColor + ">\u03bcg</font></html> Microgram";
			massUnits[1][1] = "10^9";
			massUnits[2][0] = "<html><font color=" + highlightColor + ">mg</font></html> Milligram";
			massUnits[2][1] = "1,000,000";
			massUnits[3][0] = "<html><font color=" + highlightColor + ">g</font></html> Gram";
			massUnits[3][1] = "1,000";
			massUnits[4][0] = "<html><font color=" + highlightColor + ">kg</font></html> Kilogram";
			massUnits[4][1] = "1";
			massUnits[5][0] = "<html><font color=" + highlightColor + ">Oz</font></html> Ounce";
			massUnits[5][1] = "35.2739619495818246";
			massUnits[6][0] = "<html><font color=" + highlightColor + ">lb</font></html> Pound";
			massUnits[6][1] = "2.204622621848864";
			massUnits[7][0] = "<html><font color=" + highlightColor + ">st</font></html> Stone";
			massUnits[7][1] = "0.1574730444177760";
			massUnits[8][0] = "<html><font color=" + highlightColor + ">t</font></html> Tonne";
			massUnits[8][1] = ".001";
			massUnits[9][0] = "<html><font color=" + highlightColor + ">ton</font></html> (US)";
			massUnits[9][1] = "0.001102311310924";
			massUnits[10][0] = "<html><font color=" + highlightColor + ">ton</font></html> (UK)";
			massUnits[10][1] = "0.0009842065276111";
			currentUnits = massUnits;
			return 11;

		}
		else if (category.equals("Time")) {
			// Time factors count each unit per hour, row 6, many written as divisions. Selecting
			// day (1/24) makes the second row (3,600)/(1/24); once commas are stripped that is
			// 3600 × 24 = 86400.
			timeUnits[0][0] = "<html><font color=" + highlightColor + ">ps</font></html> Picosecond";
			timeUnits[0][1] =  "3,600*10^12";
			timeUnits[1][0] = "<html><font color=" + highlightColor + ">ns</font></html> Nanosecond";
			timeUnits[1][1] = "3,600*10^9";
			timeUnits[2][0] = "<html><font color=" + highlightColor + ">\u03bcs</font></html> Microsecond";
			timeUnits[2][1] = "3,600,000,000 ";
			timeUnits[3][0] = "<html><font color=" + highlightColor + ">ms</font></html> Millisecond";
			timeUnits[3][1] = "3,600,000";
			timeUnits[4][0] = "<html><font color=" + highlightColor + ">s</font></html> Second";
			timeUnits[4][1] = "3,600" ;
			timeUnits[5][0] = "<html><font color=" + highlightColor + ">min</font></html> Minute";
			timeUnits[5][1] = "60";
			timeUnits[6][0] = "<html><font color=" + highlightColor + ">h</font></html> Hour";
			timeUnits[6][1] = "1";
			timeUnits[7][0] = "<html><font color=" + highlightColor + ">d</font></html> Day";
			timeUnits[7][1] = "1/24";
			timeUnits[8][0] = "<html><font color=" + highlightColor + ">Week";
			timeUnits[8][1] = "1/24/7";
			timeUnits[9][0] = "<html><font color=" + highlightColor + ">Month";
			timeUnits[9][1] = "1/24/30";
			timeUnits[10][0] = "<html><font color=" + highlightColor + ">yr</font></html> Year";
			timeUnits[10][1] = "1/24/365";
			timeUnits[11][0] = "<html><font color=" + highlightColor + ">Year.2422";
			timeUnits[11][1] = "1/24/365.2422";
			timeUnits[12][0] = "<html><font color=" + highlightColor + ">Year.25 (Julian)";
			timeUnits[12][1] = "1/24/365.25";
			timeUnits[13][0] = "<html><font color=" + highlightColor + ">Decade";
			timeUnits[13][1] = "1/24/365/10";
			timeUnits[14][0] = "<html><font color=" + highlightColor + ">Century";
			timeUnits[14][1] = "1/24/365/100";
			timeUnits[15][0] = "<html><font color=" + highlightColor + ">Millennium";
			timeUnits[15][1] = "1/24/365/1000";
			currentUnits = timeUnits;
			return 16;

		}
		else if (category.equals("Area")) {
			// Area factors count each unit per square meter, row 3; powers of ten use ^ for the
			// evaluator, so hectare is 10^-4.
			areaUnits[0][0] = "<html><font color=" + highlightColor + ">mm<sup><small>2</small></sup></font></html> Square millimeter";
			areaUnits[0][1] = "10^6";
			areaUnits[1][0] = "<html><font color=" + highlightColor + ">cm<sup><small>2</small></sup></font></html> Square centimeter"; 
			areaUnits[1][1] = "10^4";
			areaUnits[2][0] = "<html><font color=" + highlightColor + ">dm<sup><small>2</small></sup></font></html> Square decimeter";
			areaUnits[2][1] = "10^2";
			areaUnits[3][0] = "<html><font color=" + highlightColor + ">m<sup><small>2</small></sup></font></html> Square meter";
			areaUnits[3][1] = "1";
			areaUnits[4][0] = "<html><font color=" + highlightColor + ">are</font></html> (Square decameter)" ;
			areaUnits[4][1] = "10^-2";
			areaUnits[5][0] = "<html><font color=" + highlightColor + ">hectare</font></html> (Square hectometer)";
			areaUnits[5][1] = "10^-4";
			areaUnits[6][0] = "<html><font color=" + highlightColor + ">km<sup><small>2</small></sup></font></html> Square kilometer";
			areaUnits[6][1] = "10^-6";
			areaUnits[7][0] = "<html><font color=" + highlightColor + ">in<sup><small>2</small></sup></font></html> Square inch";
			areaUnits[7][1] = "1550.0031058575361840";
			areaUnits[8][0] = "<html><font color=" + highlightColor + ">ft<sup><small>2</small></sup></font></html> Square foot";
			areaUnits[8][1] = "10.7639104573440019";
			areaUnits[9][0] = "<html><font color=" + highlightColor + ">yd<sup><small>2</small></sup></font></html> Square yard";
			areaUnits[9][1] = "1.1959900508160002";
			areaUnits[10][0] = "<html><font color=" + highlightColor + ">acre";
			areaUnits[10][1] = "0.0002471053824000";
			areaUnits[11][0] = "<html><font color=" + highlightColor + ">mi<sup><small>2</small></sup></font></html> Square mile";
			areaUnits[11][1] = "0.0000003861021600";
			areaUnits[12][0] = "<html><font color=" + highlightColor + ">homestead";
			areaUnits[12][1] = "0.0000015444086400";
			areaUnits[13][0] = "<html><font color=" + highlightColor + ">twp</font></html> Township";
			areaUnits[13][1] = "0.0000000107250600";
			currentUnits = areaUnits;
			return 14;
		}	

		else if (category.equals("Volume")) {
			// Volume factors count each unit per cubic meter, row 7. Selecting liter (10^3) makes
			// the milliliter row (10^6)/(10^3) = 1000.
			volumeUnits[0][0] = "<html><font color=" + highlightColor + ">mm<sup><small>3</small></sup></font></html> Cubic millimeter";
			volumeUnits[0][1] = "10^9";
			volumeUnits[1][0] = "<html><font color=" + highlightColor + ">cm<sup><small>3</small></sup></font></html> Cubic centimeter (cc)";
			volumeUnits[1][1] = "10^6";
			volumeUnits[2][0] = "<html><font color=" + highlightColor + ">dm<sup><small>3</small></sup></font></html> Cubic decimeter";
			volumeUnits[2][1] = "10^3";
			volumeUnits[3][0] = "<html><font color=" + highlightColor + ">ml</font></html> </font></html> Milliliter";
			volumeUnits[3][1] = "10^6";
			volumeUnits[4][0] = "<html><font color=" + highlightColor + ">cl</font></html> </font></html> Centiliter";
			volumeUnits[4][1] = "10^5";
			volumeUnits[5][0] = "<html><font color=" + highlightColor + ">dl</font></html> </font></html> Decaliter";
			volumeUnits[5][1] = "10^4";
			volumeUnits[6][0] = "<html><font color=" + highlightColor + ">l</font></html> </font></html> liter";
			volumeUnits[6][1] = "10^3";
			volumeUnits[7][0] = "<html><font color=" + highlightColor + ">m<sup><small>3</small></sup></font></html> cubic meter";
			volumeUnits[7][1] = "1";
			volumeUnits[8][0] = "<html><font color=" + highlightColor + ">dm<sup><small>3</small></sup></font></html> (cubic decameter)";
			volumeUnits[8][1] = "10^-3";
			volumeUnits[9][0] = "<html><font color=" + highlightColor + ">hm<sup><small>3</small></sup></font></html> (cubic hectometer)";
			volumeUnits[9][1] = "10^-6";
			volumeUnits[10][0] = "<html><font color=" + highlightColor + ">km<sup><small>3</small></sup></font></html> cubic kilometer";
			volumeUnits[10][1] = "10^-9";
			volumeUnits[11][0] = "<html><font color=" + highlightColor + ">in<sup><small>3</small></sup></font></html> Cubic inch";
			volumeUnits[11][1] = "61023.7440947312643402";
			volumeUnits[12][0] = "<html><font color=" + highlightColor + ">ft<sup><small>3</small></sup></font></html> Cubic foot";
			volumeUnits[12][1] = "35.3146667214880026";
			volumeUnits[13][0] = "<html><font color=" + highlightColor + ">yd<sup><small>3</small></sup></font></html> Cubic yard";
			volumeUnits[13][1] = "1.3079506193143704";
			volumeUnits[14][0] = "<html><font color=" + highlightColor + ">fl Oz (US)</font></html> Fluid ounce";
			volumeUnits[14][1] = "33814.0227018424338894";
			volumeUnits[15][0] = "<html><font color=" + highlightColor + ">fl Oz (UK)</font></html> Fluid ounce";
			volumeUnits[15][1] = "35195.0797278559984989";
			volumeUnits[16][0] = "<html><font color=" + highlightColor + ">pt (UK)</font></html> Pint";
			volumeUnits[16][1] = "1759.7539863928000159";
			volumeUnits[17][0] = "<html><font color=" + highlightColor + ">qt (UK)</font></html> Quart";
			volumeUnits[17][1] = "879.8769931964";
			volumeUnits[18][0] = "<html><font color=" + highlightColor + ">qt (US)</font></html> Quart";
			volumeUnits[18][1] = "1056.6882094325760590";
			volumeUnits[19][0] = "<html><font color=" + highlightColor + ">gal (US)</font></html> Gallon";
			volumeUnits[19][1] = "264.1720523581440148";
			volumeUnits[20][0] = "<html><font color=" + highlightColor + ">gal (UK)</font></html> Gallon";
			volumeUnits[20][1] = "219.9692482991";
			volumeUnits[21][0] = "<html><font color=" + highlightColor + ">bl (US Oil)</font></html> Barrel";
			volumeUnits[21][1] = "6.289810770432";
			volumeUnits[22][0] = "<html><font color=" + highlightColor + ">bl (UK Beer)</font></html> Barrel";
			// The UK gallon factor divided by 36, left as an expression and evaluated only in
			// onClick.
			volumeUnits[22][1] = "219.9692482991/36";
			currentUnits = volumeUnits;
			return 23;
		}	
		else if (category.equals("Speed")) 
			return  populateSpeed();			
		else if (category.equals("Force")) {
			// Force factors count each unit per newton, row 0. Selecting dyne (100000) makes the
			// newton row (1)/(100000) = 0.00001.
			forceUnits[0][0] = "<html><font color=" + highlightColor + ">N</font></html> Newton";
			forceUnits[0][1] = "1";
			forceUnits[1][0] = "<html><font color=" + highlightColor + ">kgF</font></html> Kilogram Force";
			forceUnits[1][1] = ".101971621";
			forceUnits[2][0] = "<html><font color=" + highlightColor + ">lbF</font></html> Pound Force";
			forceUnits[2][1] = ".224808943";
			forceUnits[3][0] = "<html><font color=" + highlightColor + ">dyne</font></html> Dyne";
			forceUnits[3][1] = "100000";
			currentUnits = forceUnits;
			return 4;
		}    
		else if (category.equals("Energy")) {
			// Energy factors count each unit per joule, row 0; the erg factor keeps thousands
			// commas, which onClick strips before evaluation.
			energyUnits[0][0] = "<html><font color=" + highlightColor + ">J</font></html>  Joule";
			energyUnits[0][1] = "1";
			energyUnits[1][0] = "<html><font color=" + highlightColor + ">cal</font></html> Calorie";
			energyUnits[1][1] = "0.2388458966275";
			energyUnits[2][0] = "<html><font color=" + highlightColor + ">BTU</font></html> British Thermal Unit";
			energyUnits[2][1] = "0.0009478169879134";
			energyUnits[3][0] = "<html><font color=" + highlightColor + ">kWh</font></html> Kilowatt-hour";
			energyUnits[3][1] = "2.777777777778*10^-7";
			energyUnits[4][0] = "<html><font color=" + highlightColor + ">eV</font></html> Electron-volt";
			energyUnits[4][1] = "6241457005723417000";
			energyUnits[5][0] = "<html><font color=" + highlightColor + ">erg</font></html> Erg";
			energyUnits[5][1] = "10,000,000";
			currentUnits = energyUnits;
			return 6;
		}	   
		else if (category.equals("Power")) 
			return populatePower();
		else if (category.equals("Pressure")) 
			return populatePressure();
		else if(category.equals("Bits/Bytes")) 
			return populateBitsBytes();
		else if(category.equals("Constants")) 
			return populateConstants();
		else return 0;
	}
	
	/**
	 * Speed factors count each unit per meter/second, row 6, which showUnits selects by default.
	 * Selecting km/h (3.6) makes the m/s row (1)/(3.6), about 0.2778. Returns 17 rows, indices 0
	 * to 16.
	 */
	public int populateSpeed() {
		speedUnits[0][0] = "<html><font color=" + highlightColor + ">km/h</font></html> Kilometer/Hour";
		speedUnits[0][1] = "3.6";
		speedUnits[1][0] = "<html><font color=" + highlightColor + ">km/min</font></html> Kilometer/Minute";
		speedUnits[1][1] = ".06";
		speedUnits[2][0] = "<html><font color=" + highlightColor + ">km/s</font></html> Kilometer/Second";
		speedUnits[2][1] = "0.001";
		speedUnits[3][0] = "<html><font color=" + highlightColor + ">mi/h</font></html> Mile/Hour";
		speedUnits[3][1] = "2.236936292054";
		speedUnits[4][0] = "<html><font color=" + highlightColor + ">mi/min</font></html> Mile/Minute";
		// String concatenation yields 2.236936292054/60, a division the evaluator carries out at
		// click time.
		speedUnits[4][1] = "2.236936292054" + "/60";
		speedUnits[5][0] = "<html><font color=" + highlightColor + ">mi/s</font></html> Mile/Second";
		speedUnits[5][1] = "2.236936292054" + "/3600";
		speedUnits[6][0] = "<html><font color=" + highlightColor + ">m/s</font></html> Meter/Second";
		speedUnits[6][1] = "1";
		speedUnits[7][0] = "<html><font color=" + highlightColor + ">cm/s</font></html> Centimeter/Second";
		speedUnits[7][1] = "100";
		speedUnits[8][0] = "<html><font color=" + highlightColor + ">in/s</font></html> Inch/Second";
		speedUnits[8][1] = "39.37007874016";
		speedUnits[9][0] = "<html><font color=" + highlightColor + ">in/min</font></html> Inch/Minute";
		speedUnits[9][1] = "39.37007874016*60";
		speedUnits[10][0] = "<html><font color=" + highlightColor + ">ft/s</font></html> Foot/Second";
		speedUnits[10][1] = "39.37007874016/12";
		speedUnits[11][0] = "<html><font color=" + highlightColor + ">ft/min</font></html> Foot/Minute";
		speedUnits[11][1] = "39.37007874016" + "/12*60";
		speedUnits[12][0] = "<html><font color=" + highlightColor + ">yd/s</font></html> Yard/Second";
		speedUnits[12][1] = "39.37007874016" + "/36";
		speedUnits[13][0] = "<html><font color=" + highlightColor + ">yd/min</font></html> Yard/Minute";
		speedUnits[13][1] = "39.37007874016" + "/36*60";
		speedUnits[14][0] = "<html><font color=" + highlightColor + ">kn</font></html> Knot";
		speedUnits[14][1] = "1.943844492441 ";
		speedUnits[15][0] = "<html><font color=" + highlightColor + ">M</font></html> Mach";
		speedUnits[15][1] = "0.002915451895044"; 
		speedUnits[16][0] = "<html><font color=" + highlightColor + ">c</font></html> Speed of light";
		speedUnits[16][1] = "3.33564095198152E-9";
		currentUnits = speedUnits;
		return 17;
	}
	/**
	 * Pressure factors count each unit per pascal, row 0. Pascal and newton/sq meter share factor
	 * 1, as do mmHg and torr, so selecting one of a pair shows 1 in both rows.
	 */
	public int populatePressure() {
		pressureUnits[0][0] = "<html><font color=" + highlightColor + ">Pa</font></html>  Pascal";
		pressureUnits[0][1] = "1";
		pressureUnits[1][0] = "<html><font color=" + highlightColor + ">N/m<sup><small>2</small></sup></font></html> Newton/sq meter";
		pressureUnits[1][1] = "1";
		pressureUnits[2][0] = "<html><font color=" + highlightColor + ">kgF/m<sup><small>2</small></sup></font></html> Kilogram force/sq meter";
		pressureUnits[2][1] = "0.1019716212978";
		pressureUnits[3][0] = "<html><font color=" + highlightColor + ">psf</font></html> pounds/sq foot";
		pressureUnits[3][1] = "0.0208854563254560";
		pressureUnits[4][0] = "<html><font color=" + highlightColor + ">psi</font></html> pounds/sq inch";
		pressureUnits[4][1] = "0.000145037891149";
		pressureUnits[5][0] = "<html><font color=" + highlightColor + ">b</font></html> Bar";
		pressureUnits[5][1] = "0.00001";
		pressureUnits[6][0] = "<html><font color=" + highlightColor + ">mb</font></html> Millibar";
		pressureUnits[6][1] = "0.01";
		pressureUnits[7][0] = "<html><font color=" + highlightColor + ">atm</font></html> Atmosphere";
		pressureUnits[7][1] = "0.00000986923266716";
		pressureUnits[8][0] = "<html><font color=" + highlightColor + ">mmHg</font></html> Millimeter of mercury";
		pressureUnits[8][1] = "0.007500616827042";
		pressureUnits[9][0] = "<html><font color=" + highlightColor + ">torr</font></html> Torr";
		pressureUnits[9][1] = "0.007500616827042";
		currentUnits = pressureUnits;
		return 10;
	}
	/**
	 * Power factors count each unit per watt, row 0, with horsepower written as 1 over watts per
	 * horsepower. Selecting mechanical horsepower makes the watt row (1)/(1/745.699872) =
	 * 745.699872.
	 */
	public int populatePower() {
		powerUnits[0][0] = "<html><font color=" + highlightColor + ">W</font></html>  Watt";
		powerUnits[0][1] = "1";
		powerUnits[1][0] = "<html><font color=" + highlightColor + ">J/s</font></html> Joule/second";
		powerUnits[1][1] = "1";
		powerUnits[2][0] = "<html><font color=" + highlightColor + ">hp (mechanical)</font></html> Horsepower";
		powerUnits[2][1] = "1/745.699872";
		powerUnits[3][0] = "<html><font color=" + highlightColor + ">hp (electrical)</font></html> Horsepower";
		powerUnits[3][1] = "1/746";
		powerUnits[4][0] = "<html><font color=" + highlightColor + ">hp (metric)</font></html> Horsepower";
		powerUnits[4][1] = "1/735.49875";
		powerUnits[5][0] = "<html><font color=" + highlightColor + ">ft.lbf/s</font></html> foot pound-force/second";
		powerUnits[5][1] = "550/745.699872";
		currentUnits = powerUnits;
		return 6;
	}
	
	/**
	 * Data factors count each unit per gigabyte, row 6: decimal prefixes as powers of ten, binary
	 * ones as 10^9 over a power of two. showUnits starts on Bytes, row 1, so the bit row becomes
	 * (8*10^9)/(10^9) = 8.
	 */
	public int populateBitsBytes() {
		bitsUnits[0][0] = "<html><font color=" + highlightColor + ">bit</font></html>  Bits";
		bitsUnits[0][1] = "8*10^9";
		bitsUnits[1][0] = "<html><font color=" + highlightColor + ">B</font></html> Bytes";
		bitsUnits[1][1] = "10^9";
		bitsUnits[2][0] = "<html><font color=" + highlightColor + ">kB</font></html> KiloBytes";
		bitsUnits[2][1] = "10^6";
		bitsUnits[3][0] = "<html><font color=" + highlightColor + ">kiB</font></html> kibiBytes";
		// Kibibytes per gigabyte: 10^9 / 2^10 = 976562.5.
		bitsUnits[3][1] = "10^9/2^10";
		bitsUnits[4][0] = "<html><font color=" + highlightColor + ">MB</font></html> MegaBytes";
		bitsUnits[4][1] = "1000";
		bitsUnits[5][0] = "<html><font color=" + highlightColor + ">MeB</font></html> MebiBytes";
		bitsUnits[5][1] = "10^9/2^20";
		bitsUnits[6][0] = "<html><font color=" + highlightColor + ">GB</font></html> GigaBytes";
		bitsUnits[6][1] = "1";
		bitsUnits[7][0] = "<html><font color=" + highlightColor + ">GiB</font></html> GibiBytes";
		bitsUnits[7][1] = "10^9/2^30";
		bitsUnits[8][0] = "<html><font color=" + highlightColor + ">TB</font></html> TeraBytes";
		bitsUnits[8][1] = "1/1000";
		bitsUnits[9][0] = "<html><font color=" + highlightColor + ">TeB</font></html> TebiBytes";
		bitsUnits[9][1] = "10^9/2^40";
		bitsUnits[10][0] = "<html><font color=" + highlightColor + ">PB</font></html> PetaBytes";
		bitsUnits[10][1] = "10^-6";
		bitsUnits[11][0] = "<html><font color=" + highlightColor + ">PiB</font></html> PebiBytes";
		bitsUnits[11][1] = "10^9/2^50";
		bitsUnits[12][0] = "<html><font color=" + highlightColor + ">EB</font></html> ExaBytes";
		bitsUnits[12][1] = "10^-9";
		bitsUnits[13][0] = "<html><font color=" + highlightColor + ">EiB</font></html> ExbiBytes";
		bitsUnits[13][1] = "10^9/2^60";
		currentUnits = bitsUnits;
		return 14;
	}
	/**
	 * Fills the constants list: rows 0, 6, 11, 25 and 38 become section headers through hideRow,
	 * and the rest pair an HTML label with the constant's printed value. Must run after the table
	 * rows exist, since hideRow fetches rows by index. Returns 51, covering rows 0 to 50.
	 */
	public int populateConstants() {
		convertLabel.setText("        ");
		hideRow(0);
		constantsUnits[0][0] = "Popular";
		constantsUnits[0][1] = "";
		// Labels put the unit in highlightColor, then the name, with br splitting long names over
		// two lines, then the symbol in secondaryColor.
		constantsUnits[1][0] = "<html><font color=" + highlightColor + ">m/s\u00B2" + "</font>"+ " Standard<br>gravity " + "<font color=" + secondaryColor + ">" + "g" + "</font>, <font color=" + secondaryColor + ">" + "g<sub>0</sub>" 
				+ "</font></html";
		constantsUnits[1][1] = "" + "9.80665";
		constantsUnits[2][0] = "<html><font color=" + highlightColor + ">m\u00B3/(kg.s\u00B2)" + "</font>"+" Newtonian constant of<br>gravitation "+
				"<font color="+secondaryColor+">"+"G" +  "</font></html";
		constantsUnits[2][1] = "" + "6.67384 E-11";
		constantsUnits[3][0] = "<html><font color=" + highlightColor + ">m/s" + "</font>"+" Speed of sound "+
				"<font color="+secondaryColor+">"+"" +  "</font></html";
		constantsUnits[3][1] = "" + "343";
		constantsUnits[4][0] = "<html><font color=" + highlightColor + ">m/s" + "</font>"+" Speed of light "+
				"<font color="+secondaryColor+">"+"c" +  "</font></html";
		// Values here are display text with spaces as digit groups; they are not passed to
		// ExpressionEvaluator, because a tap on a value cell returns its text as it stands.
		constantsUnits[4][1] = "" + "299 792 458";
		constantsUnits[5][0] = "<html><font color=" + highlightColor + ">/mol" + "</font>"+" Avogadro's<br>number "+
				"<font color="+secondaryColor+">"+"L" +  "</font></html";
		constantsUnits[5][1] = "" + "6.02214129*10^23";
		hideRow(6);
		constantsUnits[6][0] = "Universal Constants";
		// A header row's column-1 text, here and in the other header rows, sits in a cell that
		// hideRow removes from the layout, so it is not shown.
		constantsUnits[6][1] = "" + universalFactor;
		constantsUnits[7][0] = "<html><font color=" + highlightColor + ">m\u00B3/(kg.s\u00B2)" + "</font>"+" Newtonian constant of<br>gravitation "+
				"<font color="+secondaryColor+">"+"G" +  "</font></html";
		constantsUnits[7][1] = "" + "6.67384 E-11";
		constantsUnits[8][0] = "<html><font color=" + highlightColor + ">m/s" + "</font>"+" Speed of light "+
				"<font color="+secondaryColor+">"+"c" +  "</font></html";
		constantsUnits[8][1] = "" + "299 792 458";
		constantsUnits[9][0] = "<html><font color=" + highlightColor + ">J.s" + "</font>"+" Planck constant "+
				"<font color="+secondaryColor+">"+"h" +  "</font></html";
		constantsUnits[9][1] = "" + "6.626 069 57 E-34";
		constantsUnits[10][0] = "<html><font color=" + highlightColor + ">J.s" + "</font>"+" Reduced Planck<br>constant "+
				"<font color="+secondaryColor+">"+"h_" +  "</font></html";
		constantsUnits[10][1] = "" + "1.054 571 726 E-34";
		
		hideRow(11);
		constantsUnits[11][0] = "Physico-chemical<br>Constants";
		constantsUnits[11][1] = "" + "1.054 571 726 E-34";
		constantsUnits[12][0] = "<html><font color=" + highlightColor + ">kg" + "</font>"+" Atomic mass<br>constant "+
				"<font color="+secondaryColor+">"+"m<sub>u</sub>" +  "</font></html>";
		constantsUnits[12][1] = "" + "1.660 538 921*10^-27";
		constantsUnits[13][0] = "<html><font color=" + highlightColor + ">/mol" + "</font>"+" Avogadro's<br>number "+
				"<font color="+secondaryColor+">"+"L" +  "</font></html";
		constantsUnits[13][1] = "" + "6.02214129*10^23";
		constantsUnits[14][0] = "<html><font color=" + highlightColor + ">J/K" + "</font>"+" Boltzmann<br>constant "+
				"<font color="+secondaryColor+">"+"k<sub>B</sub>" +  "</font></html>";
		constantsUnits[14][1] = "" + "1.380 6488*10^-23";
		constantsUnits[15][0] = "<html><font color=" + highlightColor + ">C/mol" + "</font>"+" Faraday<br>constant "+
				"<font color="+secondaryColor+">"+"F" +  "</font></html>";
		constantsUnits[15][1] = "" + "96,485.3365";
		constantsUnits[16][0] = "<html><font color=" + highlightColor + ">/m\u00B3" + "</font>"+" Loschmidt<br>constan "+
				"<font color="+secondaryColor+">"+"n<sub>0</sub>" +  "</font></html>";
		constantsUnits[16][1] = "" + "2.686 7805*10^25";
		constantsUnits[17][0] = "<html><font color=" + highlightColor + ">J/(K.mol)" + "</font>"+" Gas<br>constant "+
				"<font color="+secondaryColor+">"+"R" +  "</font></html>";
		constantsUnits[17][1] = "" + "8.314 4621";
		constantsUnits[18][0] = "<html><font color=" + highlightColor + ">W.m" + "</font>"+" First radiation<br>constant "+
				"<font color="+secondaryColor+">"+"c<sub>1</sub>" +  "</font></html>";
		constantsUnits[18][1] = "" + "3.741 771 53*10^-16";
		constantsUnits[19][0] = "<html><font color=" + highlightColor + ">m.K" + "</font>"+" Second radiation<br>constant "+
				"<font color="+secondaryColor+">"+"c<sub>2</sub>" +  "</font></html>";
		constantsUnits[19][1] = "" + "1.438 7770*10^-2";
		constantsUnits[20][0] = "<html><font color=" + highlightColor + ">J.s/mol" + "</font>"+" Molar Planck<br>constant "+
				"<font color="+secondaryColor+">"+"N<sub>A</sub>h" +  "</font></html>";
		constantsUnits[20][1] = "" + "3.990 312 7176*10^-10";
		constantsUnits[21][0] = "<html><font color=" + highlightColor + ">m\u00B3/mol" + "</font>"+" Molar volume<br>of an ideal gas "+
				"<font color="+secondaryColor+">"+"V<sub>m</sub>" +  "</font></html>";
		constantsUnits[21][1] = "" + "2.271 0953*10^-2";
		constantsUnits[22][0] = "<html><font color=" + highlightColor + ">" + "</font>"+" Sackur-Tetrode<br>constant "+
				"<font color="+secondaryColor+">"+"S<sub>0</sub>/R" +  "</font></html>";
		constantsUnits[22][1] = "" + "\u22121.151 7078";
		constantsUnits[23][0] = "<html><font color=" + highlightColor + ">W/(m\u00B2\u00B7K\u00B4)" + "</font>"+" Stefan\u2013Boltzmann<br>constant "+
				"<font color="+secondaryColor+">"+"\u03C3" +  "</font></html>";
		constantsUnits[23][1] = "" + "5.670 373*10^-8";
		constantsUnits[24][0] = "<html><font color=" + highlightColor + ">m.K" + "</font>"+" Wien displacement<br>law constant "+
				"<font color="+secondaryColor+">"+"b" +  "</font></html>";
		constantsUnits[24][1] = "" + "2.897 7721*10^-3";
		
		hideRow(25);
		constantsUnits[25][0] = "Atomic and Nuclear<br>Constants";
		constantsUnits[25][1] = "" + "2.897 7721*10^-3";
		constantsUnits[26][0] = "<html><font color=" + highlightColor + ">m" + "</font>"+" Bohr radius "+
				"<font color="+secondaryColor+">"+"\u03b1<sub>0</sub>" +  "</font></html>";
		constantsUnits[26][1] = "" + "5.291 772 109 2*10^-11";
		constantsUnits[27][0] = "<html><font color=" + highlightColor + ">m" + "</font>"+" Classical electron<br>radius "+
				"<font color="+secondaryColor+">"+"r<sub>e</sub>" +  "</font></html>";
		constantsUnits[27][1] = "" + "2.817 940 3267*10^-15";
		constantsUnits[28][0] = "<html><font color=" + highlightColor + ">kg" + "</font>"+" Electron mass "+
				"<font color="+secondaryColor+">"+"m<sub>e</sub>" +  "</font></html>";
		constantsUnits[28][1] = "" + "9.109 382 91*10^-31";
		constantsUnits[29][0] = "<html><font color=" + highlightColor + ">Ge/V\u00B2" + "</font>"+" Fermi coupling constant "+
				"<font color="+secondaryColor+">"+"G<sub>F</sub>/(hc)\u00b3" +  "</font></html>";
		constantsUnits[29][1] = "" + "1.166 364*10^-5";
		constantsUnits[30][0] = "<html><font color=" + highlightColor + ">" + "</font>"+" Fine-structure<br>constant "+
				"<font color="+secondaryColor+">"+"\u03B1" +  "</font></html>";
		constantsUnits[30][1] = "" + "7.297 352 5698*10^-3";
		constantsUnits[31][0] = "<html><font color=" + highlightColor + ">J" + "</font>"+" Hartree energy "+
				"<font color="+secondaryColor+">"+"E<sub>h</sub>" +  "</font></html>";
		constantsUnits[31][1] = "" + "4.359 744 34*10^-18";
		constantsUnits[32][0] = "<html><font color=" + highlightColor + ">kg" + "</font>"+" Proton mass "+
				"<font color="+secondaryColor+">"+"m<sub>p</sub>" +  "</font></html>";
		constantsUnits[32][1] = "" + "1.672 621 777*10^-27";
		constantsUnits[33][0] = "<html><font color=" + highlightColor + ">m\u00B2/s" + "</font>"+" quantum of<br>circulation "+
				"<font color="+secondaryColor+">"+"h/2m<sub>e</sub>" +  "</font></html>";
		constantsUnits[33][1] = "" + "3.636 947 5520*10^-4";
		constantsUnits[34][0] = "<html><font color=" + highlightColor + ">/m" + "</font>"+" Rydberg<br>constant "+
				"<font color="+secondaryColor+">"+"R<sub>\u221e</sub>" +  "</font></html>";
		constantsUnits[34][1] = "" + "10,973,731.568 539";
		constantsUnits[35][0] = "<html><font color=" + highlightColor + ">m\u00B2" + "</font>"+" Thomson cross section "+
				"<font color="+secondaryColor+">"+"" +  "</font></html>";
		constantsUnits[35][1] = "" + "6.652 458 734*10^-29";
		constantsUnits[36][0] = "<html><font color=" + highlightColor + ">" + "</font>"+" Weak mixing angle "+
				"<font color="+secondaryColor+">"+"" +  "</font></html>";
		constantsUnits[36][1] = "" + "0.2223";
		constantsUnits[37][0] = "<html><font color=" + highlightColor + ">" + "</font>"+" Efimov factor "+
				"<font color="+secondaryColor+">"+"" +  "</font></html>";
		constantsUnits[37][1] = "" + "22.7";
		
		hideRow(38);
		constantsUnits[38][0] = "Electromagnetic<br>Constants";
		constantsUnits[38][1] = "" + "22.7";
		constantsUnits[39][0] = "<html><font color=" + highlightColor + ">N/A\u00B2" + "</font>"+" Magnetic constant "+
				"<font color="+secondaryColor+">"+"\u03BC<sub>0</sub>" +  "</font></html";
		constantsUnits[39][1] = "" + "4\u03C0*10^-7";
		constantsUnits[40][0] = "<html><font color=" + highlightColor + ">F/m" + "</font>"+" Electric constant "+
				"<font color="+secondaryColor+">"+"\u03B5<sub>0</sub>" +  "</font></html";
		constantsUnits[40][1] = "" + "8.854 187 817*10^-12";
		constantsUnits[41][0] = "<html><font color=" + highlightColor + ">\u03A9" + "</font>"+" Characteristic<br>impedance of vacuum "+
				"<font color="+secondaryColor+">"+"Z<sub>0</sub>" +  "</font></html";
		constantsUnits[41][1] = "" + "376.730 313 461";
		constantsUnits[42][0] = "<html><font color=" + highlightColor + ">N.m\u00B2C/\u00B2" + "</font>"+" Coulomb's<br>constant "+
				"<font color="+secondaryColor+">"+"k<sub>e</sub>" +  "</font></html";
		constantsUnits[42][1] = "" + "8.987 551 787*10^9";
		constantsUnits[43][0] = "<html><font color=" + highlightColor + ">C" + "</font>"+" Elementary charge "+
				"<font color="+secondaryColor+">"+"e" +  "</font></html";
		constantsUnits[43][1] = "" + "1.602 176 565*10^-19";
		constantsUnits[44][0] = "<html><font color=" + highlightColor + ">J/T" + "</font>"+" Bohr magneton "+
				"<font color="+secondaryColor+">"+"\u03bc<sub>B</sub>" +  "</font></html";
		constantsUnits[44][1] = "" + "9.274 009 68*10^-24";
		constantsUnits[45][0] = "<html><font color=" + highlightColor + ">S" + "</font>"+" Conductance<br>quantum "+
				"<font color="+secondaryColor+">"+"G<sub>0</sub>" +  "</font></html";
		constantsUnits[45][1] = "" + "7.748 091 7346*10^-5";
		constantsUnits[46][0] = "<html><font color=" + highlightColor + "> \u03A9" + "</font>"+" Inverse conductance<br>quantum "+
				"<font color="+secondaryColor+">"+"/G<sub>0</sub>" +  "</font></html";
		constantsUnits[46][1] = "" + "12 906.403 7217";
		constantsUnits[47][0] = "<html><font color=" + highlightColor + ">Hz/V" + "</font>"+" Josephson<br>constant "+
				"<font color="+secondaryColor+">"+"K<sub>J</sub>" +  "</font></html";
		constantsUnits[47][1] = "" + "4.835 978 70*10^14";
		constantsUnits[48][0] = "<html><font color=" + highlightColor + ">Wb" + "</font>"+" Magnetic flux<br>quantum "+
				"<font color="+secondaryColor+">"+"\u03c6<sub>0</sub>" +  "</font></html";
		constantsUnits[48][1] = "" + "2.067 833 758*10^-15";
		constantsUnits[49][0] = "<html><font color=" + highlightColor + ">J/T" + "</font>"+" Nuclear<br>magneton "+
				"<font color="+secondaryColor+">"+"\u03bc<sub>N</sub>" +  "</font></html";
		constantsUnits[49][1] = "" + "5.050 783 53*10^-27";
		constantsUnits[50][0] ="<html><font color=" + highlightColor + ">\u03A9" + "</font>"+" Von Klitzing<br>constant "+
								"<font color=" + secondaryColor + ">" + "R<sub>K</sub>" +
								"</font></html";
		constantsUnits[50][1] = "" + "25 812.807 4434";
		currentUnits = constantsUnits;
		// The count is the last index plus one, 50 + 1.
		return 51;
	}
	/**
	 * Turns the row at that index into a section header: the value cell leaves the layout, the
	 * label cell spans both columns, sits at the bottom on a black background, and 10 px of top
	 * padding separates it from the row above. The row must already exist in unitTable, so this
	 * works only after the build loop in onCreate.
	 */
	public final void hideRow(int row) {
		TableRow tableRow = (TableRow) unitTable.getChildAt(row);// Get the searched row from table
		tableRow.setPadding(0,10,0,0);
		tableRow.getChildAt(1).setVisibility(View.GONE);// Hide second column
		TextView text = ((TextView) tableRow.getChildAt(0));
		// The label's own TableRow params are edited and set back so the new span takes effect.
		TableRow.LayoutParams params = (TableRow.LayoutParams)text.getLayoutParams();
		params.span = 2; // Make the text span both columns
		text.setLayoutParams(params);
		text.setGravity(Gravity.BOTTOM);// Align the text to bottom
		text.setBackgroundColor(Color.rgb(0, 0, 0));
	}
	/**
	 * Called by the close button; finishes without a result set here.
	 */
	public void close(View view) {
		finish();
	}
	/**
	 * Handles both button kinds by id. A negative id marks a column-1 value cell: its current text
	 * is returned under the key "convertionValue" and the activity finishes. A non-negative id is
	 * a row index: each visible row's column-1 text becomes its factor divided by that row's
	 * factor, so the selected row shows 1.
	 */
	@Override
	public void onClick(View v) { 
		int row = v.getId();

		if (row < 0) {
			Bundle conversionValue = new Bundle();
			conversionValue.putString("convertionValue", ((TextView) v).getText().toString());
			Intent intent = new Intent();
			intent.putExtras(conversionValue);
			setResult( (-1) /* Activity.RESULT_OK */, intent);
			finish();
		}
		else {
			// Resets the previous highlight before painting the new one, so one value cell at a
			// time is green.
			if(lastSelectedButton != null)
				lastSelectedButton.setTextColor(Color.WHITE);
			// Divisor built once for all rows; selecting kilometer (0.001) yields /(0.001).
			String expression = "/(" + currentUnits[row][1] + ")";
			String tempExpresion;
			selectedButton = unitButtons[row][1];
			selectedButton.setTextColor(Color.GREEN);

			// For each row i the text becomes (factor of i)/(factor of the selected row). Length
			// with kilometer selected: the meter row is (1)/(0.001) = 1000, and the millimeter row
			// is (1,000)/(0.001), which after comma removal is 1000000.
			for(int i = 0; i < rowCount; i++) {
				tempExpresion= "(";
				tempExpresion += currentUnits[i][1];
				tempExpresion += ")";
				tempExpresion += expression;

				// Rewrites scientific notation for the evaluator: 6.684587122671E-12 becomes
				// 6.684587122671*10^-12. String.replace changes all capital E characters in the
				// expression, so factor strings must hold no other E.
				tempExpresion = tempExpresion.replace("E", "*10^");
				// Strips thousands separators, so 3,600 reaches the evaluator as 3600.
				tempExpresion = tempExpresion.replace(",", "");

				// A new evaluator is built for each row's expression, and the result is shown
				// through ExpressionEvaluator.formatNumberWithStyle with arguments 12 and 0.
				ExpressionEvaluator expr = new ExpressionEvaluator(tempExpresion);
				double result = expr.evaluate();
				unitButtons[i][1].setText(ExpressionEvaluator.formatNumberWithStyle(result, 12, 0));
			}
			// Remembered so the next selection can turn this cell back to white.
			lastSelectedButton = selectedButton;
		}
	}
}
