/*
 * Turns the complete follow list from the listfollowtui API into one page of list items grouped by
 * initial letter. getApiUrl builds the signed request from the parameter given to setParameter.
 * syncPaser decodes the response bytes, derives pinyin readings and initials for each nick, sorts
 * the items by first initial and marks the first item of each letter group with a section letter.
 * Recently used items from FollowHistory are placed ahead of the sorted list, and failures come
 * back through the error fields of the returned PageDataObject.
 */
package com.taobao.etaoshopping.follow;

import android.taobao.connector.ApiResponse;
import android.taobao.datalogic.DLConnectorHelper;
import android.taobao.datalogic.ItemDataObject;
import android.taobao.datalogic.PageDataObject;
import android.taobao.datalogic.Parameter;

import com.taobao.etaoshopping.R;
import com.taobao.etaoshopping.TaoApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllFollowConnector  implements DLConnectorHelper{
	/**
	 * Holds the request parameters; while it is null getApiUrl builds nothing and returns null.
	 */
	private Parameter parameter = null;

	@Override
	public String getApiUrl() {
		String url = null;
		com.taobao.etaoshopping.api.SignedApiRequest request = new com.taobao.etaoshopping.api.SignedApiRequest();
		if (parameter != null) {
			Map<String, String> param = parameter.getParams();
			request.addSystemParam("api", TaoApplication.resources.getString(R.string.listfollowtui));
			request.addSystemParam("v", "1.0");
			// tuiUserId is forwarded only when the caller supplied it.
			if (param.containsKey("tuiUserId")) {
				request.addParam("tuiUserId", param.get("tuiUserId"));
			}
			// No n or s paging values are sent, so the whole list is expected in a single
			// response.
			request.addParam("isAll", "1");
			url = request.generateUrl(TaoApplication.apiBaseUrl);
		}
		return url;
	}

	@Override
	public Object syncPaser(byte[] content) {
		PageDataObject pageData = new PageDataObject();
		try{
			final ApiResponse output = new ApiResponse();
		String resultStr = new String(content, "UTF-8");
		// Every pair of backslash characters is removed from the raw text before it is parsed.
		resultStr = resultStr.replace("\\\\", "");
		if (resultStr.length() != 0) {
			output.parseResult(resultStr);
			if(output.success){	
				pageData.errorCode = "0";
				pageData.errorMessage = null;
				JSONObject dataObject = output.data.getJSONObject("result");
				boolean flag = dataObject.getBoolean("success");
				if(flag){
					if(dataObject.has("resultList")){
						JSONArray jsonArray = dataObject.getJSONArray("resultList");
						ArrayList<AllFollowItem> sortlist = new ArrayList<AllFollowItem>();
						HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
						format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
						format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
						format.setVCharType(HanyuPinyinVCharType.WITH_V);
						for(int i=0;i<jsonArray.length();i++){
							AllFollowItem item = new AllFollowItem();
							dataObject = jsonArray.getJSONObject(i);
							item.nick = dataObject.optString("tuiUserNick");
							item.userId = dataObject.optString("tuiUserId");
							item.headPic = dataObject.optString("headPic");
							item.type = dataObject.optString("type");
							item.itemType = AllFollowItem.TYPE_NORMAL;
							item.pinyinList = new ArrayList<String>();
							item.initials = "";
							// initials: pinyin initial of Chinese characters, Latin letters as they are, '#' for any other leading character
							for(int j=0;j<item.nick.length();j++){
								char temp;
								temp = item.nick.charAt(j);
								if(String.valueOf(temp).matches("[\\u4E00-\\u9FA5]+")){
									try{
										String[] str = PinyinHelper.toHanyuPinyinStringArray(temp,format);
										// Only the first reading is kept for a character with
										// several readings; for example a nick of 张a gives
										// pinyinList [zhang] and initials za.
										item.pinyinList.add(str[0]);
										item.initials = item.initials + str[0].charAt(0);
									}catch(Exception e){
										e.printStackTrace();
										// A conversion failure replaces the letters gathered so
										// far with #, and later characters can still be appended
										// to it.
										item.initials =  "#";
									}
								}else if((temp >= 'a' && temp <= 'z') || (temp >= 'A' && temp <= 'Z')){
									item.initials = item.initials + temp;
								}else{
									// Only a non-letter first character yields #; later ones are
									// skipped, so a nick of 1ab gives initials #ab.
									if(j == 0)
										item.initials = "#";
								}
							}
							// An empty nick leaves initials empty; # here guarantees at least one
							// character for the comparator and the substring calls below.
							if(item.initials.length() == 0)
								item.initials = "#";
							sortlist.add(item);
						}
						// Collections.sort is stable, so items sharing a first initial keep their
						// response order; # sorts ahead of letters because its character code is
						// lower.
						Collections.sort(sortlist, new PinyinComparator());
						// the first item of each group gets the upper-case group letter
						String key = "";
						for(int i=0;i<sortlist.size();i++){
							// Groups compare case-insensitively: initials za, Zb and c give
							// section letters Z, null and C.
							if(!key.equalsIgnoreCase(sortlist.get(i).initials.substring(0,1))){
								key = sortlist.get(i).initials.substring(0,1);
								sortlist.get(i).sectionLetter = key.toUpperCase();
							}else{
								sortlist.get(i).sectionLetter = null;
							}
						}
						// The whole list counts as one page.
						pageData.totalNum = 1;
						// recently used entries are put in front of the list
						if(FollowHistory.getInstance().getCount() > 0){
							ItemDataObject[] temp = new ItemDataObject[FollowHistory.getInstance().getCount()+sortlist.size()];
							System.arraycopy(FollowHistory.getInstance().getRecentItems(), 0, temp, 0, FollowHistory.getInstance().getCount());
							// Sorted items start right after the recent ones, e.g. 2 recent and 10
							// sorted fill indexes 0-1 and 2-11.
							System.arraycopy(sortlist.toArray(new AllFollowItem[0]), 0, temp, FollowHistory.getInstance().getCount(), sortlist.size());
							pageData.items = temp;
						}else{
							pageData.items = sortlist.toArray(new AllFollowItem[0]);
						}
					}else{
						pageData.items = new ItemDataObject[0];
					}
				}
			}else{
				pageData.errorCode = output.errInfo;
				pageData.errorMessage  = output.errCode;
				pageData.totalNum = 0;
				pageData.items = null;
			}
		} else {
			pageData.errorCode = "-1";
			pageData.errorMessage  = output.errCode;
			pageData.items = null;
			pageData.totalNum = 0;
		}
		}catch(Exception e){
			e.printStackTrace();
			pageData.errorCode = "-1";
			pageData.totalNum = 0;
			pageData.items = null;
		}
		return pageData;
	}

	@Override
	public void setParameter(Parameter param) {
		this.parameter = param;
	}
	
	// orders items by the first character of their initials only
	class PinyinComparator implements Comparator{

		@Override
		public int compare(Object o1, Object o2) {
			AllFollowItem item1 = (AllFollowItem)o1;
			AllFollowItem item2 = (AllFollowItem)o2;
			int num = 0;
			// Lower-casing makes a and A equal; charAt(0) relies on initials never being empty,
			// which the parsing loop ensures.
			if(Character.toLowerCase(item1.initials.charAt(0)) == Character.toLowerCase(item2.initials.charAt(0))){
				num = 0;
			}else{
				if(Character.toLowerCase(item1.initials.charAt(0)) < Character.toLowerCase(item2.initials.charAt(0))){
					num = -1;
				}else if(Character.toLowerCase(item1.initials.charAt(0)) > Character.toLowerCase(item2.initials.charAt(0))){
					num = 1;
				}
			}
			return num;
		}
		
	}
}
