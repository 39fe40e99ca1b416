/*
 * Holds the expression rows in list order and mirrors that order in a vertical container, with a
 * row of three buttons underneath. The constructor builds the rows and the layout, then calls
 * rebuild so the views and numbering match the list. The two arrow buttons resize the input area
 * in 10-unit steps, and the reset button restores the default weights. Static flags record whether
 * the keypad is at its default share and whether the width was changed, and are shared by every
 * instance.
 */
package app.calc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mirifen.calculator.scientific.Calculator;
import com.mirifen.calculator.scientific.R;

import java.util.ArrayList;

public class PanelList extends ArrayList<GraphEntryView> {
	public int panelCount;
	public LinearLayout outerLayout;
	public LinearLayout panelContainer;
	public Calculator calculator;
	/**
	 * Static, so every instance shares them: set to false by the arrow buttons and back to true by
	 * reset.
	 */
	public static boolean keyPadShown = true;
	public static boolean widthAdjusted = true;
	public static int focusIndex = 0;
	@SuppressLint("RtlHardcoded")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public PanelList(Calculator calculator, int panelCount) {
		super();
		this.calculator = calculator;
		this.panelCount = panelCount;
		Button delButton = new Button(calculator);
	    delButton.setText(Calculator.arrowUpSymbol);
	    Button addButton = new Button(calculator);
	    addButton.setText(Calculator.arrowDownSymbol);
	    Button clearButton = new Button(calculator);
	    clearButton.setText(R.string.reset);
	    // In landscape the panels sit beside the keypad, so horizontal arrows replace the vertical
	    // ones.
	    if(calculator.isLandscape){
	    	delButton.setText("\u2190");
	    	addButton.setText("\u2192");
	    }
	    outerLayout = new LinearLayout(calculator);
	    outerLayout.setOrientation(LinearLayout.VERTICAL);
		panelContainer = new LinearLayout(calculator);
		panelContainer.setOrientation(LinearLayout.VERTICAL);
		final LinearLayout buttonRow = new LinearLayout(calculator);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.setGravity(Gravity.CENTER);
		buttonRow.addView(delButton);
		buttonRow.addView(clearButton);
		buttonRow.addView(addButton);
		// Alpha 0 makes the button row fully transparent.
		buttonRow.setBackgroundColor((Color.argb(0, 0, 0, 0)));
		outerLayout.addView(panelContainer);
		outerLayout.addView(buttonRow);
		
		delButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				PanelList panelList = PanelList.this;
				if(calculator.isLandscape){
					// Shrinks the panel area 10 px per press while it is at least 35% of the
					// screen width, e.g. on 1000 px it stops once under 350. The pager takes the
					// leftover space through weight 1.
					if(calculator.clearWindowLayout.getWidth() >= 0.35 * Calculator.screenWidthPx){
						int delWidth;
						delWidth = calculator.clearWindowLayout.getWidth()-10;
						calculator.clearWindowWidth = delWidth;
						calculator.clearWindowLayout.setLayoutParams(new LinearLayout.LayoutParams(delWidth, LayoutParams.MATCH_PARENT, 0));
				    	calculator.pager.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
				    	// Focus goes to the last row, which updates the shared focusIndex.
				    	focusIndex = panelList.panelCount -1;
				    	GraphEntryView currentPanel = panelList.get(focusIndex);
						currentPanel.expressionInput.requestFocus();
				    	Handler updateHandler = new Handler();
						updateHandler.postDelayed(new NoOpPanelTask(panelList), 100);
				    	widthAdjusted = false;
					}
				}
				else{ // Portrait mode
					// Shrinking stops once the input area is shorter than the first row.
					if(calculator.inputWindowLayout.getHeight() >= panelList.get(0).getHeight()){
						int delHeight;
						// The step is 10 dp converted to pixels, e.g. 20 px at density 2.
						delHeight = (int)(calculator.inputWindowLayout.getHeight()-10*Calculator.screenDensity);
						calculator.inputWindowHeight = delHeight;
						calculator.inputWindowLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, delHeight, 0));
				    	calculator.pager.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
				    	// Scroll the input area once the new height has been applied.
			    		Handler updateHandler = new Handler();
			    		// The scroll is posted 100 ms later so it runs after the new height has
			    		// been laid out.
			    		updateHandler.postDelayed(new ScrollPanelTask(panelList), 100);
				    	calculator.inputView.requestLayout();
				    	keyPadShown = false;
					}
				}
			}
	    });
	    
	    addButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				PanelList panelList = PanelList.this;
			    if(calculator.isLandscape){
			    	// Grows the panel area by 10 px per press while it is at most 70% of the
			    	// screen width.
			    	if(calculator.clearWindowLayout.getWidth() <= 0.7 * Calculator.screenWidthPx){
						int delWidth;
						delWidth = 10+calculator.clearWindowLayout.getWidth();
						calculator.clearWindowWidth = delWidth;
			    		calculator.clearWindowLayout.setLayoutParams(new LinearLayout.LayoutParams(delWidth, LayoutParams.MATCH_PARENT, 0));
				    	calculator.pager.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
				    	focusIndex = panelList.panelCount -1;
				    	GraphEntryView currentPanel = panelList.get(focusIndex);
						currentPanel.expressionInput.requestFocus();
				    	widthAdjusted = false;
				    }
			    }
			    else{ // Portrait mode
		    		int delHeight;
		    		// In portrait the height grows by 10 dp per press, and no size check is made
		    		// first.
		    		delHeight = (int)(10*Calculator.screenDensity+calculator.inputWindowLayout.getHeight());
		    		calculator.inputWindowHeight = delHeight;
			 		calculator.inputWindowLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, delHeight, 0));
			    	calculator.pager.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
				    calculator.inputView.requestLayout();
				    keyPadShown = false;
			    }
		    }
	    });
	    
	    clearButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
			    if(calculator.isLandscape){
			    	// Reset gives the panels and the keypad equal halves of the width.
			    	calculator.clearWindowLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0.5f));
				    calculator.pager.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 0.5f));
		    	    widthAdjusted = true;
			    }
			    else{ // Portrait mode
			    	int weight_keyPad_int = calculator.getResources().getInteger(R.integer.weight_keyPad);
			    	// The resource integer is a percentage, e.g. 60 gives the keypad 0.6 of the
			    	// height and the input area 0.4.
			    	float weight_keyPad_float = ((float) weight_keyPad_int) / 100.0f;
			 		calculator.inputWindowLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1-weight_keyPad_float));
			    	calculator.pager.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, weight_keyPad_float));
				    calculator.inputView.requestLayout();
				    keyPadShown = true;
			    }
			}
	    });
	    
		// Each row gets its index before it is added; rebuild then renumbers them anyway.
		for (int i = 0; i < panelCount; i++) {
			GraphEntryView panel = new GraphEntryView(calculator, this);
			panel.rowIndex = i;
			add(panel);
		}
		rebuild();
	}

	/**
	 * Labels each row "1. ", "2. " and so on from its list position and stores that zero-based
	 * position in rowIndex. It must run after any reordering, or labels and indexes go stale.
	 */
	public void renumber() {
		for (GraphEntryView panel : PanelList.this) {
			String label = (indexOf(panel) + 1) + ". ";
			panel.valueLabel.setText(label);
			panel.modeCheckBox.setText(label);
			panel.rowIndex = indexOf(panel);
		}
	}

	/**
	 * Re-adds every row to the container in list order, then trims spare capacity and renumbers.
	 * Call it after any add or remove so the screen matches the list.
	 */
	public void rebuild() {
		panelContainer.removeAllViews();
		for (GraphEntryView panel : this)
			panelContainer.addView(panel);
		trimToSize();
		renumber();
	}

}
