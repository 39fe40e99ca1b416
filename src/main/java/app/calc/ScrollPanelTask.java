/*
 * Scrolls the calculator's input view down by 10 dp, rounded to whole pixels, e.g. density 1.5
 * gives 15.
 */
package app.calc;

import com.mirifen.calculator.scientific.Calculator;

public class ScrollPanelTask implements Runnable {
	public final PanelList instancePanelList;
	public ScrollPanelTask(PanelList instancePanelList) {
		this.instancePanelList = instancePanelList;
	}
	@Override
	public void run() {
		instancePanelList.calculator.inputView.scrollBy(0, (int) (10*Calculator.screenDensity+0.5));
	}
}
