/*
 * One registry entry: a panel id with its activity class name, login and network-check flags, view
 * type and level.
 */
package com.taobao.etaoshopping.panel;

public class PanelInfo {
	public int panelId;
	public String className;
	public boolean needLogin;
	public boolean needNetCheck;
	public int viewType;
	/**
	 * The five-argument constructor defaults this to 3; backToRootPanel skips level-0 panels, and
	 * switchPanelInner2 treats levels 0 and 1 specially.
	 */
	public int panelLevel;
	
	public PanelInfo(int panelId, String className, boolean needLogin, boolean needNetCheck, int viewType){
		this(panelId, className, needLogin, needNetCheck, viewType, 3);
	}
	
	public PanelInfo(int panelId, String className, boolean needLogin, boolean needNetCheck, int viewType, int panelLevel){
		this.panelId = panelId;
		this.className = className;
		this.needLogin = needLogin;
		this.needNetCheck = needNetCheck;
		this.viewType = viewType;
		this.panelLevel = panelLevel;
	}
}
