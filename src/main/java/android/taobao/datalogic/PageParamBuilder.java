/*
 * Tracks the loaded window of numbered pages as firstPageNo to lastPageNo and writes page number
 * and page size into the shared Parameter for each request. The append, prepend and remove methods
 * move one edge of the window, then run updatePaging, which recomputes pageCount and the firstPage
 * and lastPage flags ListDataLogic reads. The same Parameter object is changed in place and
 * returned.
 */
package android.taobao.datalogic;

import android.taobao.util.TaoLog;

public class PageParamBuilder extends ParameterBuilder {
	protected int pageCount = 0;
	private int lastPageNo = 0;
	private int firstPageNo = 0;

	private void updatePaging(int totalNum) {
		TaoLog.logd("PageParamBuilder", "totalNum:" + totalNum + " fstPageNo:"
				+ firstPageNo + " lstPageNo:" + lastPageNo);
		// pageCount is the total over pageSize rounded up: 25 items at size 10 give 3; with
		// pageSize 0 pageCount keeps its old value.
		if (pageSize != 0) {
			if (totalNum % pageSize == 0) {
				pageCount = totalNum / pageSize;
			} else {
				pageCount = totalNum / pageSize + 1;
			}
		}

		// More pages remain only while pageCount exceeds lastPageNo; a pageCount of 0 counts as
		// the last page.
		if (pageCount != 0 && pageCount > lastPageNo) {
			lastPage = false;
		} else {
			lastPage = true;
		}

		if (firstPageNo <= 1) {
			firstPage = true;
		} else {
			firstPage = false;
		}
		this.totalCount = totalNum;
	}

	public boolean appendPage(PageDataObject pageInfo) {
		// Refused at the last page or for an empty page after page 1. The first append sets both
		// edges to 1; e.g. total 25, size 10: after three appends lastPageNo is 3 and lastPage is
		// true.
		if ((pageInfo.totalNum == 0 && lastPageNo > 1) || lastPage) {
			return false;
		} else {
			lastPageNo++;
			if (firstPageNo == 0)
				firstPageNo++;
			updatePaging(pageInfo.totalNum);
			return true;
		}
	}

	public boolean removeLastPage(PageDataObject pageInfo) {
		// Lowers lastPageNo, dropping the back page; refused when only one page is held.
		if ((pageInfo.totalNum == 0 && lastPageNo > 1)
				|| lastPageNo < firstPageNo + 1) {
			return false;
		} else {
			lastPageNo--;
			TaoLog.logd("PageParamBuilder", "lstPageNo:" + lastPageNo);
			updatePaging(this.totalCount);
			return true;
		}
	}

	public boolean removeFirstPage(PageDataObject pageInfo) {
		// Lowers firstPageNo, widening the window by the page before it; refused once firstPageNo
		// is 1.
		if ((pageInfo.totalNum == 0 && lastPageNo > 1) || firstPageNo <= 1) {
			return false;
		} else {
			firstPageNo--;
			TaoLog.logd("PageParamBuilder", "fstPageNo:" + firstPageNo);
			updatePaging(this.totalCount);
			return true;
		}
	}

	public boolean prependPage(PageDataObject pageInfo) {
		// Raises firstPageNo, dropping the front page from the window; refused when only one page
		// is held.
		if ((pageInfo.totalNum == 0 && lastPageNo > 1)
				|| lastPageNo < firstPageNo + 1) {
			return false;
		} else {
			firstPageNo++;
			updatePaging(this.totalCount);
			return true;
		}
	}

	public void reset() {
		pageCount = 0;
		lastPageNo = 0;
		firstPageNo = 0;
		lastPage = false;
		firstPage = true;
	}

	public Parameter previousParameter() {
		// Requests the page before firstPageNo, or null when page 1 is already held.
		if (firstPageNo <= 1) {
			return null;
		} else {
			if (parameter != null) {
				parameter.putParam(pageKey, Integer.toString(firstPageNo - 1));
				parameter.putParam(pageSizeKey, Integer.toString(pageSize));
			}
			return parameter;
		}
	}

	public Parameter nextParameter() {
		if (this.lastPage) {
			return null;
		} else {
			if (parameter != null) {
				parameter.putParam(pageKey, Integer.toString(lastPageNo + 1));
				parameter.putParam(pageSizeKey, Integer.toString(pageSize));
			}
			return parameter;
		}
	}

	public Parameter currentFirstParameter() {
		if (firstPageNo <= 0) {
			return null;
		} else {
			if (parameter != null) {
				parameter.putParam(pageKey, Integer.toString(firstPageNo));
				parameter.putParam(pageSizeKey, Integer.toString(pageSize));
			}
			return parameter;
		}
	}

	public Parameter currentLastParameter() {
		if (lastPageNo <= 0) {
			return null;
		} else {
			if (parameter != null) {
				parameter.putParam(pageKey, Integer.toString(lastPageNo));
				parameter.putParam(pageSizeKey, Integer.toString(pageSize));
			}
			return parameter;
		}
	}
	
	protected Parameter firstParameter() {
	        if (parameter != null) {
	            parameter.putParam(pageKey, Integer.toString(1));
	            parameter.putParam(pageSizeKey, Integer.toString(pageSize));
	        }
	        return parameter;
	}
}
