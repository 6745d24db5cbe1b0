/*
 * Holds the state of one running panel: its ID, name, instance, bundle and status. It also keeps a
 * string-keyed attribute map for saved window state, such as whether a popup or dialog is showing.
 */
package android.taobao.panel;

import android.os.Bundle;
import android.taobao.util.TaoLog;

import java.util.HashMap;

public class RunningPanelContext
{
	public final static String	PCKEY_PANEL		= "IPANEL";

	public final static String	PCKEY_BUNDLE	= "BUNDLE";

	public int					panelid;								// 面板ID

	public String				panelname;								// 面板名称

	public IPanel				panelinstance;							// 面板实例

	public Bundle				panelbundle;							// 面板绑定
	
	public IPanel.PANEL_STATUS  status;
	
	//将窗口的状态上下文保存到这里
	private HashMap<String,Object> panelAttrib = new HashMap<String,Object>();

	
	//popupwindow和dialog状态数据
	public final static String	POPUP_SHOWING_STATE		= "POPUP_STATE";
	public final static String	DIALOG_SHOWING_STATE		= "DIALOG_STATE";

	
	public final static int VIEW_SHOW = 1;
	public final static int VIEW_HIDE = 2;

	
	public void setPanelAttrib(String key, Object obj){
		panelAttrib.put(key, obj);
	}
	
	public Object getPanelAttrib(String key)
	{
		// A key stored with a null value returns null without logging; only absent keys are
		// logged.
		if (panelAttrib.containsKey(key))
		{
			return panelAttrib.get(key);
		}
		else
		{
			TaoLog.Logd("PanelManager", String.format("PanelContext didn't hava PanelAttrib :%s",key));
			return null;
		}
	}
	
	/**
	 * Empties only the attribute map, so the public fields keep their values.
	 */
	public void clear(){
		panelAttrib.clear();
	}
}
