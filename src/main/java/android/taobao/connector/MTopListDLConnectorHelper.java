/*
 * Keeps the parent's URL building but sends the response bytes to a new MTOPListConnectorHelper
 * for parsing.
 */
package android.taobao.connector;

import android.taobao.apirequest.MTOPListConnectorHelper;

public class MTopListDLConnectorHelper extends MTopDLConnectorHelper {

	public Object syncPaser(byte[] data) {
		MTOPListConnectorHelper helper = new MTOPListConnectorHelper(null,
				null);
		return helper.syncPaser(data);
	}
}
