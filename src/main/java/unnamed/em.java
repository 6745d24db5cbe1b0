package unnamed;

/**
 * 分段选择控件的监听：点中第 index 段
 */
public interface em {
	void onSegmentViewClick(int index);
}
