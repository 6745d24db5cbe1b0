/*
 * What a screen exposes to PanelManager: its activity, status, level and parameters.
 */
package com.taobao.etaoshopping.panel;

import android.app.Activity;

public interface IPanel {

	public Activity getActivity();
	
	public PanelParams getPanelContext();
	
	public int getPanelStatus();
	
	public void setPanelStatus(int status);
	
	public int getPanelLevel();
 
}
