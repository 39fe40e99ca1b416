/*
 * A Runnable that ignores its list argument and does nothing when run.
 */
package app.calc;

public class NoOpPanelTask implements Runnable {
	public NoOpPanelTask(PanelList instancePanelList) {
	}
	@Override
	public void run() {
		// Intentionally does nothing.
	}
}
