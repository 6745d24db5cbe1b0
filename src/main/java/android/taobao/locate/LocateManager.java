package android.taobao.locate;

/**
 * 定位：开始后每得到一次位置，发出 ACTION_LOCATE 广播，extra "location_info" 为 LocationInfo
 */
public interface LocateManager {

	String ACTION_LOCATE = "android.taobao.locate.ACTION_LOCATE";
	String ACTION_LOCATE_RESULT = ACTION_LOCATE;
	String a = ACTION_LOCATE;

	void start();

	void stop();

}
