/*
 * Builds request parameters for offset-based paging, where each request carries a start index and
 * a page size. firstIndex and lastIndex are the offsets that bound the loaded window. appendPage
 * advances lastIndex by the number of items received and records that page's size in pageSizes,
 * keyed by its end offset. updateState sets lastPage when the total is 0 or already reached, and
 * sets firstPage when firstIndex is below 1.
 */
package android.taobao.datalogic;

import android.taobao.util.TaoLog;
import android.util.SparseIntArray;

public class IndexParamBuilder extends ParameterBuilder {
	private int lastIndex = 0;
	private int firstIndex = 0;
	/**
	 * Maps each page's end offset to its item count, so a page's start offset can be found again.
	 */
	private SparseIntArray pageSizes = new SparseIntArray();

	private void updateState(int total) {
		TaoLog.debug("IndexParamBuilder", "totalNum:" + total + " fstIndex:"
				+ firstIndex + " lstIndex:" + lastIndex);
		totalCount = total;
		if (total == 0 || total <= lastIndex) {
			lastPage = true;
		} else {
			lastPage = false;
		}

		if (firstIndex < 1) {
			firstPage = true;
		} else {
			firstPage = false;
		}
		// 修改totalCount
		totalCount = total;
	}

	public boolean appendPage(PageDataObject pdo) {
		// A zero total after data has loaded, or an end that is already reached, rejects the page
		// and leaves the state unchanged.
		if ((pdo.totalNum == 0 && lastIndex > 0) || lastPage) {
			return false;
		}
		// For example, lastIndex 20 plus a 15-item page gives 35 and records pageSizes[35] = 15.
		// With totalNum 35, updateState then sets lastPage.
		lastIndex += pdo.items.length;
		pageSizes.put(lastIndex, pdo.items.length);

		updateState(pdo.totalNum);
		return true;
	}

	public boolean removeFirstPage(PageDataObject pdo) {
		if ((pdo.totalNum == 0 && lastIndex > 0) || firstIndex < 1) {
			return false;
		}
		firstIndex -= pdo.items.length;
		TaoLog.debug("PageParamBuilder", "fstPageNo:" + firstIndex);
		updateState(totalCount);
		return true;
	}

	public boolean prependPage(PageDataObject pdo) {
		// Refused while the window is empty, meaning lastIndex is no greater than firstIndex.
		if ((pdo.totalNum == 0 && lastIndex > 0) || (lastIndex < firstIndex + 1)) {
			return false;
		}
		firstIndex += pdo.items.length;
		updateState(totalCount);
		return true;
	}

	public boolean removeLastPage(PageDataObject pdo) {
		if ((pdo.totalNum == 0 && lastIndex > 0) || (lastIndex < firstIndex + 1)) {
			return false;
		}
		lastIndex -= pdo.items.length;
		TaoLog.debug("PageParamBuilder", "lstPageIndex:" + lastIndex);
		updateState(totalCount);
		return true;
	}

	public void reset() {
		pageSizes.clear();

		totalCount = 0;
		lastIndex = 0;
		firstIndex = 0;
		lastPage = false;
		firstPage = true;
	}

	public Parameter previousParameter() {
		if (firstIndex <= 0) {
			return null;
		}
		// For example, firstIndex 40 with a recorded size of 20 requests index 20. Without a
		// record, the offset steps back by pageSize.
		if (pageSizes.get(firstIndex, -1) != -1) {
			parameter.putParam(indexKey,
					Integer.toString(firstIndex - pageSizes.get(firstIndex)));
		} else {
			parameter.putParam(indexKey,
					Integer.toString(firstIndex - pageSize));
		}
		parameter.putParam(pageSizeKey, Integer.toString(pageSize));
		return parameter;
	}

	public Parameter nextParameter() {
		if (lastPage) {
			return null;
		}
		// The next request starts at lastIndex, which is the number of items up to the window's
		// end.
		parameter.putParam(indexKey, Integer.toString(lastIndex));
		parameter.putParam(pageSizeKey, Integer.toString(pageSize));
		return parameter;
	}

	public Parameter currentFirstParameter() {
		if (firstIndex <= 0) {
			return null;
		}
		parameter.putParam(indexKey, Integer.toString(firstIndex));
		parameter.putParam(pageSizeKey, Integer.toString(pageSize));
		return parameter;
	}

	public Parameter currentLastParameter() {
		if (lastIndex <= 0) {
			return null;
		}
		// SparseIntArray.get returns 0 for an unknown key, and in that case the requested index is
		// lastIndex itself.
		parameter.putParam(indexKey,
				Integer.toString(lastIndex - pageSizes.get(lastIndex)));
		parameter.putParam(pageSizeKey, Integer.toString(pageSize));
		return parameter;
	}

	@Override
	protected Parameter firstParameter() {
		// The first request always starts at offset 0 and does not check that parameter is set.
		parameter.putParam(indexKey, Integer.toString(0));
		parameter.putParam(pageSizeKey, Integer.toString(pageSize));
		return parameter;
	}

}
