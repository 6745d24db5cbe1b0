/*
 * Static lookups over a table of PanelInfo entries. Each one scans linearly and returns the first
 * match by ID or by type, or a fixed fallback when nothing matches. inKillPath instead compares
 * whole int arrays.
 */
package android.taobao.panel;

import java.util.Arrays;

/***
 * 面板静态辅助方法
 *
 */
public class PanelUtil
{

	// * 获取面板名称
	public static String name(PanelInfo[] form, int panelid)
	{
		for (PanelInfo panelinfo : form) {
			if (panelid == panelinfo.panelID) {
				return panelinfo.panelName;
			}
		}

		// When no ID matches, the name of the entry at index 1 is returned, so the table needs at
		// least two entries.
		return form[1].panelName;
	}

	// * 面板预处理代理
	public static PanelPreProcProxy getpreproxy(PanelInfo[] form, int panelid)
	{

		for (PanelInfo panelinfo : form) {
			if (panelid == panelinfo.panelID) {
				return panelinfo.panelPreProxy;
			}
		}

		return null;
	}

	// * 面板后处理代理
	public static PanelPostProcProxy getpostproxy(PanelInfo[] form, int panelid)
	{

		for (PanelInfo panelinfo : form) {
			if (panelid == panelinfo.panelID) {
				return panelinfo.panelPostProxy;
			}
		}

		return null;
	}

	// * 面板启动模式
	public static int lanchmode(PanelInfo[] form, int panelid)
	{

		for (PanelInfo panelinfo : form) {
			if (panelid == panelinfo.panelID) {
				return panelinfo.launchMode;
			}
		}

		// Unknown IDs default to single-top launch mode.
		return PanelInfo.LM_SINGLETOP;
	}

	// * 面板类型
	public static int type(PanelInfo[] form, int panelid)
	{

		for (PanelInfo panelinfo : form) {
			if (panelid == panelinfo.panelID) {
				return panelinfo.panelType;
			}
		}

		// Unknown IDs are treated as normal panels.
		return PanelInfo.TYPE_NORMAL;
	}

	// * 在面板信息中查找主界面
	public static int mainid(PanelInfo[] form)
	{
		for (PanelInfo panelinfo : form) {
			if (panelinfo.panelType == PanelInfo.TYPE_MAIN) {
				return panelinfo.panelID;
			}
		}

		// Returns 0 when no entry has TYPE_MAIN, while loginid below uses -1 for its not-found
		// case.
		return 0;
	}

	// * 在面板信息中查找登录界面
	public static int loginid(PanelInfo[] form)
	{
		for (PanelInfo panelinfo : form) {
			if (panelinfo.panelType == PanelInfo.TYPE_LOGIN) {
				return panelinfo.panelID;
			}
		}

		return -1;
	}

	// * 判断killpath
	public static boolean inKillPath(int[][] killpathform, int[] killpath)
	{

		if (killpathform != null) {
			for (int[] form : killpathform) {
				// Arrays.equals matches only when the lengths and every element agree, so {1,2}
				// does not match {1,2,3}. A null killpathform yields false.
				if (Arrays.equals(form, killpath)) {
					return true;
				}
			}
		}

		return false;
	}
}
