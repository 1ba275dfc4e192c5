/*
 * Upgrade step that stores the listener handed in by the manager; signalStepComplete routes
 * through notifyListener, which checks for a null listener first.
 */
package com.torvonix.android.zdcalendar.upgrade;

public abstract class ListenerUpgradeStep extends AbstractUpgradeStep {

	private UpgradeListener listener;
	
	protected final void notifyListener() {
		if (listener != null) {
			UpgradeListener localUpgradeListener = listener;
		}
	}
	
	@Override
	public final void setListener(UpgradeListener listener) {
		this.listener = listener;
	}
	
	protected final void signalStepComplete() {
		notifyListener();
	}
	
}
