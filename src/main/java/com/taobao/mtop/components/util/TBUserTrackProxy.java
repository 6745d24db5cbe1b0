/*
 * Forwards user-tracking calls by reflection to statistics classes loaded by name, so the app
 * still runs when those classes are absent. getInstance loads TBS first and, only if it loads,
 * also TBS$Page, TBS$a and CT. Each class's declared methods are indexed by name plus parameter
 * type names, and CT's public field values are indexed by field name. Each public method reads its
 * own name from the stack, builds an argument array and lets invokeMethod find and call the
 * matching method. A missing class or method makes the call do nothing, and the static tables are
 * filled only through getInstance.
 */
package com.taobao.mtop.components.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class TBUserTrackProxy {

	/** 页面 */
	public static final String FRAME = "Frame";
	/** 导航条 */
	public static final String NAVIGATIONBAR = "NavigationBar";
	/** 标签条 */
	public static final String BAR = "Bar";
	/** 滑动条 */
	public static final String SLIDEBAR = "SlideBar";
	/** 标签 */
	public static final String TAB = "Tab";
	/** 列表 */
	public static final String LIST = "List";
	/** 列表项 */
	public static final String LISTITEM = "ListItem";
	/** 地图 */
	public static final String MAP = "Map";
	/** 对话框 */
	public static final String DIALOG = "Dialog";
	/** 菜单 */
	public static final String MENU = "Menu";
	/** 菜单项 */
	public static final String MENUITEM = "MenuItem";
	/** 按钮 */
	public static final String BUTTON = "Button";
	/** 文本输入框 */
	public static final String COMBO = "Combo";
	/** 选择框 */
	public static final String OPTION = "Option";
	/** 选择按钮 */
	public static final String CHECK = "Check ";
	/** 浏览器 */
	public static final String BROWSER = "Browser";
	/** 链接 */
	public static final String HYPELINK = "HypeLink";
	/** 文本框 */
	public static final String TEXT = "Text";
	/** 多行文本输入框 */
	public static final String TEXTAREA = "Textarea";
	/** 图片 */
	public static final String IMAGE = "Image";

	/**
	 * Keyed by method name followed by each parameter type name, e.g.
	 * "updateUserAccountjava.lang.String". Stays null when TBS does not load.
	 */
	private static HashMap<String, Method> tbMethodMap;
	static Class<?> clazzTB;

	static Class<?> clazzPage;
	static HashMap<String, Method> pageMethodMap = null;

	static Class<?> clazzCT;
	/**
	 * Maps each public CT field name to the value read once in initCT. getCTField uses it to turn
	 * a page name into an argument.
	 */
	static HashMap<String, Object> cTFieldMap = null;

	private static Class<?> clazzNetWork;
	private static HashMap<String, Method> netWorkMethodMap;

	/**
	 * Created once by getInstance, even when none of the statistics classes could be loaded.
	 */
	private static TBUserTrackProxy instance;

	/**
	 * Picks the cached table by class identity and rebuilds the lookup key from the runtime
	 * argument types. A class that matches none of the three loaded ones yields null.
	 */
	private Method getMethod(Class<?> c, String name, Object[] param) {
		Method m = null;
		if (c != null) {
			HashMap<String, Method> map = null;
			if (c == clazzNetWork) {
				map = netWorkMethodMap;
			} else if (c == clazzPage) {
				map = pageMethodMap;
			} else if (c == clazzTB) {
				map = tbMethodMap;
			}
			if (map != null) {
				// Integer arguments add "int", because int parameters such as item arrive boxed
				// while the targets are indexed by declared type. A null argument adds nothing.
				// Example: create("A","B") gives "createjava.lang.Stringjava.lang.String".
				StringBuilder sb = new StringBuilder(name);
				if (param != null) {
					for (int i = 0; i < param.length; ++i) {
						if (param[i] instanceof Integer) {
							sb.append(int.class.getName());
						} else if (param[i] != null) {
							sb.append(param[i].getClass().getName());
						}
					}
				}
				m = map.get(sb.toString());
			}
		}
		return m;
	}

	private String getMethodName() {
		// Index 0 is this method and index 1 its caller. Each public method is therefore forwarded
		// under its own name, and renaming one changes which target method is looked up.
		return new Exception().getStackTrace()[1].getMethodName();
	}

	private static void initCT() {
		if (clazzCT == null) {
			try {
				clazzCT = Class.forName("com.taobao.statistic.CT");
				cTFieldMap = new HashMap<String, Object>();
				// getFields returns only public fields, inherited ones included.
				Field[] fields = clazzCT.getFields();
				for (Field field : fields) {
					try {
						// A field whose value cannot be read is printed and skipped, and the
						// remaining fields still load.
						cTFieldMap.put(field.getName(), field.get(clazzCT));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private static void initNetWork() {
		if (clazzNetWork == null) {
			try {
				// Runs only while the class reference is null. If forName fails the reference
				// stays null, so getMethod finds no table for this class.
				clazzNetWork = Class.forName("com.taobao.statistic.TBS$a");
				// getDeclaredMethods includes non-public methods. Overloads get distinct keys
				// because every parameter type name is appended.
				Method[] methods = clazzNetWork.getDeclaredMethods();
				netWorkMethodMap = new HashMap<String, Method>();
				for (Method method : methods) {
					StringBuilder sb = new StringBuilder(method.getName());
					Class<?>[] param = method.getParameterTypes();
					for (int i = 0; i < param.length; ++i) {
						sb.append(param[i].getName());
					}
					netWorkMethodMap.put(sb.toString(), method);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private static void initPage() {
		if (clazzPage == null) {
			try {
				clazzPage = Class.forName("com.taobao.statistic.TBS$Page");
				Method[] methods = clazzPage.getDeclaredMethods();
				pageMethodMap = new HashMap<String, Method>();
				for (Method method : methods) {
					StringBuilder sb = new StringBuilder(method.getName());
					Class<?>[] param = method.getParameterTypes();
					for (int i = 0; i < param.length; ++i) {
						sb.append(param[i].getName());
					}
					pageMethodMap.put(sb.toString(), method);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private static void initTB() {
		if (clazzTB == null) {
			try {
				clazzTB = Class.forName("com.taobao.statistic.TBS");
				Method[] methods = clazzTB.getDeclaredMethods();
				tbMethodMap = new HashMap<String, Method>();
				for (Method method : methods) {
					StringBuilder sb = new StringBuilder(method.getName());
					Class<?>[] param = method.getParameterTypes();
					for (int i = 0; i < param.length; ++i) {
						sb.append(param[i].getName());
					}
					tbMethodMap.put(sb.toString(), method);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private void invokeMethod(Class<?> c, String methodName, Object[] param) {
		Method m = getMethod(c, methodName, param);
		// Exceptions raised by invoke, including those thrown by the target method, are printed
		// and not passed back to the caller.
		if (m != null && c != null) {
			try {
				m.invoke(c, param);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void create(String clzName, String pageName) {
		String methodName = getMethodName();
		String[] param = new String[] { clzName, pageName };
		invokeMethod(clazzPage, methodName, param);
	}

	public void ctrlClicked(String pageName, String controlName) {
		String methodName = getMethodName();
		// The page name is translated through CT's field values. An unknown name gives null, which
		// drops that argument's type from the lookup key.
		Object[] param = new Object[] { getCTField(pageName), controlName };
		invokeMethod(clazzPage, methodName, param);
	}

	public void ctrlClicked(String clzName, String pageName, String controlName) {
		String methodName = getMethodName();
		Object[] param = new Object[] { clzName, getCTField(pageName),
				controlName };
		invokeMethod(clazzPage, methodName, param);
	}

	public void ctrlClickedOnPage(String clzName, String pageName,
			String controlName) {
		String methodName = getMethodName();
		Object[] param = new Object[] { clzName, getCTField(pageName),
				controlName };
		invokeMethod(clazzPage, methodName, param);
	}

	public void ctrlLongClicked(String pageName, String controlName) {
		String methodName = getMethodName();
		Object[] param = new Object[] { getCTField(pageName), controlName };
		invokeMethod(clazzPage, methodName, param);
	}

	public void ctrlLongClicked(String clzName, String pageName,
			String controlName) {
		String methodName = getMethodName();
		Object[] param = new Object[] { clzName, getCTField(pageName),
				controlName };
		invokeMethod(clazzPage, methodName, param);
	}

	public void ctrlLongClickedOnPage(String clzName, String pageName,
			String controlName) {
		String methodName = getMethodName();
		Object[] param = new Object[] { clzName, getCTField(pageName),
				controlName };
		invokeMethod(clazzPage, methodName, param);
	}

	public void destroy(String clzName) {
		String methodName = getMethodName();
		String[] param = new String[] { clzName };
		invokeMethod(clazzPage, methodName, param);
	}

	public void enter(String clzName) {
		String methodName = getMethodName();
		String[] param = new String[] { clzName };
		invokeMethod(clazzPage, methodName, param);
	}

	/**
	 * Returns null until CT has loaded, and also for names that are not CT fields.
	 */
	public Object getCTField(String name) {
		if (clazzCT != null && cTFieldMap != null) {
			return cTFieldMap.get(name);
		}
		return null;
	}

	public void itemSelected(String pageName, String controlName, int item) {
		String methodName = getMethodName();
		// item is boxed to Integer here, and getMethod keys it as int.
		Object[] param = new Object[] { getCTField(pageName), controlName,
				item };
		invokeMethod(clazzPage, methodName, param);
	}

	public void itemSelected(String clzName, String pageName,
			String controlName, int item) {
		String methodName = getMethodName();
		Object[] param = new Object[] { clzName, getCTField(pageName),
				controlName, item };
		invokeMethod(clazzPage, methodName, param);
	}

	public void itemSelectedOnPage(String clzName, String pageName,
			String controlName, int item) {
		String methodName = getMethodName();
		Object[] param = new Object[] { clzName, getCTField(pageName),
				controlName, item };
		invokeMethod(clazzPage, methodName, param);
	}

	public void leave(String clzName) {
		String methodName = getMethodName();
		String[] param = new String[] { clzName };
		invokeMethod(clazzPage, methodName, param);
	}

	public void searchKeyword(String clzName, String keyword) {
		String methodName = getMethodName();
		String[] param = new String[] { clzName, keyword };
		// Only this call goes to TBS$a. Only updateUserAccount goes to TBS, and every other call
		// goes to TBS$Page.
		invokeMethod(clazzNetWork, methodName, param);
	}

	/**
	 * The synchronized block lets concurrent first calls load the classes and build the tables
	 * just once.
	 */
	public static synchronized TBUserTrackProxy getInstance() {
		if (instance == null) {
			initTB();
			if (clazzTB != null) {
				initPage();
				initCT();
				initNetWork();
			}
			instance = new TBUserTrackProxy();
		}
		return instance;
	}

	public void updateUserAccount(String userAccount) {
		String methodName = getMethodName();
		String[] param = new String[] { userAccount };
		invokeMethod(clazzTB, methodName, param);
	}

}
