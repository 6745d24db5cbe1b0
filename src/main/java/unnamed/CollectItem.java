/*
 * Wraps one locally saved favourite as an ItemDataObject for the list adapters. br.items fills
 * every Info field from the stored JSON, with "" for any missing key.
 */
package unnamed;

import android.taobao.datalogic.ItemDataObject;

/**
 * 本机收藏的一个宝贝或优惠
 */
public class CollectItem extends ItemDataObject {

	/** 收藏时记下的宝贝信息 */
	public static class Info {
		public String nid;
		public String picId;
		public String title;
		public String price;
		public String type;
		public String largePicId;
		public String validTime;
	}

	public Info info = new Info();
}
