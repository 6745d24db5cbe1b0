/*
 * Instrumentation tests that run ApiConnector.syncConnect against fixed remote URLs and check the
 * returned ApiResult for success, exact body length or resultCode. The range tests set a start
 * offset through ApiProperty and pair offsets with expected results. A body of N bytes started at
 * offset S should return N minus S bytes, and an offset at or past N should give HTTP 416, the
 * standard status for an unsatisfiable range. Each test needs network access and depends on the
 * remote files keeping their current size.
 */
package android.taobao.apirequest.ut;

import android.taobao.apirequest.ApiConnector;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiResult;
import android.taobao.util.TaoLog;
import android.test.InstrumentationTestCase;

public class ApiConnectorTestCase extends InstrumentationTestCase {

	public ApiConnectorTestCase() throws ClassNotFoundException{
	}

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	/**
	 * Passes a null ApiProperty, so the connector runs on its defaults; the test expects a
	 * 41557-byte body.
	 */
	public void testSyncConnectDefaultProperty()
	{
		TaoLog.Logv("TaoSdk.StartUT", "ApiConnector::syscConnect 下载图片，判断是否成功 ");
		ApiConnector con = new ApiConnector("http://img.ads.example/adbrand/adboard/picture/2012-05-02/135942150001120502161248.jpg", null);
		ApiResult res = con.syncConnect();
		assertTrue(res.isSuccess());
		if(res.bytedata != null) assertTrue(res.bytedata.length==41557);
		else assertTrue(false);
	}
	
	public void testSyncConnect1()
	{
		TaoLog.Logv("TaoSdk.StartUT", "ApiConnector::syscConnect 设置属性接口 下载图片，判断是否成功 ");
		// Same download as the default test but with redirects off and priority 2; the expected
		// length is unchanged, so neither setting should alter the body.
		ApiProperty p = new ApiProperty();
		p.setFollowRedirects(false);
		p.setPriority(2);
		ApiConnector con = new ApiConnector("http://img.ads.example/adbrand/adboard/picture/2012-05-02/135942150001120502161248.jpg", p);
		ApiResult res = con.syncConnect();
		assertTrue(res.isSuccess());
		if(res.bytedata != null) assertTrue(res.bytedata.length==41557);
		else assertTrue(false);
	}
	
	public void testSyncConnect2()
	{
	}

    /**
     * Start offset 1000 with an expected 561963 bytes means the file holds 1000 + 561963 = 562963
     * bytes.
     */
    public void testRange() {
        ApiProperty p = new ApiProperty();
        p.setStartPos(1000L);
        p.setPriority(2);
        ApiConnector con = new ApiConnector("http://img01.cdn.example/poster/i1/T1gcfdXadqXXXXXXXX.apk", p);
        ApiResult res = con.syncConnect();
        assertTrue(res.isSuccess()) ;
        if (res.bytedata != null) assertTrue(res.bytedata.length == 561963);
        else assertTrue(false);
    }
    
    /**
     * Offset 562963 equals the file length worked out in testRange, so no byte is left and 416 is
     * expected.
     */
    public void testRange2() {
        TaoLog.Logv("TaoSdk.StartUT", "Range 测试在Range以外的情况-Shop");
        ApiProperty p = new ApiProperty();
        p.setStartPos(562963L);
        p.setPriority(2);
        ApiConnector con = new ApiConnector("http://img01.cdn.example/poster/i1/T1gcfdXadqXXXXXXXX.apk", p);
        ApiResult res = con.syncConnect();
        assertTrue(res.resultCode==416) ;
    }
    
    /**
     * Offset 964000 lies well past the 562963-byte end, so 416 is expected here too.
     */
    public void testRange3() {
        ApiProperty p = new ApiProperty();
        p.setStartPos(964000L);
        p.setPriority(2);
        ApiConnector con = new ApiConnector("http://img01.cdn.example/poster/i1/T1gcfdXadqXXXXXXXX.apk", p);
        ApiResult res = con.syncConnect();
        assertTrue(res.resultCode==416) ;
    }
    
    /**
     * Offset 89990 on a second host; testRange6 shows that file ends at byte 88989, so this range
     * cannot be met.
     */
    public void testRange4() {
        TaoLog.Logv("TaoSdk.StartUT", "Range 测试在Range以外的情况-非Shop");
        ApiProperty p = new ApiProperty();
        p.setStartPos(89990L);
        p.setPriority(2);
        ApiConnector con = new ApiConnector("http://imgcache.qq.com/vipstyle/go_v2/pic/hotel_qianggou.jpg", p);
        ApiResult res = con.syncConnect();
        if (null != res.bytedata)
            TaoLog.Logv("TaoSdk.StartUT", "data len: " + res.bytedata.length);
        assertTrue(res.resultCode==416) ;
    }
    
    /**
     * Offset 88990 is exactly the file length, one past its last byte, so 416 is expected.
     */
    public void testRange5() {
        TaoLog.Logv("TaoSdk.StartUT", "Range 测试在Range以外的情况-非Shop");
        ApiProperty p = new ApiProperty();
        p.setStartPos(88990L);
        p.setPriority(2);
        ApiConnector con = new ApiConnector("http://imgcache.qq.com/vipstyle/go_v2/pic/hotel_qianggou.jpg", p);
        ApiResult res = con.syncConnect();
        if (null != res.bytedata)
            TaoLog.Logv("TaoSdk.StartUT", "data len: " + res.bytedata.length);
        assertTrue(res.resultCode==416) ;
    }
    
    /**
     * Offset 88989 is the last byte, so success with a 1-byte body is expected; together with
     * testRange5 this fixes the file length at 88990.
     */
    public void testRange6() {
        TaoLog.Logv("TaoSdk.StartUT", "Range 测试在Range以外的情况-非Shop");
        ApiProperty p = new ApiProperty();
        p.setStartPos(88989L);
        p.setPriority(2);
        ApiConnector con = new ApiConnector("http://imgcache.qq.com/vipstyle/go_v2/pic/hotel_qianggou.jpg", p);
        ApiResult res = con.syncConnect();
        if (null != res.bytedata)
            TaoLog.Logv("TaoSdk.StartUT", "data len: " + res.bytedata.length);
        assertTrue(res.isSuccess()) ;
        if (null != res.bytedata)
            assertTrue(res.bytedata.length==1) ;
    }
}
