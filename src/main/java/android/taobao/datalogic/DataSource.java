package android.taobao.datalogic;

/**
 * 数据源
 * 
 * 
 */
public interface DataSource {
	/**
	 * 加载数据
	 * 
	 * @param parameter 加载参数
	 * @return 加载到的数据
	 */
	public Object load(Parameter parameter);

	/**
	 * 保存数据到数据源
	 * 
	 * @param parameter
	 *            加载参数
	 * @param data
	 *            要保存的数据
	 * @return true 保存成功 false 保存失败
	 */
	public boolean save(Parameter parameter, Object data);
	
	public void clear();
}
