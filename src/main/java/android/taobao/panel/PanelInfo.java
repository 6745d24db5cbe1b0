/*
 * Plain record for one panel: its ID, class name, type, launch mode and optional pre- and
 * post-processing proxies, all public and set by the constructors.
 */
package android.taobao.panel;

//面板信息
public class PanelInfo
{
	public static final int	LM_STANDARD		= 0;
	public static final int	LM_SINGLETOP	= 1;
	public static final int	LM_SINGLETASK	= 2;

	// 面板信息
	public int				panelID;												// 面板ID
	public String			panelName;											// 面板名称
	public int				panelType;											// 面板类型
	/**
	 * Both constructors replace this LM_SINGLETOP initializer with the value passed in.
	 */
	public int				launchMode			= LM_SINGLETOP;									// 面板启动模式

	public PanelPreProcProxy	panelPreProxy;									// 面板前置处理代理
	public PanelPostProcProxy	panelPostProxy;								// 面板后置处理代理

	public static final int	TYPE_MAIN		= 0;					// 主界面
	public static final int	TYPE_NORMAL		= 1;					// 普通面板
	public static final int	TYPE_LOGIN		= 2;					// 登录界面

	public static final int	PROXY_TYPE_LOGIN	= 1;		// 登录代理

	public PanelInfo(int panelid, String classname, int lanchmod, int paneltype, PanelPreProcProxy preproxy, PanelPostProcProxy postproxy)
	{
		this.panelID = panelid;
		this.panelName = classname;
		this.panelType = paneltype;
		this.launchMode = lanchmod;
		this.panelPreProxy = preproxy;
		this.panelPostProxy = postproxy;
	}

	/**
	 * Same as the full constructor, except that the type is always TYPE_NORMAL.
	 */
	public PanelInfo(int panelid, String classname, int lanchmod, PanelPreProcProxy preproxy, PanelPostProcProxy postproxy)
	{
		this.panelID = panelid;
		this.panelName = classname;
		this.panelType = TYPE_NORMAL;
		this.launchMode = lanchmod;
		this.panelPreProxy = preproxy;
		this.panelPostProxy = postproxy;
	}
}
