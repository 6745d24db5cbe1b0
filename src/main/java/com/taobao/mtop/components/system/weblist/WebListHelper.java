/*
 * Holds the paging state for one list and keeps a request parameter map in step with it. Each
 * setter changes a counter and then calls getParam, which writes nextIndex, or page and n, into
 * the map according to the page mode. totalPage is derived from totalNum and pageSize, and the
 * finished flag is set once the page or index reaches it.
 */
package com.taobao.mtop.components.system.weblist;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理列表翻页状态与请求参数。
 *
 */
public class WebListHelper
{
	private Map<String,String> data = new HashMap<String, String>();
	public static final int PAGEMODE_INDEX = 1;
	public static final int PAGEMODE_PAGE = 2;
	public static final int PAGEMODE_NUM = 4;
	
	public static final String NEXTINDEX = "nextIndex";
	public static final String PAGE = "page";
	public static final String PAGE_SIZE = "n";
	public static final String PAGE_SIZE_NUM = "12";
	
	
	private int nextIndex = 0;
	private int totalPage = 0;
	private int currentPage = 1;
	private int totalNum = 0;
	private int pageSize = 12;
	private int pageMode = PAGEMODE_INDEX;
	private int step = 1;
	private boolean finshed = false;
	public WebListHelper()
	{
		
	}
	public void setPageInfo(PaseredData pData)
	{
	}
	public void addCurrentPage()
	{
		if(this.totalPage != 0){
			// With totalPage 3, currentPage 3 and step 1 this gives page 4, which then marks the
			// list finished; a jump past totalPage+1 is capped at totalPage+1.
			if(totalPage+1 < currentPage + step){
				currentPage = totalPage+1;
				this.setFinshed(true);
			}else{
				currentPage += step;
			}
		}else{
			currentPage += step;
		}
		
		// While totalPage is still 0, every page is past it, so the list is marked finished.
		if (this.currentPage > this.totalPage) {
			setFinshed(true);
		}
		getParam();
		
	}
	public void addIndex()
	{
		this.nextIndex +=step;
		getParam();
	}
	public void clearState()
	{
		this.nextIndex = 0;
		this.totalPage = 0;
		this.currentPage = 1;
		this.totalNum = 0;
		this.finshed = false;
		getParam();
	}
	public int getCurrentPage()
	{
		return currentPage;
	}
	public int getNextIndex()
	{
		return nextIndex;
	}
	/**
	 * Returns the same internal map every time; PAGEMODE_PAGE and PAGEMODE_NUM write identical
	 * keys, and any other mode writes none.
	 */
	public Map<String,String> getParam()
	{
		if(this.pageMode == PAGEMODE_INDEX)
			data.put(NEXTINDEX, Integer.toString(nextIndex));
		else if(this.pageMode == PAGEMODE_PAGE)
		{
			data.put(PAGE, Integer.toString(currentPage));
			data.put(PAGE_SIZE, Integer.toString(pageSize));
		}else if(this.pageMode == PAGEMODE_NUM)
		{
			data.put(PAGE, Integer.toString(currentPage));
			data.put(PAGE_SIZE, Integer.toString(pageSize));
		}
		return data;
	}
	public int getTotalNum()
	{
		return totalNum;
	}
	public boolean isfinshed()
	{
		return finshed;
	}


	
	public void setCurrentPage(int index)
	{
		if(this.totalPage != 0){
			// The cap tests the existing currentPage, not index.
			if(totalPage+1 < currentPage){
				currentPage = totalPage+1;
				this.setFinshed(true);
			}else{
				currentPage = index;
			}
		}else{
			currentPage = index;
		}
		
		if (this.currentPage > this.totalPage) {
			finshed = true;
		
		}
		getParam();
		
	}
	public void setFinshed(boolean b)
	{
		this.finshed = b;
	}
	public void setNextIndex(int nextIndex)
	{
		this.nextIndex = nextIndex;
		// Compares the index with totalPage, so with 3 pages an index of 2, or a -1, marks the
		// list finished.
		if (this.nextIndex + 1 >= this.totalPage || nextIndex == -1) {
			setFinshed(true);
		}
		getParam();

	}
	public void setPageMode(int pageMode)
	{
		this.pageMode = pageMode;
		getParam();
	}
	public void setPageSize(int pageSize)
	{
		this.pageSize = pageSize;
		getParam();
	}
	public void setParam(Map<String,String> data)
	{
		// Refills the map in place so holders of it see the new values, then reapplies the paging
		// keys.
		this.data.clear();
		this.data.putAll(data);
		getParam();
	}
	
	public void setTotalNum(int totalNum)
	{
		this.totalNum = totalNum;  
		this.setFinshed(false);
		// Rounds up: 25 items with pageSize 12 give 3 pages; a pageSize of 0 leaves totalPage
		// unchanged.
		if(this.pageSize != 0){ 
			if(totalNum%this.pageSize == 0){
				setTotalPage(totalNum/this.pageSize);
			}else{
				setTotalPage((totalNum/this.pageSize)+1);
			}
		}
		// Zero items marks the list finished; any other count clears the flag.
		if(totalNum == 0){
			setFinshed(true);
		}else{
			setFinshed(false);
		}
		getParam();
	}
	
	
	public void setTotalPage(int totalPage)
	{
		this.totalPage = totalPage;
		getParam();
	}
}
