package com.taobao.statistic.transport;

import java.util.ArrayList;

import org.garnevio.android.utils.StringUtils2;

/**
 * ActionBuffer.
 *
 */
public class ActionBuffer {
	/** The actions. */
	private ArrayList<String> actions = new ArrayList<String>();
	
	/** The max text size. */
	private int maxTextSize = -1;
	
	/** The max list size. */
	private int maxListSize = 50;
	
	/**
	 * Get the recent action.
	 * @param maxCount
	 * 	The max count.
	 * @param separator
	 * 	The separator.
	 * @return
	 * 	Actions.
	 */
	synchronized public String getRecentActions(int maxCount, String separator) {
		boolean init = true;
		String result = "";
		
		if(StringUtils2.isEmpty(separator)) {
			separator = ",";
		}
		
		if(maxCount <= 0) {
			result = "";
		}
		else if (maxCount < actions.size()){
			// Only the newest maxCount items are considered.
			int pos = actions.size() - maxCount;
			for(int i = pos; i < actions.size(); i++) {
				String item = actions.get(i);
				// The length limit applies only in this branch. It compares item plus result
				// length and ignores the separator.
				if(maxTextSize >= 0 && item.length() + result.length() > maxTextSize) {
					break;
				}
				if(!StringUtils2.isEmpty(item)) {
					if(!init) {
						result += separator;
					}
					result += item;
					init = false;
				}
			}
		}
		else {
			// When maxCount covers the whole list, every item is joined with no text limit.
			for(String item : actions) {
				if(!init) {
					result += separator;
				}
				result += item;
				init = false;
			}
		}
		return result;
	}
	
	/**
	 * Add the item into the buffer.
	 * @param item
	 * 	The item.
	 */
	synchronized public void addAction(String item) {
		if(!StringUtils2.isEmpty(item)) {
			// The oldest entry is evicted. Each add removes at most one entry, so a list above a
			// lowered limit is not trimmed down.
			if(actions.size() >= maxListSize) {
				actions.remove(0);
			}
			actions.add(item);
		}
	}
	
	/**
	 * Clear the buffer.
	 */
	synchronized public void clear() {
		if (actions != null) {
			actions.clear();
		}
	}
	
	/**
	 * A negative value disables the text limit.
	 */
	public void setMaxTextSize(int maxTextSize) {
		this.maxTextSize = maxTextSize;
	}
	
	public void setMaxListSize(int maxListSize) {
		// Zero or negative values are ignored.
		if(maxListSize > 0){
			this.maxListSize = maxListSize;
		}
	}
}
