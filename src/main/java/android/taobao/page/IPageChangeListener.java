/*
 * One callback that receives the page left and the page entered as strings.
 */
package android.taobao.page;

/**
 * 翻页完成时通知：从哪一页到哪一页
 */
public interface IPageChangeListener {
	public void onPageChange(String from, String to);
}
