/*
 * Callback contract for an indicator bound to a ViewFlow, receiving switch and scroll updates.
 */
package com.norrorio.qingup.lib;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void onScrolled(int h, int v, int oldh, int oldv);
	
	public void setViewFlow(ViewFlow view);
}
