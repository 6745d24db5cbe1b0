/*
 * Builds request parameters that page through several ids in turn, running each id's pages to the
 * end before moving on to page 1 of the next id. The loaded window runs from page subPageNo of
 * pageKeys[keyIndex] to page pageNo of pageKeys[pageIndex]. appendPage and the other page methods
 * move these positions as responses arrive, and the parameter methods read them to fill the shared
 * parameter. pageCounts caches each id's page count, so stepping back across an id boundary can
 * land on that id's last page.
 */
package android.taobao.datalogic;

import java.util.HashMap;

/**
 * 按多个id依次分页的参数构造器
 * 
 */
public class IdPageParamBuilder extends ParameterBuilder {

	// 各id
	private String[] pageKeys;
	/**
	 * Index of the id holding the last loaded page, paired with pageNo.
	 */
	private int pageIndex = 0;
	/**
	 * Index of the id holding the first loaded page, paired with subPageNo.
	 */
	private int keyIndex = 0;
	// 已累加总数的pageKey个数
	private int keyCount = 0;

	// 当前分页的页数
	protected int totalPages = 0;

	// 当前加载到第几页
	private int pageNo = 0;

	// 当前第一页的页码
	private int subPageNo = 0;

	// pageKey和它的页数关系
	private HashMap<String, Integer> pageCounts = new HashMap<String, Integer>();

	/**
	 * Must be non-empty and set before firstParameter, which reads pageKeys[0].
	 */
	public void setPageKeys(String[] pageKeys) {
		this.pageKeys = pageKeys;
	}

	@Override
	protected Parameter firstParameter() {
		if (parameter != null) {
			parameter.putParam(idKey, pageKeys[0]);
			parameter.putParam(pageKey, Integer.toString(1));
			parameter.putParam(pageSizeKey, Integer.toString(pageSize));
		}
		return parameter;
	}

	/**
	 * Ceiling division with a floor of one: 25 items at size 10 give 3 pages, and 0 items or a
	 * zero pageSize give 1.
	 */
	private int calcTotalPages(int totalNum) {
		int totalPages = 0;
		if (pageSize != 0) {
			if (totalNum % pageSize == 0) {
				totalPages = totalNum / pageSize;
			} else {
				totalPages = totalNum / pageSize + 1;
			}
		}
		if (totalPages == 0) {
			totalPages = 1;
		}
		return totalPages;
	}

	@Override
	protected boolean appendPage(PageDataObject pageInfo) {
		if (lastPage) {
			return false;
		} else {
			pageNo++;
			if (subPageNo == 0) {
				subPageNo++;
			}

			// A cached count wins over the response's totalNum, so re-appending pages of an id
			// already seen does not recompute it.
			if (pageCounts.get(pageKeys[pageIndex]) == null) {
				totalPages = calcTotalPages(pageInfo.totalNum);
			} else {
				totalPages = pageCounts.get(pageKeys[pageIndex]);
			}

			// Passing the current id's last page moves to page 1 of the next id and sizes it from
			// this response, which belongs to that id.
			if (totalPages < pageNo) {
				pageNo = 1;
				pageIndex++;
				totalPages = calcTotalPages(pageInfo.totalNum);
			}
			// 每个pageKey的总数只累加一次
			if (keyCount <= pageIndex) {
				totalCount += pageInfo.totalNum;
				keyCount++;
			}

			// Last only on the final page of the final id.
			if (totalPages <= pageNo && pageIndex >= pageKeys.length - 1) {
				lastPage = true;
			} else {
				lastPage = false;
			}
			pageCounts.put(pageKeys[pageIndex], totalPages);
			return true;
		}
	}

	@Override
	protected boolean removeFirstPage(PageDataObject pageInfo) {
		// Already at page 1 of the first id, so there is nothing earlier.
		if (keyIndex <= 0 && subPageNo <= 1) {
			return false;
		}
		if (subPageNo <= 1) {
			keyIndex--;
			// Stepping back past page 1 lands on the previous id's last page, taken from
			// pageCounts.
			subPageNo = pageCounts.get(pageKeys[keyIndex]);
		} else {
			subPageNo--;
		}
		if (keyIndex == 0 && subPageNo <= 1) {
			firstPage = true;
		} else {
			firstPage = false;
		}

		return true;
	}

	@Override
	protected boolean prependPage(PageDataObject pageInfo) {
		// Refuses when the first and last positions share an id and pageNo is not beyond
		// subPageNo.
		if (pageNo < subPageNo + 1 && pageIndex == keyIndex) {
			return false;
		}
		subPageNo++;
		// Moving past the id's cached page count wraps to page 1 of the next id.
		if (subPageNo > pageCounts.get(pageKeys[keyIndex])) {
			subPageNo = 1;
			keyIndex++;
		}

		firstPage = false;
		return true;
	}

	@Override
	protected boolean removeLastPage(PageDataObject pageInfo) {
		if (pageNo < subPageNo + 1 && pageIndex == keyIndex) {
			return false;
		}
		if (pageNo <= 1) {
			pageIndex--;
			// Wraps back to the previous id's last cached page.
			pageNo = pageCounts.get(pageKeys[pageIndex]);
		} else {
			pageNo--;
		}

		if (totalPages <= pageNo && pageIndex >= pageKeys.length - 1) {
			lastPage = true;
		} else {
			lastPage = false;
		}

		return true;
	}

	@Override
	protected void reset() {
		pageIndex = 0;
		keyIndex = 0;
		totalPages = 0;
		pageNo = 0;
		subPageNo = 0;
		lastPage = false;
		firstPage = true;
		keyCount = 0;
		// Clearing the counts makes the next appends size each id from fresh responses.
		if (pageCounts != null) {
			pageCounts.clear();
		}
	}

	@Override
	protected Parameter previousParameter() {
		if (keyIndex <= 0 && subPageNo <= 1) {
			return null;
		}
		if (parameter != null) {
			// At page 1 the previous request is the previous id's last page, for example page 3
			// when that id has 3 pages.
			if (subPageNo <= 1) {
				parameter.putParam(idKey, pageKeys[keyIndex - 1]);
				parameter.putParam(pageKey, pageCounts
						.get(pageKeys[keyIndex - 1]).toString());
			} else {
				parameter.putParam(idKey, pageKeys[keyIndex]);
				parameter.putParam(pageKey, Integer.toString(subPageNo - 1));
			}
			parameter.putParam(pageSizeKey, Integer.toString(pageSize));
		}
		return parameter;
	}

	@Override
	protected Parameter nextParameter() {
		if (lastPage) {
			return null;
		}
		if (parameter != null) {
			// With pageNo at 3 of a cached 3, the next request is page 1 of the next id.
			if (pageCounts.get(pageKeys[pageIndex]) != null
					&& pageNo >= pageCounts.get(pageKeys[pageIndex])) {
				parameter.putParam(idKey, pageKeys[pageIndex + 1]);
				parameter.putParam(pageKey, Integer.toString(1));
				parameter.putParam(pageSizeKey, Integer.toString(pageSize));
			} else {
				parameter.putParam(idKey, pageKeys[pageIndex]);
				parameter.putParam(pageKey, Integer.toString(pageNo + 1));
				parameter.putParam(pageSizeKey, Integer.toString(pageSize));
			}
		}
		return parameter;
	}

	@Override
	protected Parameter currentFirstParameter() {
		// Zero until the first appendPage, so nothing is loaded yet.
		if (subPageNo <= 0) {
			return null;
		}
		if (parameter != null) {
			parameter.putParam(idKey, pageKeys[keyIndex]);
			parameter.putParam(pageKey, Integer.toString(subPageNo));
			parameter.putParam(pageSizeKey, Integer.toString(pageSize));
		}
		return parameter;
	}

	@Override
	protected Parameter currentLastParameter() {
		if (pageNo <= 0 && pageIndex <= 0) {
			return null;
		}
		if (parameter != null) {
			parameter.putParam(idKey, pageKeys[pageIndex]);
			parameter.putParam(pageKey, Integer.toString(pageNo));
			parameter.putParam(pageSizeKey, Integer.toString(pageSize));
		}
		return parameter;
	}

}
