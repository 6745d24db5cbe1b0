package android.taobao.util;

/**
 * 按名字打开实例(如数据表)的管理者
 */
public abstract class InstanceMgr {

	protected abstract Object openTable(String name, Object creatorContext);

}
